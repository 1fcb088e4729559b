/*
 * A mutable holder filled through setters after the no-argument constructor. Its fields stay null
 * or 0 until they are set.
 */
package in.talvetia.business.model;

/**
 * One tool shown on the promotion screen: title, subtitle and icon drawable id.
 */
public class AppFeatureInfo {
    String title;
    String subtitle;
    /**
     * An Android drawable resource id; it is 0 until set, and 0 refers to no resource.
     */
    int imageSrcDrawable;

    public AppFeatureInfo()
    {}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getImageSrcDrawable() {
        return imageSrcDrawable;
    }

    public void setImageSrcDrawable(int imageSrcDrawable) {
        this.imageSrcDrawable = imageSrcDrawable;
    }
}
