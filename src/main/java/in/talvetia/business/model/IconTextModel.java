/*
 * Plain data holder for one entry that pairs a title, a drawable resource id, an optional count
 * string and an optional background resource with a click listener. The three argument-taking
 * constructors differ only in which optional fields they fill.
 */
package in.talvetia.business.model;

import android.view.View;

public class IconTextModel {

    String title;
    View.OnClickListener listener;
    int imageResource;
    String count;
    int backgroundImage;

    public int getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(int backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Leaves every field at its default: null for title, count and listener, and 0 for both
     * resource ints.
     */
    public IconTextModel(){
    }

    /**
     * backgroundImage stays 0 here; the five-argument constructor is the one that sets it.
     */
    public IconTextModel(String title, int imageResource, String count, View.OnClickListener listener) {
        this.count =count;
        this.listener = listener;
        this.imageResource = imageResource;
        this.title = title;
    }

    public IconTextModel(String title, int imageResource, String count,int backgroundImage, View.OnClickListener listener) {
        this.count =count;
        this.listener = listener;
        this.imageResource = imageResource;
        this.title = title;
        this.backgroundImage = backgroundImage;
    }




    /**
     * count stays null and backgroundImage stays 0, so a reader of getCount gets null for entries
     * built this way.
     */
    public IconTextModel(String title,int imageResource, View.OnClickListener listener){
        this.title = title;
        this.listener = listener;
        this.imageResource = imageResource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
