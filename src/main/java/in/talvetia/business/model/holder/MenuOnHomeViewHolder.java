/*
 * Recycler row holder for view_menu_on_home that caches a label and an info TextView, two Buttons,
 * a GridView and a LinearLayout for its binder.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.talvetia.business.R;

public class MenuOnHomeViewHolder extends RecyclerViewHolder {

    public TextView levelTextView;
    public TextView infoTextView;
    public Button newBillButton;
    public Button newEstimateButton;
    public GridView gridView;
    public LinearLayout actionLayout;

    public MenuOnHomeViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        // Unlike the other holders, this one keeps no separate view field, so callers reach the
        // root through the inherited itemView.
        super(inflater.inflate(R.layout.view_menu_on_home, viewGroup, false));
        levelTextView = (TextView) itemView.findViewById(R.id.lebel_text_view);
        infoTextView = (TextView) itemView.findViewById(R.id.info_text_view);
        newBillButton = (Button) itemView.findViewById(R.id.new_bill_button);
        newEstimateButton = (Button) itemView.findViewById(R.id.new_estimate_button);
        gridView = (GridView) itemView.findViewById(R.id.grid_view);
        actionLayout = (LinearLayout) itemView.findViewById(R.id.main_action_layout);
    }
}
