/*
 * Lists inventory items in reverse order, with an ad row placed at positions 3 and 8, and lets the
 * user add to an item's stock from its row. getItemCount refreshes SizeOfList from itemList, and
 * onBindViewHolder uses that value to map a row position back to a list index, so a count must
 * come before binding. filter rebuilds itemList from the models snapshot and stores the text,
 * which binding then highlights in each name. A tap on the quantity area or a long press adds to
 * stock and saves the item by key, while a tap on the row opens EditItemActivity for a result.
 */
package in.talvetia.business.recyclerview_adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;

import in.talvetia.business.EditItemActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.holder.AdViewModel;
import in.talvetia.business.model.holder.ItemViewHolder;
import in.talvetia.business.model.object.ItemEb;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    SnappyDbUtil snappyDbUtil;
    /**
     * Set only by getItemCount; binding reads the size from the latest count call.
     */
    int SizeOfList;
    /**
     * The caller's list itself, not a copy: filter clears and refills it in place.
     */
    List<ItemEb> itemList;
    LayoutInflater inflater;
    Activity context;
    /**
     * Snapshot of every item taken at construction; filter always draws from here, so items added
     * to itemList later are not searched.
     */
    ArrayList<ItemEb> models = new ArrayList<>();
    Utility utility;
    int marginpixel;
    String[] quantityArray = null;
    /**
     * Lowercased filter text, empty when unfiltered; binding uses its position and length to
     * colour the match in each name.
     */
    private String searchString = "";
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Resource id of the theme's selectableItemBackground, resolved once in the constructor.
     */
    private int mBackground;
    View view;
    private View viewQuantity;
    /**
     * Replaced each time showQtyDialog builds a dialog; the OK handler reads the field when it is
     * pressed.
     */
    private EditText qtyEditText;


    /**
     * Resolves the margin, the quantity strings and the theme background once, so binding does not
     * repeat the lookups.
     */
    public ItemRecycleViewAdapter(Activity context, List<ItemEb> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemList = items;
        models.addAll(this.itemList);
        snappyDbUtil = new SnappyDbUtil();
        // 16dp converted to pixels for the screen's density.
        marginpixel = (int) Utility.convertDpToPixel(16, context);
        quantityArray = context.getResources().getStringArray(R.array.values_of_quantity);
        utility = new Utility(context);
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // ITEMS is an item row and AD_VIEW an ad row, matching getItemViewType.
        if (viewType == ViewHolderFactory.TYPE.ITEMS) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_inventory, parent, false);
            root.setBackgroundResource(mBackground);


            return new ItemViewHolder(LayoutInflater.from(parent.getContext()), parent);
        } else if (viewType == ViewHolderFactory.TYPE.AD_VIEW) {
            return new AdViewModel(inflater, parent);
        }
        // Any other view type yields null; getItemViewType produces only the two types handled
        // above.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ViewHolderFactory.TYPE.ITEMS:
                final ItemViewHolder holder = (ItemViewHolder) viewHolder;
                // The ad rows above this position are skipped.
                final int index = position - (position > 3 ? 1 : 0) - (position > 8 ? 1 : 0);

                if (index <= SizeOfList) {

                    // Rows are shown in reverse list order. With 10 items, the first row shows
                    // index 9 and the last row index 0.
                    final ItemEb itemEb = itemList.get(SizeOfList - (index + 1));
                    // Shows the formatted price over the pack size, e.g. price / 1 kg.
                    holder.priceTextView.setText(Html.fromHtml(Utility.getInPriceFormat(itemEb.getPrice()) +
                            " / " + itemEb.getQuantity() + " " + itemEb.getUnit()));
                    String name = itemEb.getName();
                    // The filter kept only names containing searchString, so the match is found;
                    // with no filter indexOf gives 0 and the highlight length is 0.
                    int startPo = name.toLowerCase().indexOf(searchString);
                    holder.itemTextView.setText(Utility.colorfullText(name, startPo, searchString.length()));
                    holder.unitTypeTextView.setText(itemEb.getStockAvailable() + "");
                    // The name's first letter, upper-cased, fills the row's title badge.
                    holder.titleTextView.setTitleText((name.substring(0, 1)).toUpperCase());
                    holder.titleTextView.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    // The HSN line is hidden for items that have no number.
                    holder.hsnCodeTextView.setVisibility(itemEb.getHSN_SAC_number() == null ? View.GONE : View.VISIBLE);
                    if (itemEb.getHSN_SAC_number() != null) {
                        holder.hsnCodeTextView.setText(ItemUtility.getInstance().getHSNNumber(itemEb.getHSN_SAC_number()));
                    }
                    // A tap opens the preset-quantity popup anchored at the stock text.
                    holder.priceSpinnerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showQtyPopUpView(holder.unitTypeTextView, itemEb);
                        }
                    });
                    // set on long click listener to get dialog of edittext
                    holder.priceSpinnerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showQtyDialog(itemEb);
                            return true;
                        }
                    });

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, EditItemActivity.class);

                            // Checks the index against the list's current size, as a filter may
                            // have shrunk it since binding.
                            if (index < itemList.size()) {
                                intent.putExtra("key", itemEb.getKey());
                                // Sends the list position in itemList order, undoing the reversal,
                                // and request code 211, which the activity's onActivityResult
                                // receives.
                                intent.putExtra("position", SizeOfList - (index + 1));
                                context.startActivityForResult(intent, 211);
                                context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            }
                        }
                    });

                }
                break;
            case ViewHolderFactory.TYPE.AD_VIEW:
                AdViewModel model = (AdViewModel) viewHolder;
                // Each bind of an ad row builds a new request and loads an ad into that row.
                AdRequest adRequest = new AdRequest.Builder().build();
                model.adView.loadAd(adRequest);


                break;
        }

    }

    @Override
    public int getItemCount() {
        // Stores the size as a side effect that onBindViewHolder relies on.
        SizeOfList = itemList.size();
        // Counts the ad rows at positions 3 and 8 that fall between items.
        return SizeOfList + (SizeOfList > 3 ? 1 : 0) + (SizeOfList > 7 ? 1 : 0);
    }

    /**
     * Empty text restores every item; otherwise it keeps the items whose lowercased name contains
     * the text, in models order, then redraws all rows.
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


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // positions 3 and 8 show an ad
        return position == 3 || position == 8 ? ViewHolderFactory.TYPE.AD_VIEW : ViewHolderFactory.TYPE.ITEMS;
    }

    /**
     * Each menu entry's title is an amount; the entry titled with the more_quantity string opens
     * the typed-amount dialog instead.
     */
    private void showQtyPopUpView(View view, ItemEb itemEb) {
        PopupMenu pumenu = new PopupMenu(context, view);
        pumenu.inflate(R.menu.menu_list_numbers);
        pumenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (menuItem.getTitle().equals(context.getResources().getString(R.string.more_quantity))) {
                    showQtyDialog(itemEb);
                } else {
                    // Any other title is parsed as a number by onSelectionOfQuantity.
                    onSelectionOfQuantity(menuItem.getTitle().toString(), itemEb);
                }
                pumenu.dismiss();
                return true;
            }
        });
        pumenu.show();

    }

    /**
     * Adds the value to the current stock rather than replacing it: stock 5 with "10" becomes 15,
     * and a negative number lowers it. A value that is not a number throws NumberFormatException
     * to the caller.
     */
    private void onSelectionOfQuantity(String selectQty, ItemEb itemEb) {
        double qty = Double.parseDouble(selectQty);
        itemEb.setStockAvailable(itemEb.getStockAvailable() + qty);
        // Writes the changed item under its own key in the ITEMS store, then redraws the rows.
        snappyDbUtil.saveObjectFromKey(itemEb.getKey(), DbName.ITEMS.name(), itemEb);
        notifyDataSetChanged();
    }

    /**
     * Inflates a new edit-text view on each call and stores it in the fields; OK vibrates for 50
     * ms, then adds the typed amount through onSelectionOfQuantity.
     */
    public void showQtyDialog(final ItemEb itemEb) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        viewQuantity = LayoutInflater.from(context).inflate(R.layout.view_edit_text, null);
        qtyEditText = (EditText) viewQuantity.findViewById(R.id.editText);
        alertDialogBuilder.setView(viewQuantity);
        alertDialogBuilder.setTitle("Set Stock Available");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String selectQty = qtyEditText.getText().toString();
                // Empty input is ignored and the dialog closes without change, as does input
                // that is not a number, after a toast.
                if (selectQty != null && !selectQty.equals("")) {
                    utility.startVibrator(50);
                    try {
                        onSelectionOfQuantity(selectQty, itemEb);
                    } catch (NumberFormatException e) {
                        Utility.showToast("Invalid number");
                    }
                }
            }
        });

        // A null listener: the button just closes the dialog.
        alertDialogBuilder.setNegativeButton("CLOSE", null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Opens the soft keyboard together with the dialog so the user can type at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

}
