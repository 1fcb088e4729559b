/*
 * Recycler row holder that inflates text_view detached from its parent and caches the root plus
 * its single TextView, which has id text_view.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;

public class TextViewSingleWordModel extends RecyclerViewHolder {

    public View view;
    public TextView textView;

    public TextViewSingleWordModel(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.text_view, viewGroup, false));
        view = itemView;
        textView = (TextView) itemView.findViewById(R.id.text_view);
    }
}
