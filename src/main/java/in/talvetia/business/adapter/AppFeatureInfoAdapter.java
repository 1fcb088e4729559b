/*
 * Shows feature entries in a RecyclerView, each row an icon plus a bold black title above its
 * subtitle. onCreateViewHolder inflates a row and looks up its views once in ImageViewHolder, and
 * onBindViewHolder hands the entry at that position to setUi.
 */
package in.talvetia.business.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.model.AppFeatureInfo;

import java.util.ArrayList;
import java.util.List;

public class AppFeatureInfoAdapter extends RecyclerView.Adapter<AppFeatureInfoAdapter.ImageViewHolder> {

    /**
     * The empty list is replaced by the constructor argument, which the adapter keeps and reads
     * directly for count and binding.
     */
    private List<AppFeatureInfo> appFeatureInfoList = new ArrayList<>();
    private Activity context;

    public AppFeatureInfoAdapter(Activity context, List<AppFeatureInfo> appFeatureInfoList) {
        super();
        this.context = context;
        this.appFeatureInfoList = appFeatureInfoList;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_icon_text, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.setUi(appFeatureInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return appFeatureInfoList.size();
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textView = itemView.findViewById(R.id.titleTextView);
        }


        public void setUi(AppFeatureInfo appFeatureInfo) {
            imageView.setImageResource(appFeatureInfo.getImageSrcDrawable());
            StringBuilder textBuilder = new StringBuilder();
            // The title is wrapped in font and strong tags and the subtitle follows after a br, so
            // any HTML in either string is also rendered.
            textBuilder.append("<font color='#000000'>")
                    .append("<strong>")
                    .append(appFeatureInfo.getTitle())
                    .append("</strong>")
                    .append("</font>")
                    .append(" <br>")
                    .append(appFeatureInfo.getSubtitle());
            textView.setText(Html.fromHtml(textBuilder.toString()));
        }
    }

}
