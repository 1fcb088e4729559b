/*
 * Shows a list of taxes or discounts (TaxEb), each row with its percentage, whether it applies to
 * the total or to each item, and its name with the current search text highlighted. The adapter
 * displays the caller's own list, and filter rewrites that list in place from a copy taken at
 * construction. getView reads the filtered list, and each row's background follows the selection
 * held in mSelection.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import in.talvetia.business.CreateItemActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.object.TaxEb;

import java.util.ArrayList;
import java.util.Locale;

public class TaxAdapter extends CustomBaseAdapter {
    int SizeOfList;
    Context context;
    LayoutInflater inflater;
    /**
     * Shared with the caller, not copied: filter clears and refills this same list, so the
     * caller's list changes too, and getItemList returns it.
     */
    ArrayList<TaxEb> itemList;
    int marginpixel;
    CreateItemActivity.TaxSelection taxSelection;
    View view;
    /**
     * The full list is captured once in init, and every filter call rebuilds itemList from this
     * copy.
     */
    ArrayList<TaxEb> models = new ArrayList<>();
    String[] quantityArray = null;
    boolean isChoiceBased = false;
    /**
     * Holds the lowercased search text and stays empty until filter runs; getView uses it to pick
     * the span to highlight.
     */
    private String searchString = "";
    Utility utility;

    public TaxAdapter() {
    }


    public TaxAdapter(Context context, ArrayList<TaxEb> arrayList) {
        init(context, arrayList);
        utility = new Utility(context);
    }

    public TaxAdapter(Context context, ArrayList<TaxEb> arrayList, boolean ischoice) {
        init(context, arrayList);
        isChoiceBased = true;
    }

    private void init(Context ctx, ArrayList<TaxEb> arrayList) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        itemList = arrayList;
        models.addAll(itemList);
        // 16 dp converted to pixels for the current screen density.
        marginpixel = (int) Utility.convertDpToPixel(16, ctx);
        quantityArray = context.getResources().getStringArray(R.array.values_of_quantity);
    }

    @Override
    public int getCount() {
        SizeOfList = itemList.size();
        return SizeOfList;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the TaxEb; callers that need the tax read it through
        // getItemList().get(i).
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * strSearch must not be null. Example: with models GST, VAT and Service, strSearch "S" becomes
     * "s" and leaves GST and Service; an empty string restores every entry.
     */
    public void filter(String strSearch) {
        strSearch = strSearch.toLowerCase(Locale.getDefault());
        searchString = strSearch;
        itemList.clear();
        if (strSearch.length() == 0) {
            itemList.addAll(models);
        } else {
            for (TaxEb name : models) {
                if (name.getName().toLowerCase(Locale.getDefault()).contains(strSearch)) {
                    itemList.add(name);
                }
            }
        }

        notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.view_item_price, parent, false);
            holder = new ItemViewHolder();
            holder.priceTextView = (TextView) view.findViewById(R.id.priceTV);
            holder.itemTextView = (TextView) view.findViewById(R.id.itemTV);
            holder.unitTextView = (TextView) view.findViewById(R.id.unitTextView);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // mSelection comes from the base adapter; any non-null entry at this position marks the
        // row as selected.
        if (mSelection.get(position) != null) {
            view.setBackgroundResource(R.drawable.selected_background);// this is a selected position
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The position tag lets code that reads the box map it back to its row, because recycled
        // views move between rows.
        holder.checkBox.setTag(Integer.valueOf(position));
        final TaxEb eb = itemList.get(position);
        holder.priceTextView.setText(eb.getPercentage() + "%");
        if (eb.isApplicableOnTotal()) {
            holder.unitTextView.setText("Total");
        } else {
            holder.unitTextView.setText("Individual");
        }
        String text = eb.getName();
        // With no search, indexOf of the empty string gives 0 and the highlight length is 0. After
        // filter, every shown name contains the text, so start is its first match.
        int start = text.toLowerCase().indexOf(searchString);
        holder.itemTextView.setText(Utility.colorfullText(text, start, searchString.length()));
        Log.i("Tax/Discount", eb.getName() + " , " + eb.getPercentage());
        return view;
    }

    public ArrayList<TaxEb> getItemList() {
        return itemList;
    }

    class ItemViewHolder {
        CheckBox checkBox;
        TextView itemTextView;
        TextView priceTextView;
        TextView unitTextView;
    }

}
