/*
 * Recycler row holder for view_frame_text that caches the root, its text_view TextView and its
 * frame_layout FrameLayout.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.talvetia.business.R;

public class TextModel extends RecyclerViewHolder {

    public View view;
    public TextView textView;
    public FrameLayout frameLayout;

    public TextModel(LayoutInflater inflater, ViewGroup viewGroup) {
        // The row is inflated with attachToRoot false, so RecyclerView does the attaching.
        super(inflater.inflate(R.layout.view_frame_text, viewGroup, false));
        view = itemView;
        textView = (TextView) itemView.findViewById(R.id.text_view);
        frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_layout);
    }
}
