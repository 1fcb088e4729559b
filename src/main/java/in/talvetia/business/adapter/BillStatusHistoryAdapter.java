/*
 * Lists a bill's status changes, one row per entry with its status text, date and the time since
 * the previous entry. Each row view is tagged with an ItemViewHolder on first inflation, and
 * getView reads both the current and the preceding list entry to compute the gap.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.object.BillStatusEb;

import java.util.ArrayList;

public class BillStatusHistoryAdapter extends BaseAdapter {
    int SizeOfList;
    LayoutInflater inflater;
    Context context;
    int marginpixel;
    View view;
    ArrayList<BillStatusEb> billStatusList;
    String[] quantityArray = null;
    Utility utility;
    public BillStatusHistoryAdapter() {
    }

    public BillStatusHistoryAdapter(Context context, ArrayList<BillStatusEb> billStatusEbArrayList, boolean isChoiceBased) {
        init(context, billStatusEbArrayList);
    }

    public BillStatusHistoryAdapter(Context context, ArrayList<BillStatusEb> billStatusEbArrayList) {
        init(context, billStatusEbArrayList);
        utility = new Utility(context);
    }

    /**
     * Shared setup for the constructors: keeps the caller's list itself, so later changes to it
     * appear after notifyDataSetChanged, and loads a 16dp margin in pixels and the quantity labels
     * from resources.
     */
    private void init(Context context, ArrayList<BillStatusEb> billEbArrayList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        billStatusList = billEbArrayList;
        marginpixel = (int) Utility.convertDpToPixel(16, context);
        quantityArray = context.getResources().getStringArray(R.array.values_of_quantity);

    }

    @Override
    public int getCount() {
        SizeOfList = billStatusList.size();
        return SizeOfList;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position, not the BillStatusEb.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder mViewHolder;
        if (view == null) {

            view = inflater.inflate(R.layout.view_bill_status_history, parent, false);
            mViewHolder = new ItemViewHolder();
            mViewHolder.statusTV = (TextView) view.findViewById(R.id.titletextView);
            mViewHolder.durationTV = (TextView) view.findViewById(R.id.durationTV);
            mViewHolder.dateTV = (TextView) view.findViewById(R.id.dateTV);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ItemViewHolder) view.getTag();
        }

        BillStatusEb model = billStatusList.get(position);

        mViewHolder.statusTV.setText(model.getStatus());

        // The first row has nothing before it, so its duration is hidden; visibility is set in
        // both branches because rows are recycled.
        if (position > 0) {
            mViewHolder.durationTV.setVisibility(View.VISIBLE);
            // The gap is this entry's getTime minus the previous entry's, e.g. entries at 1000 and
            // 61000 give 60000, which getDurationBreakdown turns into the text shown after
            // "after".
            long diff = model.getTime() - billStatusList.get(position - 1).getTime();
            mViewHolder.durationTV.setText("after " + Utility.getDurationBreakdown(diff));
        } else {
            mViewHolder.durationTV.setVisibility(View.GONE);
        }
        mViewHolder.dateTV.setText(model.getDate());

        return view;
    }

    public ArrayList<BillStatusEb> getItemList() {
        // Returns the same list the adapter displays, not a copy.
        return billStatusList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ItemViewHolder {
        TextView durationTV;
        TextView statusTV;
        TextView dateTV;
    }

}
