/*
 * Shows tax or discount entries as rows with a name, an amount and where it applies, with a search
 * filter and, in choice mode, a checkbox per row. models holds every entry while itemList is the
 * caller's list, which filter empties and refills; the current search text highlights the matching
 * part of each name. Checkbox changes update both the entry's checked flag and selectedTaxMap, and
 * getView must tag each checkbox with its row position before setting its state because the
 * listener reads that tag.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import in.talvetia.business.CreateItemActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.object.DiscountEb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists discounts, optionally with checkboxes. Checked entries are kept in selectedTaxMap, keyed
 * by their position in models, the full list.
 */
public class DiscountAdapter extends CustomBaseAdapter {
    int SizeOfList;
    Context context;
    LayoutInflater inflater;
    int marginpixel;
    View view;
    ArrayList<DiscountEb> itemList;
    /**
     * Filled once in init from the caller's list, so it keeps every entry while itemList is
     * narrowed.
     */
    ArrayList<DiscountEb> models = new ArrayList<>();
    String[] quantityArray = null;
    private HashMap<Integer, DiscountEb> selectedTaxMap = new HashMap<>();
    CreateItemActivity.TaxSelection taxSelection;
    Utility utility;
    boolean isChoiceBased = false;
    private String searchString = "";

    public DiscountAdapter() {
    }

    public HashMap<Integer, DiscountEb> getSelectedTaxMap() {
        return selectedTaxMap;
    }

    public DiscountAdapter(Context context, ArrayList<DiscountEb> itemEbArrayList) {
        init(context, itemEbArrayList);
        utility = new Utility(context);
    }

    /**
     * This constructor turns checkbox mode on for any flag value and does not create utility.
     */
    public DiscountAdapter(Context context, ArrayList<DiscountEb> itemEbArrayList, boolean isChoiceBased) {
        init(context, itemEbArrayList);
        this.isChoiceBased = true;
    }

    private void init(Context context, ArrayList<DiscountEb> itemEbArrayList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        itemList = itemEbArrayList;
        // Copies the entries before any filtering so filter can restore them.
        models.addAll(this.itemList);
        marginpixel = (int) Utility.convertDpToPixel(16, context);
        quantityArray = context.getResources().getStringArray(R.array.values_of_quantity);
    }

    @Override
    public int getCount() {
        SizeOfList = itemList.size();
        return SizeOfList;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position, not the DiscountEb.
        return position;
    }

    /**
     * Keys in selectedTaxMap are positions in the full list, so filtering leaves them as they are.
     */
    public void filter(String charText) {
        String text = charText.toLowerCase(Locale.getDefault());
        searchString = text;
        // itemList is the caller's list, so clearing and refilling it changes that list too; an
        // empty query brings back every entry.
        itemList.clear();
        if (searchString.length() == 0) {
            itemList.addAll(models);
        } else {
            for (DiscountEb model : models) {
                if (model.getName().toLowerCase(Locale.getDefault())
                        .contains(searchString)) {
                    itemList.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder mViewHolder;
        if (view == null) {

            view = inflater.inflate(R.layout.view_item_price, parent, false);
            mViewHolder = new ItemViewHolder();
            mViewHolder.priceTextView = (TextView) view.findViewById(R.id.priceTV);
            mViewHolder.itemTextView = (TextView) view.findViewById(R.id.itemTV);
            mViewHolder.unitTextView = (TextView) view.findViewById(R.id.unitTextView);
            mViewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            // The listener is attached once per inflated row and finds its entry through the
            // checkbox tag, which getView updates on each bind.
            mViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int getPosition = (Integer) buttonView.getTag();

                    DiscountEb model = itemList.get(getPosition);
                    if (isChecked) {
                        // With models A, B, C filtered to C only, checking row 0 stores key 2;
                        // indexOf uses equals, so equal entries share the first matching index.
                        selectedTaxMap.put(models.indexOf(model), model);
                    } else {
                        selectedTaxMap.remove(models.indexOf(model));
                    }
                    model.setIsChecked(isChecked);

                }
            });
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ItemViewHolder) view.getTag();
        }
        if (mSelection.get(position) != null) {
            view.setBackgroundResource(R.drawable.selected_background);
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Must come before setChecked below, because setChecked can fire the listener, which reads
        // this tag to find the entry to update.
        mViewHolder.checkBox.setTag(position);
        DiscountEb model = itemList.get(position);
        // Price entries show a formatted amount; others show the percentage followed by a percent
        // sign.
        if (model.isPrice()) {
            mViewHolder.priceTextView.setText(Utility.getInPriceFormat(model.getPrice()));
        } else {
            mViewHolder.priceTextView.setText(model.getPercentage() + "%");
        }
        if (model.isApplicableOnTotal()) {
            mViewHolder.unitTextView.setText("Total");
        } else {
            mViewHolder.unitTextView.setText("Individual");
        }
        // In choice mode the checkbox mirrors the entry's saved flag and the Total or Individual
        // label is hidden.
        if (isChoiceBased) {
            mViewHolder.checkBox.setVisibility(View.VISIBLE);
            mViewHolder.checkBox.setChecked(model.isChecked());
            mViewHolder.unitTextView.setVisibility(View.GONE);
        }
        String name = model.getName();
        // With search "fest" and name "Festive" the highlight starts at 0 and spans 4 characters;
        // an empty search gives start 0 and length 0.
        mViewHolder.itemTextView.setText(Utility.colorfullText(name, name.toLowerCase().indexOf(searchString), searchString.length()));
        Log.i("Tax/Discount", model.getName() + " , " + model.getPercentage());

        return view;
    }

    public ArrayList<DiscountEb> getItemList() {
        // Returns the live, possibly filtered list, not a copy.
        return itemList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ItemViewHolder {
        TextView priceTextView;
        TextView itemTextView;
        TextView unitTextView;
        CheckBox checkBox;
    }

}
