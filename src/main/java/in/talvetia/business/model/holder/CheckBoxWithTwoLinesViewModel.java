/*
 * Recycler row holder that inflates view_checkbox_with_two_line and caches its CheckBox and its
 * title and subtitle TextViews as public fields. A binder can then set the text and checked state
 * without searching the row again.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import in.talvetia.business.R;

public class CheckBoxWithTwoLinesViewModel extends RecyclerViewHolder {

    public View view;
    public CheckBox checkBox;
    public TextView titleTextView;
    public TextView subtitleTextView;

    public CheckBoxWithTwoLinesViewModel(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.view_checkbox_with_two_line, viewGroup, false));
        view = itemView;
        checkBox =(CheckBox) itemView.findViewById(R.id.checkBox);
        titleTextView = (TextView) itemView.findViewById(R.id.titletextView);
        subtitleTextView=(TextView) itemView.findViewById(R.id.subtitletextView );

    }
}
