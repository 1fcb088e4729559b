/*
 * Recycler row holder that inflates view_analytics and caches the root, two TextViews and a
 * FrameLayout, so binding skips repeated findViewById lookups.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.talvetia.business.R;

public class AnalyticsModel extends RecyclerViewHolder {

    public View view;
    public TextView textView;
    public TextView paidTextView;
    public FrameLayout frameLayout;

    public AnalyticsModel(LayoutInflater inflater, ViewGroup viewGroup) {
        // Passing false makes inflate return the row itself rather than the parent, and leaves
        // attaching the row to the RecyclerView.
        super(inflater.inflate(R.layout.view_analytics, viewGroup, false));
        view = itemView;
        textView = (TextView) itemView.findViewById(R.id.text);
        paidTextView = (TextView) itemView.findViewById(R.id.paid_text_view);
        frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_layout);
    }


}
