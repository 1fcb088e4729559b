/*
 * Binds inventory items to list rows that show price per quantity, stock, HSN code and a
 * stock-status tick, and lets the user reset an item's stock from a popup of preset quantities or
 * a typed value. models keeps every item given at construction, while itemList is the list the
 * rows actually show. filter, onCategoryChange and filterWithLowInStock each clear itemList,
 * refill it from models and then notify the view, so each filter replaces the previous one rather
 * than combining with it. A stock change parses the chosen text, writes the item back to SnappyDb
 * under its key and redraws. Only filter sets the search text that getView highlights in names.
 */
package in.talvetia.business.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.view.CircularTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemAdapter extends CustomBaseAdapter {
    LayoutInflater inflater;
    Context context;

    View view;
    int SizeOfList;
    List<ItemEb> itemList;
    /**
     * Full copy of the items, taken at construction. It holds the same ItemEb objects as itemList,
     * so a stock change made through a row is still seen after any later filter.
     */
    ArrayList<ItemEb> models = new ArrayList<>();
    SnappyDbUtil snappyDbUtil;
    int marginpixel;
    String[] quantityArray = null;


    private EditText qtyEditText;
    private View viewQuantity;
    Utility utility;
    private String searchString = "";



    public ItemAdapter(Context context, List<ItemEb> itemList) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is kept, not copied, so the filters below clear and refill the
        // caller's own list.
        this.itemList = itemList;
        models.addAll(this.itemList);
        snappyDbUtil = new SnappyDbUtil();
        marginpixel = (int) Utility.convertDpToPixel(16, context);
        quantityArray = context.getResources().getStringArray(R.array.values_of_quantity);
        utility = new Utility(context);

    }
    @Override
    public int getCount() {
        return SizeOfList = itemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ItemEb at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Matches as a case-insensitive substring in the default locale; for example "su" keeps both
     * "Sugar" and "Brown Sugar". An empty string restores all items. The lowered text is kept in
     * searchString for highlighting.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        searchString = charText;
        itemList.clear();
        if (charText.length() == 0) {
            itemList.addAll(models);
        } else {
            for (ItemEb itemEb : models) {
                if (itemEb.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    itemList.add(itemEb);
                }
            }
        }
        notifyDataSetChanged();
    }



    /**
     * "NONE" and "ALL" restore every item. Any other name keeps only items whose category equals
     * it, ignoring case; for example "dairy" keeps items in "Dairy".
     */
    public void onCategoryChange(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        itemList.clear();
        if (charText.equalsIgnoreCase("NONE") || charText.equalsIgnoreCase("ALL")) {
            itemList.addAll(models);
        } else {
            for (ItemEb itemEb : models) {
                // items without a category (or with "NONE") are treated as "ALL"
                String category = itemEb.getCategory() != null && !itemEb.getCategory().equalsIgnoreCase("NONE")
                        ? itemEb.getCategory() : "ALL";
                if (category.equalsIgnoreCase(charText)) {
                    itemList.add(itemEb);
                }

            }
        }
        notifyDataSetChanged();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ItemViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_inventory,parent, false);
            holder = new ItemViewHolder();
            holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTV);
            holder.itemTextView = (TextView) convertView.findViewById(R.id.itemTV);
            holder.unitTypeTextView = (TextView) convertView.findViewById(R.id.unitTextView);
            holder.hsnCodeTextView = (TextView) convertView.findViewById(R.id.hsnCodeTV);
            holder.tickImageView = (ImageView) convertView.findViewById(R.id.status_image_view);
            holder.priceSpinnerLayout = (LinearLayout) convertView.findViewById(R.id.priceSpinnerLayout);
            holder.titleTextView = (CircularTextView) convertView.findViewById(R.id.firstLetterTextVIew);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }


        // A non-null mSelection entry for this position marks the row as selected. Both branches
        // set the colour, so a recycled view never keeps its old background.
        if (mSelection.get(position) != null) {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.e5));// selected row
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        final ItemEb itemEb = itemList.get(position);
        // Gives the formatted price followed by a grey part such as " / 1 kg", which Html.fromHtml
        // renders.
        String priceHtml = Utility.getInPriceFormat(itemEb.getPrice())+" <font color=#333333> / "+itemEb.getQuantity()+" "+itemEb.getUnit()+ "</font> ";

        holder.priceTextView.setText(Html.fromHtml(priceHtml));

        String name = itemEb.getName();
        // Passes where searchString first occurs in the lowered name, plus its length. With no
        // search both are 0, and with no match the index is -1.
        holder.itemTextView.setText(Utility.colorfullText(name, name.toLowerCase().indexOf(searchString),searchString.length()));
        holder.unitTypeTextView.setText(itemEb.getStockAvailable()+" "+itemEb.getUnit());


        if (name != null && name.length() > 0) {
            holder.titleTextView.setTitleText(name.substring(0, 1).toUpperCase());
        }
        else{
            holder.titleTextView.setTitleText(".");
        }

        // Listeners are set on every bind, so a recycled row acts on the item now at its position.
        // A tap opens the preset popup anchored to the stock text; a long press opens the
        // typed-value dialog.
        holder.priceSpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                showQtyPopUpView(holder.unitTypeTextView, itemEb);
            }
        });



        // The HSN line appears only when the item has an HSN/SAC number.
        holder.hsnCodeTextView.setVisibility(itemEb.getHSN_SAC_number()!=null ? View.VISIBLE : View.GONE);
        if(itemEb.getHSN_SAC_number() != null){
            holder.hsnCodeTextView.setText(ItemUtility.getInstance().getHSNNumber(itemEb.getHSN_SAC_number()));
        }


        holder.priceSpinnerLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showQtyDialog(itemEb);
                return true;
            }
        });


        // For tracked items the tick is green when stock is at least the saved threshold (default
        // 5) and red below it; for example stock 5 is green and 4.5 is red.
        if(itemEb.isItemForTrackOnSale()){
            holder.tickImageView.setVisibility(View.VISIBLE);
            holder.tickImageView.setImageResource( itemEb.getStockAvailable() >= utility.getSavedFloat(EbKeys.THRESHOLD_ITEM_STOCK.name(), 5) ?R.drawable.ic_action_action_done_green : R.drawable.ic_action_action_done_red );
        }else{
            holder.tickImageView.setVisibility(View.GONE);
            // Untracked items with zero stock show "SET " in place of the stock-and-unit text
            // written above.
            if(itemEb.getStockAvailable() == 0.0){
                holder.unitTypeTextView.setText("SET ");
            }

        }


        return convertView;
    }


    /**
     * The title of each preset menu entry is parsed as the new stock value; the more-quantity
     * entry opens the typed-value dialog instead.
     */
    private void showQtyPopUpView(View v,final ItemEb item) {
        final PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.inflate(R.menu.menu_list_numbers);


        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if(menuItem.getTitle().equals(context.getResources().getString(R.string.more_quantity))){
                    showQtyDialog(item);

                }else{
                    onSelectionOfQuantity(menuItem.getTitle().toString(), item);
                }
                popupMenu.dismiss();

                return true;
            }
        });

        popupMenu.show();
    }


    /**
     * Replaces the stock with the parsed title, saves the item in the ITEMS store under its own
     * key, and redraws. A title that isn't a number throws NumberFormatException before anything
     * is saved; showQtyDialog catches it.
     */
    private void onSelectionOfQuantity(String title,ItemEb item){
        item.setStockAvailable(Double.parseDouble(title));
        snappyDbUtil.saveObjectFromKey(item.getKey(), DbName.ITEMS.name(), item);
        notifyDataSetChanged();
    }

    /**
     * qtyEditText and viewQuantity are fields replaced on each call. OK reads the field when
     * clicked and ignores empty input. Input that is not a number only shows a toast.
     */
    public void showQtyDialog(final ItemEb item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        viewQuantity = LayoutInflater.from(context).inflate(R.layout.view_edit_text,null);
        qtyEditText = (EditText)viewQuantity.findViewById(R.id.editText);
        builder.setView(viewQuantity);
        builder.setTitle("Set Stock Available");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String qtyItem = qtyEditText.getText().toString();
                if(qtyItem!= null && !qtyItem.equals("")){
                    utility.startVibrator(50);
                    try {
                        onSelectionOfQuantity(qtyItem, item);
                    } catch (NumberFormatException e) {
                        Utility.showToast("Invalid number");
                    }
                }

            }
        });
        builder.setNegativeButton("CLOSE", null);

        AlertDialog alertDialog = builder.create();
        // Asks for the soft keyboard to be visible when the dialog opens, so the user can type the
        // quantity straight away.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }



    /**
     * With true, keeps items whose stock is at or below the saved threshold (default 5), so stock
     * 5 counts as low. With false, restores every item.
     */
    public void filterWithLowInStock(boolean isLowInStock) {
        itemList.clear();
        if (isLowInStock) {
            for (ItemEb itemEb : models) {
                if (itemEb.getStockAvailable() <= utility.getSavedFloat(EbKeys.THRESHOLD_ITEM_STOCK.name(), 5)){
                    itemList.add(itemEb);
                }

            }
        } else {
            itemList.addAll(models);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ItemViewHolder {
        TextView priceTextView;
        TextView itemTextView;
        TextView unitTypeTextView;
        TextView hsnCodeTextView;
        CircularTextView titleTextView;
        LinearLayout priceSpinnerLayout;
        ImageView tickImageView;
    }



}
