/*
 * Lists payment status entries in order. Each row shows the paid and due amounts and the entry's
 * date, and from the second row on, the time since the entry before it. The gap is worked out from
 * neighbouring entries in billStatusList, so the list's order decides what each row reports.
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
import in.talvetia.business.model.object.PaymentStatusEB;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;

    View view;
    int SizeOfList;
    ArrayList<PaymentStatusEB> billStatusList;



    Utility utility;

    /**
     * Leaves every field unset, but getCount and getView need the list and inflater that init
     * sets.
     */
    public PaymentHistoryAdapter(){}

    /**
     * Only this constructor creates the Utility helper; the other two leave utility null.
     */
    public PaymentHistoryAdapter(Context context, ArrayList<PaymentStatusEB> billStatusList) {
        init(context,billStatusList);
        utility = new Utility(context);

    }
    public PaymentHistoryAdapter(Context context, ArrayList<PaymentStatusEB> billStatusList,boolean isFromEdit) {
        init(context,billStatusList);

    }


    private void init(Context context, ArrayList<PaymentStatusEB> billStatusList){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.billStatusList = billStatusList;
    }



    @Override
    public int getCount() {
        return SizeOfList = billStatusList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_bill_status_history, parent, false);
            holder = new ItemViewHolder();
            holder.statusTV = (TextView) convertView.findViewById(R.id.titletextView);
            holder.durationTV = (TextView) convertView.findViewById(R.id.durationTV);
            holder.dateTV = (TextView) convertView.findViewById(R.id.dateTV);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        PaymentStatusEB paymentStatusEB = billStatusList.get(position);

        // Shows text such as "PAID <price> | DUE <price>", with both amounts in the shared price
        // format.
        holder.statusTV.setText("PAID "+Utility.getInPriceFormat(paymentStatusEB.getPaidAmount())
        +" | DUE "+Utility.getInPriceFormat(paymentStatusEB.getDueAmount()));

        // The first row has no earlier entry, so its duration line is hidden. Later rows use the
        // gap to the entry before; for example times 1000 and 61000 pass 60000 to
        // getDurationBreakdown. Both branches set visibility, so a recycled row never keeps the
        // other state.
        if(position > 0){
            holder.durationTV.setVisibility(View.VISIBLE);
            long duration = paymentStatusEB.getTime() - billStatusList.get(position-1).getTime();
            holder.durationTV.setText("after " +Utility.getDurationBreakdown(duration));
        }else{
            holder.durationTV.setVisibility(View.GONE);
        }
        holder.dateTV.setText(paymentStatusEB.getDate());

        return convertView;
    }


    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PaymentStatusEB> getItemList() {
        return billStatusList;
    }



    class ItemViewHolder {
        TextView statusTV,durationTV,dateTV;



    }

}
