/*
 * Recycler row holder for view_lebel_value. It caches the root and two TextViews, taking the name
 * from lebel_text_view and the value from value_text_view.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;

public class NameValueModel extends RecyclerViewHolder {

    public View view;

    public TextView nameTextView;
    public TextView valueTextView;

    public NameValueModel(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.view_lebel_value, viewGroup, false));
        view = itemView;
        nameTextView = (TextView) view.findViewById(R.id.lebel_text_view);
        valueTextView = (TextView) view.findViewById(R.id.value_text_view);
    }

}
