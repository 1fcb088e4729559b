/*
 * Shows a two-column table of names and formatted prices: position 0 is a bold header row reading
 * Name and Total Amount, and each NamePrice sits one row below its list index.
 */
package in.talvetia.business.recyclerview_adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.model.holder.NameValueModel;
import in.talvetia.business.model.object.NamePrice;

import java.util.List;

public class NameValueAdapter extends RecyclerView.Adapter<NameValueModel> {
    Context context;

    List<NamePrice> data;
    LayoutInflater layoutInflater;

    public NameValueAdapter(Context context, List<NamePrice> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public NameValueModel onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NameValueModel(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(NameValueModel holder, int position) {
        // Row n shows data[n-1]: row 1 shows the first entry and row 3 the third.
        if (position == 0) {
            holder.nameTextView.setText("Name");
            holder.valueTextView.setText("Total Amount");
            holder.nameTextView.setTypeface(null, Typeface.BOLD);
            holder.valueTextView.setTypeface(null, Typeface.BOLD);


        } else {
            holder.nameTextView.setText(data.get(position - 1).getName());
            holder.valueTextView.setText(Utility.getInPriceFormat(data.get(position - 1).getPrice()));
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so one holder class serves header and data.
        return ViewHolderFactory.TYPE.NAME_VALUE_MODEL;
    }
}
