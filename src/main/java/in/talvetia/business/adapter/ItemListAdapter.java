/*
 * Android list adapter that shows bill items as rows with a checkbox, line price, quantity,
 * discount and tax, and keeps running bill totals that it reports through the onItemAdded
 * callback. itemList holds the visible rows, while models keeps every item so that filter,
 * onCategoryChange and setItemList can rebuild the view without losing entries. Checking a row
 * goes through showPriceSelectionDialog, which may lead to the discount dialogs, and ends in
 * addToTotalAmount. Quantity changes go through onSelectionOfQuantity and addToTotalOnQtyChange.
 * setDiscountText and setTaxText store per-unit amounts on each item, and the multiplied fields on
 * the item record what is already counted in the totals, so later changes move the totals by the
 * difference.
 */
package in.talvetia.business.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import in.talvetia.business.CreateBillActivity;
import in.talvetia.business.EBApp;
import in.talvetia.business.EditItemActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.view.PercentageEditTax;
import in.talvetia.business.view.PriceEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.java.frej.fuzzy.Fuzzy;

/**
 * Rows for a bill being created use isAddBill set to true. In that mode the checkbox is hidden,
 * and neither addToTotalAmount nor addToTotalOnQtyChange changes any total.
 */
public class ItemListAdapter extends BaseAdapter {

    /**
     * Returns the visible list itself, not a copy. filter and onCategoryChange clear and refill it
     * in place. notifyDataSetChanged may swap in a new list when isShowSelected is set, and a
     * reference taken before that no longer tracks the rows.
     */
    public List<ItemEb> getItemList() {
        return itemList;
    }

    /**
     * The caller's list becomes the visible list directly. Keys are compared with
     * TextUtils.equals, so two null keys count as a match. For example, models [A, B] and a new
     * list [B', C] give models [A, B', C]. An item missing from the new list stays in models and
     * comes back on the next filter or category change.
     */
    public void setItemList(List<ItemEb> itemList) {
        this.itemList = itemList;
        // models, from which filter and onCategoryChange refill the list, takes in each item the
        // list gained or had replaced, matched by key, so a new or edited item is not dropped.
        for (ItemEb itemEb : itemList) {
            int i = 0;
            while (i < models.size() && !TextUtils.equals(models.get(i).getKey(), itemEb.getKey())) i++;
            if (i < models.size()) models.set(i, itemEb); else models.add(itemEb);
        }
    }


    LayoutInflater inflater;
    /**
     * The visible rows. getCount and getView index into this list, and the checkbox listener
     * resolves its row position against it.
     */
    private List<ItemEb> itemList;
    private ArrayList<DiscountEb> discountList;
    /**
     * Holds all items, in the order they were added, as the same objects shown in itemList.
     * Checked state and quantities therefore survive a filter.
     */
    private ArrayList<ItemEb> models = new ArrayList<>();
    private PriceEditText discountAmtEditText;
    private Fuzzy fuzzy;
    private PercentageEditTax percentageEditText;
    /**
     * Loaded from the values_of_quantity string array in initAdapter.
     */
    String[] quantityArray = null;
    /**
     * Set by showPriceSelectionDialog before the dialog is built. Its OK handler reads it to
     * decide between a typed price and a price-point plus modifier sum.
     */
    boolean isOnlyPriceChange = false;
    Utility utility;
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    boolean isAddBill;
    boolean isFromBillDetail = false;
    /**
     * The four totals are public and start at 0, unless the second constructor seeds them. Every
     * change to them is followed by a call to onItemAdded with all four values.
     */
    public double totalPrice = 0;
    public double totalQty = 0;
    public double totalTax = 0;
    public double totalDiscount = 0;


    /**
     * Only the second constructor sets this callback. The total-changing paths in addToTotalAmount
     * and addToTotalAmount's quantity counterpart call it directly.
     */
    CreateBillActivity.onItemAdded onItemAdded;
    /**
     * Both fields are replaced each time showQtyDialog opens. The OK handler reads qtyEditText
     * through the field, so it sees the most recently built dialog.
     */
    View viewQuantity;
    EditText qtyEditText;
    Activity context;
    int marginpixel;
    /**
     * The lowercased filter text, kept for highlighting matches in getView. It stays empty until
     * filter runs.
     */
    String searchString = "";
    /**
     * Price-point and modifier prices picked in the price dialog. The OK and Cancel buttons reset
     * them to 0, so each dialog starts from nothing.
     */
    double PPPrice = 0, Mprice = 0;
    /**
     * Shared by showDiscountDialog and showPriceSelectionDialog. The price dialog's OK handler
     * looks up priceEditText in whatever view this field holds at that moment.
     */
    View view;
    /**
     * When true, notifyDataSetChanged narrows itemList to checked items.
     */
    boolean isShowSelected;

    /**
     * Totals start at 0 and onItemAdded stays null.
     */
    public ItemListAdapter(Activity context, List<ItemEb> itemList, boolean isAddBill, boolean isFromBillDetail) {
        initAdapter(context, itemList, isAddBill, isFromBillDetail);
    }


    /**
     * Seeds the totals with amounts the caller has already counted, so later checks and unchecks
     * add to or subtract from them.
     */
    public ItemListAdapter(Activity context, List<ItemEb> itemList, boolean isAddBill, boolean isFromBillDetail, CreateBillActivity.onItemAdded onItemAdded, double totalPrice, double totalQty, double totalTax, double totalDiscount) {
        initAdapter(context, itemList, isAddBill, isFromBillDetail);
        this.totalPrice = totalPrice;
        this.totalQty = totalQty;
        this.totalTax = totalTax;
        this.totalDiscount = totalDiscount;
        this.onItemAdded = onItemAdded;
    }

    public boolean isShowSelected() {
        return isShowSelected;
    }

    public void setShowSelected(boolean showSelected) {
        isShowSelected = showSelected;
    }

    /**
     * Copies the items into models so filtering can restore them, and caches the quantity strings.
     * It also loads every saved discount from the DISCOUNT store once. The "ALL DISCOUNTS" dialog
     * later offers that list.
     */
    private void initAdapter(Activity context, List<ItemEb> itemList, boolean isAddBill, boolean isFromBillDetail) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        fuzzy = new Fuzzy();


        // isShowSelected is a field read here before any setter can run during construction, so
        // this narrowing only applies with the value it holds at that point.
        if (isShowSelected) {
            ArrayList<ItemEb> sList = new ArrayList<>();

            for (int i = 0; i < itemList.size(); i++) {
                ItemEb item = itemList.get(i);
                if (item.isItemChecked()) {
                    sList.add(item);
                }

            }
            itemList = sList;
        }

        this.itemList = itemList;
        // models receives the same item objects but in its own list, so clearing itemList in
        // filter leaves models intact.
        models.addAll(this.itemList);

        // 16 dp converted to pixels for this device's density.
        marginpixel = (int) Utility.convertDpToPixel(16, context);

        this.isAddBill = isAddBill;
        quantityArray = context.getResources().getStringArray(R.array.values_of_quantity);
        this.isFromBillDetail = isFromBillDetail;
        utility = new Utility(context);
        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
        discountList = snappyDbUtil.getArrayOfDiscountFromKeys(DbName.DISCOUNT.name(), DiscountEb.class);

    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * Returns the position rather than the item. Rows are read from itemList by index instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Filters the items by name, with fuzzy matching
    public void filter(String charText) {
        // Lowercasing uses the default locale, and the result is also kept in searchString for
        // highlighting in getView.
        charText = charText.toLowerCase(Locale.getDefault());
        searchString = charText;
        itemList.clear();
        // An empty query restores every item from models, in models order.
        if (charText.length() == 0) {
            itemList.addAll(models);
        } else {
            for (ItemEb itemEb : models) {
                String name = itemEb.getName();
                try {
                    // An item matches if its lowercased name contains the trimmed query, or if the
                    // fuzzy matcher finds the query in the name. For example, "tea" matches "Green
                    // Tea" by substring, and a slightly misspelt query can still pass through
                    // containsOneOf.
                    if (name.toLowerCase().contains(charText.trim()) || fuzzy.containsOneOf(charText.trim(), name.trim())) {
                        itemList.add(itemEb);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {

                }


            }
        }
        notifyDataSetChanged();
    }


    /**
     * Matching is case-insensitive. "NONE" and "ALL" both show every item. Items with a null or
     * "NONE" category are treated as "ALL", so only the show-everything branch lists them. For
     * example, selecting "Drinks" shows items whose category is "drinks" in any case.
     */
    public void onCategoryChange(String item) {

        item = item.toLowerCase(Locale.getDefault());
        itemList.clear();
        if (item.equalsIgnoreCase("NONE") || item.equalsIgnoreCase("ALL")) {
            itemList.addAll(models);
        } else {
            for (ItemEb itemEb : models) {
                String category = "ALL";
                if (itemEb.getCategory() != null && !itemEb.getCategory().equalsIgnoreCase("NONE")) {
                    category = itemEb.getCategory();
                }
                if (category.equalsIgnoreCase(item)) {
                    itemList.add(itemEb);
                }
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Searches only the visible rows, so an item hidden by the current filter is not found. Each
     * match is scrolled to and counted, and if several items share a SKU, the scroll ends on the
     * last one. The price selection dialog is skipped.
     */
    public void onSKUreceived(String barCode, CreateBillActivity.ScrollListTo scrollListTo) {

        barCode = barCode.toLowerCase(Locale.getDefault());

        for (int i = 0; i < itemList.size(); i++) {
            ItemEb item = itemList.get(i);
            String sku = item.getSKU();
            if (sku != null && sku.equalsIgnoreCase(barCode)) {
                scrollListTo.scrollTo(i);
                // addToTotalAmount adds only when the item is not yet checked. Scanning the same
                // code again therefore neither double-counts nor raises the quantity.
                addToTotalAmount(true, item);
                item.setItemChecked(true);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Takes the item out of the totals first, which also unchecks it, and then opens
     * EditItemActivity with request code 211. The activity's result handler receives the key and
     * position.
     */
    public void onItemEditClicked(int position, ItemEb item) {
        Intent intent = new Intent(context, EditItemActivity.class);
        if (position < itemList.size()) {
            addToTotalAmount(false, item);
            intent.putExtra("key", item.getKey());
            intent.putExtra("position", position);
            context.startActivityForResult(intent, 211);
            context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (isShowSelected) {
            ArrayList<ItemEb> sList = new ArrayList<>();

            for (int i = 0; i < itemList.size(); i++) {
                ItemEb item = itemList.get(i);
                if (item.isItemChecked()) {
                    sList.add(item);
                }

            }
            itemList = sList;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ItemViewHolder iVH;
        if (view == null) {
            view = inflater.inflate(R.layout.view_item_filling_row, viewGroup, false);
            final View rowView = view;
            iVH = new ItemViewHolder();
            iVH.priceTextView = (TextView) view.findViewById(R.id.priceTV);
            iVH.unitTextView = (TextView) view.findViewById(R.id.unitTextView);
            iVH.itemTextView = (TextView) view.findViewById(R.id.itemTV);
            iVH.discountTV = (TextView) view.findViewById(R.id.discountTV);
            iVH.taxTV = ((TextView) view.findViewById(R.id.taxTV));
            iVH.editImageView = ((ImageView) view.findViewById(R.id.edit_image_view));
            iVH.discountPriceTV = (TextView) view.findViewById(R.id.discountPriceTV);
            iVH.taxPriceTV = (TextView) view.findViewById(R.id.taxPriceTV);
            iVH.itemPriceLinearLayout = (LinearLayout) view.findViewById(R.id.itemPriceLinearLayout);
            iVH.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            iVH.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView != null) {
                        // The tag is set in the binding code below before setChecked. A listener
                        // fired by rebinding therefore resolves the row's current position.
                        int checkedPosition = (int) buttonView.getTag();

                        if (itemList != null && checkedPosition < itemList.size()) {
                            ItemEb item = itemList.get(checkedPosition);
                            // Only a user check of an unchecked item opens the price dialog. A
                            // change fired while rebinding has isChecked equal to the item's
                            // stored state and goes to addToTotalAmount, which then changes no
                            // totals. Unchecking subtracts the item.
                            if (isChecked && !item.isItemChecked()) {
                                showPriceSelectionDialog(item, isChecked, iVH);
                            } else {
                                addToTotalAmount(isChecked, item);
                            }
                            // In the dialog path the item is still unchecked here, so the row
                            // stays white until the dialog's notifyDataSetChanged redraws it.
                            changeBackgroundColor(rowView, item);
                        }

                    }
                }
            });
            view.setTag(iVH);

        } else {
            iVH = (ItemViewHolder) view.getTag();
        }

        if (position < itemList.size()) {
            final ItemEb iDM = itemList.get(position);
            if (iDM != null) {

                // A zero quantity or changeQuantity is raised to 1 on the item itself, so the
                // price and quantity products below are never zero.
                if (iDM.getQuantity() == 0) {
                    iDM.setQuantity(1);
                }
                if (iDM.getChangeQuantity() == 0) {
                    iDM.setChangeQuantity(1);
                }

                iVH.checkBox.setTag(position);
                iVH.checkBox.setChecked(iDM.isItemChecked());

                Log.i("price", iDM.getPrice() + "," + iDM.getPrice() + "," + Utility.getInPriceFormat(iDM.getPrice() * iDM.getQuantity()));

                // The line price is the unit price times the chosen quantity, for example 50 × 3 =
                // 150.
                iVH.priceTextView.setText(utility.getInPriceFormat(iDM.getPrice() * iDM.getChangeQuantity()));

                iVH.editImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        utility.startVibrator(100);
                        onItemEditClicked(position, iDM);
                    }
                });
                String itemName = iDM.getName();

                Log.i("Color", itemName + ", " + searchString + " ," + itemName.indexOf(searchString) + " ," + searchString.length());
                // The highlight starts where the query occurs in the lowercased name. For a
                // fuzzy-only match the index is -1, and with no filter it is 0 with length 0.
                iVH.itemTextView.setText(Utility.colorfullText(itemName, itemName.toLowerCase().indexOf(searchString), searchString.length()));
                iVH.checkBox.setVisibility(View.VISIBLE);

                iVH.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        utility.startVibrator(30);
                    }
                });
                // A tap offers preset quantities from a popup menu, and a long press opens the
                // free-entry quantity dialog.
                iVH.unitTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showQtyPopUpView(iVH.unitTextView, iDM);
                    }
                });
                iVH.unitTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        utility.startVibrator(30);
                        showQtyDialog(iDM);
                        return true;
                    }
                });


                if (isAddBill) {
                    iVH.checkBox.setVisibility(View.GONE);
                } else {
                    changeBackgroundColor(view, iDM);
                }
                // The shown quantity is the unit size times the chosen count, for example 0.5 × 3
                // = 1.5, followed by the unit in plain text.
                double quantity = iDM.getQuantity() * iDM.getChangeQuantity();
                String qty = utility.formatFloat(quantity);
                if (iDM.getUnit() != null) {
                    iVH.unitTextView.setText(Html.fromHtml("<strong>" + qty + "</strong>" + " " + iDM.getUnit()));
                }


                // The discount must be computed first, because setTaxText subtracts the per-unit
                // discount stored here from the price.
                setDiscountText(iVH, iDM);
                setTaxText(iVH, iDM);
            }
        }
        return view;
    }

    private void changeBackgroundColor(View view, ItemEb iDM) {
        if (iDM.isItemChecked()) {
            view.setBackgroundColor(context.getResources().getColor(R.color.f0));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Sums a per-unit discount over the item's discount list. A fixed price counts as is, and
     * otherwise a percentage of the unit price is used. For example, with a unit price of 200,
     * discounts of 10 and 5% give 10 + 10 = 20. An empty list resets the per-unit discount to 0.
     * With no list but a manual discount, only the label "Discount" and the stored amount are
     * shown.
     */
    private void setDiscountText(ItemViewHolder iVH, ItemEb iDM) {
        ArrayList<DiscountEb> dArrayList = iDM.getDiscountEbArrayList();
        double discountPrice = 0;
        if (((dArrayList != null && dArrayList.size() > 0) || iDM.getTotalAppliedDiscount() > 0)) {
            String discounts = "";
            if (dArrayList != null) {
                for (int i = 0; i < dArrayList.size(); i++) {
                    DiscountEb discountEb = dArrayList.get(i);
                    String temp = "";
                    // A discount with a positive fixed price ignores its percentage.
                    if (discountEb.getPrice() > 0) {
                        discountPrice = discountPrice + discountEb.getPrice();
                        temp = " [" + Utility.getInPriceFormat(discountEb.getPrice()) + "]";
                    } else if (discountEb.getPercentage() > 0) {

                        discountPrice = discountPrice + iDM.getPrice() * discountEb.getPercentage() / 100;
                        temp = " [" + discountEb.getPercentage() + "% ]";
                    }

                    discounts = discounts + " " + discountEb.getName() + temp;
                }
                String discXEx = "";

                if (iDM.isDiscountExclusive()) {
                    discXEx = "Ex. ";
                } else {
                    discXEx = "In. ";
                }
                discounts = "Discount " + discXEx + discounts;
                iDM.setTotalAppliedDiscount(discountPrice);
                // The quantity-scaled discount is seeded only while it is 0. An amount already
                // counted at a higher quantity is not overwritten on redraw.
                if (iDM.getMultitotalAppliedDiscount() == 0) {
                    iDM.setMultitotalAppliedDiscount(discountPrice);
                }
            }
            iVH.discountPriceTV.setVisibility(View.VISIBLE);
            iVH.discountTV.setVisibility(View.VISIBLE);
            // Shows the quantity-scaled amount, not the per-unit one.
            iVH.discountPriceTV.setText(Utility.getInPriceFormat(iDM.getMultitotalAppliedDiscount()));
            iVH.discountTV.setText(discounts.equals("") ? "Discount" : discounts);
        } else {
            iVH.discountTV.setVisibility(View.GONE);
            iVH.discountPriceTV.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the per-unit tax. Only exclusive taxes add an amount, taken on price minus the
     * per-unit discount. For example, (200 − 20) × 5% = 9. Inclusive taxes only appear in the label.
     */
    private void setTaxText(ItemViewHolder iVH, ItemEb iDM) {
        ArrayList<DiscountEb> tArrayList = iDM.getTaxEbArrayList();
        double taxAmount = 0;
        if (tArrayList != null && tArrayList.size() > 0) {
            String taxes = "";
            for (int i = 0; i < tArrayList.size(); i++) {
                DiscountEb taxEb = tArrayList.get(i);
                String temp = "";
                // Only percentage taxes are considered, and only exclusive ones add an amount. For
                // inclusive taxes the stored per-unit tax becomes 0.
                if (taxEb.getPercentage() > 0) {
                    if (iDM.isTaxExclusive()) {
                        taxAmount += (iDM.getPrice() - iDM.getTotalAppliedDiscount()) * taxEb.getPercentage() / 100;
                    }
                    temp = " [" + taxEb.getPercentage() + "% ]";
                }

                taxes = taxes + " " + taxEb.getName() + temp;
            }
            String taxXEx = "";

            if (iDM.isTaxExclusive()) {
                taxXEx = "Ex. ";
            } else {
                taxXEx = "In. ";
            }
            taxes = "Tax " + taxXEx + taxes;
            iVH.taxPriceTV.setVisibility(View.VISIBLE);
            iVH.taxTV.setVisibility(View.VISIBLE);
            iDM.setTotalAppliedTax(taxAmount);

            // As with discounts, the quantity-scaled tax is only seeded while it is 0, because
            // addToTotalAmount and addToTotalOnQtyChange keep it in step with the quantity.
            if (iDM.getMultiTotalAppliedTax() == 0) {
                iDM.setMultiTotalAppliedTax(taxAmount);
            }
            iVH.taxPriceTV.setText(Utility.getInPriceFormat(iDM.getMultiTotalAppliedTax()));
            iVH.taxTV.setText(taxes);
        } else {
            iVH.taxTV.setVisibility(View.GONE);
            iVH.taxPriceTV.setVisibility(View.GONE);
        }
    }


    /**
     * Two cases change totals, both requiring a positive price and isAddBill false: unchecking a
     * checked item subtracts it, and checking an unchecked one adds it. Either way the scaled
     * values are rebuilt from per-unit amounts times changeQuantity. For example, price 100,
     * quantity 2 and an exclusive per-unit tax of 9 add 200 to the price, 2 to the quantity and 18
     * to the tax. A call matching neither case only sets the checked state.
     */
    public void addToTotalAmount(boolean isChecked, ItemEb item) {
        if (item != null || onItemAdded != null) {

            double taxamt = item.getTotalAppliedTax() * item.getChangeQuantity();
            double discAmt = item.getTotalAppliedDiscount() * item.getChangeQuantity();
            // Unchecking a checked item removes it from the totals
            if (item.getPrice() > 0 && !isChecked && item.isItemChecked() && !isAddBill) {

                item.setMultipliedPrice(item.getPrice() * item.getChangeQuantity());
                item.setMultiTotalAppliedTax(taxamt);
                item.setMultitotalAppliedDiscount(discAmt);

                // Inclusive tax and discount are already inside the price, so only exclusive
                // amounts move totalTax and totalDiscount.
                if (item.isTaxExclusive()) {
                    totalTax -= taxamt;
                }
                if (item.isDiscountExclusive()) {
                    totalDiscount -= discAmt;
                }

                totalPrice -= (item.getMultipliedPrice());
                // totalQty counts the chosen count (changeQuantity), not count times unit size.
                totalQty -= item.getChangeQuantity();
                onItemAdded.onItemAdded(totalPrice, totalQty, totalTax, totalDiscount);
            } else if (item.getPrice() > 0 && isChecked && !item.isItemChecked() && !isAddBill) {

                item.setMultipliedPrice(item.getPrice() * item.getChangeQuantity());

                totalPrice += (item.getMultipliedPrice());
                totalQty += item.getChangeQuantity();

                item.setMultiTotalAppliedTax(taxamt);
                item.setMultitotalAppliedDiscount(discAmt);
                if (item.isTaxExclusive()) {

                    totalTax += taxamt;
                }
                if (item.isDiscountExclusive()) {
                    totalDiscount += discAmt;
                }
                onItemAdded.onItemAdded(totalPrice, totalQty, totalTax, totalDiscount);
            }

            // Runs in every case, so a call with the state the item already has leaves the totals
            // alone and just confirms the flag.
            item.setItemChecked(isChecked);
        } else {
            Utility.showToast("Please restart! Something went wrong");
        }
    }

    class ItemViewHolder {
        TextView priceTextView;
        TextView unitTextView;
        TextView itemTextView;
        TextView discountTV;
        LinearLayout itemPriceLinearLayout;
        CheckBox checkBox;
        ImageView editImageView;
        TextView discountPriceTV;
        TextView taxPriceTV;
        TextView taxTV;
    }


    /**
     * The entry whose title matches the more_quantity string opens the free-entry dialog. Any
     * other entry's title is parsed as the quantity.
     */
    private void showQtyPopUpView(TextView textView, final ItemEb item) {
        final PopupMenu popupMenu = new PopupMenu(context, textView);
        popupMenu.inflate(R.menu.menu_list_numbers);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.more_quantity))) {
                    showQtyDialog(item);
                } else {
                    onSelectionOfQuantity(menuItem.getTitle().toString(), item);
                }
                popupMenu.dismiss();
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * The totals are adjusted before the new amount and quantity are stored, because
     * addToTotalOnQtyChange subtracts the old stored values. For example, price 40 with an old
     * quantity of 2 (stored 80) and a new quantity of 5 adds 200 − 80 = 120 to totalPrice and 3 to
     * totalQty. A title that is not a number throws NumberFormatException to the caller.
     */
    private void onSelectionOfQuantity(String quantity, ItemEb item) {
        double qty = Double.parseDouble(quantity);
        double amt = item.getPrice() * qty;
        addToTotalOnQtyChange(item, qty, amt);
        item.setMultipliedPrice(amt);
        item.setChangeQuantity(qty);
        notifyDataSetChanged();
    }

    /**
     * Only checked items in a non-add-bill adapter affect totals. An unchecked item just keeps its
     * new quantity until addToTotalAmount counts it on checking. Exclusive tax and discount move
     * by the new per-unit amount times qty minus the stored scaled value. For example, a per-unit
     * tax of 9 with 18 stored and a new quantity of 5 adds 45 − 18 = 27.
     */
    private void addToTotalOnQtyChange(ItemEb item, double qty, double amt) {
        if (!isAddBill && item.isItemChecked()) {
            totalPrice = totalPrice + (amt) - (item.getMultipliedPrice());
            totalQty = totalQty + (qty) - (item.getChangeQuantity());

            if (item.isTaxExclusive()) {
                totalTax = totalTax + (item.getTotalAppliedTax() * qty) - (item.getMultiTotalAppliedTax());
                item.setMultiTotalAppliedTax(item.getTotalAppliedTax() * qty);
            }
            if (item.isDiscountExclusive()) {
                totalDiscount = totalDiscount + (item.getTotalAppliedDiscount() * qty) - (item.getMultitotalAppliedDiscount());
                item.setMultitotalAppliedDiscount(item.getTotalAppliedDiscount() * qty);
            }
            onItemAdded.onItemAdded(totalPrice, totalQty, totalTax, totalDiscount);
        }
    }

    /**
     * An empty entry is ignored. A non-empty one is parsed as a decimal quantity, and one that is
     * not a number only shows a toast.
     */
    public void showQtyDialog(final ItemEb item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated view and its field are kept in fields so the OK handler can read the
        // entered text.
        viewQuantity = inflater.inflate(R.layout.view_edit_text, null);
        qtyEditText = (EditText) viewQuantity.findViewById(R.id.editText);
        builder.setView(viewQuantity);
        builder.setTitle("Set Quantity");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String quantity = qtyEditText.getText().toString();
                if (quantity != null && !quantity.equals("")) {

                    utility.startVibrator(50);

                    try {
                        onSelectionOfQuantity(quantity, item);
                    } catch (NumberFormatException e) {
                        Utility.showToast("Invalid number");
                    }
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to show as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }


    /**
     * The amount last parsed from the discount field. onTextChanged updates it, including when the
     * menu or percentage dialog writes into the field, and the OK handler of showDiscountDialog
     * reads it.
     */
    double discountAmt;

    /**
     * Lets the user type a manual per-unit discount, or pick a percentage that is converted into
     * an amount. OK stores that amount, clears any list discounts and counts the item. Cancel
     * counts the item with its existing discount. "ALL DISCOUNTS" switches to choosing from the
     * saved discount list. totalAmount is the unit price.
     */
    public void showDiscountDialog(final ItemEb item, final ItemViewHolder itemViewHolder, final boolean isChecked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final double totalAmount = item.getPrice();
        view = inflater.inflate(R.layout.view_discount_input, null);
        builder.setView(view);
        builder.setTitle("Apply Discount on " + item.getName() + " (" + Utility.getInPriceFormat(totalAmount) + ")");
        discountAmtEditText = (PriceEditText) view.findViewById(R.id.discountPriceEditText);
        final TextView discountpercentageTextView = (TextView) view.findViewById(R.id.discountPercentageOfPaymentAmount);
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The parsed amount is stored in a double field. In the call from
                // showPriceSelectionDialog, the price is above 0, so the percentage division has a
                // non-zero divisor.
                discountAmt = utility.getLongFromPrice(s.toString());
                if (discountAmt <= totalAmount) {
                    // The percentage of the unit price, for example 25 of 200 gives 12.5%.
                    Double discountPercentage = (discountAmt / totalAmount) * 100;

                    discountpercentageTextView.setText(decimalFormat.format(discountPercentage) + "%");

                    // Colours the field underline: primary for an amount from 0 up to the price,
                    // red for a negative amount.
                    if (discountAmt <= totalAmount && discountAmt >= 0 && discountAmt <= totalAmount) {
                        discountAmtEditText.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        discountAmtEditText.getBackground().setColorFilter(context.getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    // An amount above the price only shows a toast. The percentage label is not
                    // updated, and discountAmt keeps the too-large value.
                    utility.showToast("Wrong Amount Entered!");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        discountAmtEditText.addTextChangedListener(textWatcher);

        discountpercentageTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPercentageDialog(totalAmount);
                return true;
            }
        });
        discountpercentageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu popupMenu = new PopupMenu(context, discountpercentageTextView);
                popupMenu.inflate(R.menu.menu_list_numbers);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getTitle().equals(EBApp.getContext().getResources().getString(R.string.more_quantity))) {
                            showPercentageDialog(totalAmount);
                        } else {
                            String discount = menuItem.getTitle().toString();
                            // The menu title is parsed as a whole-number percent of the unit
                            // price, for example 200 × 10 / 100 = 20. Setting the text fires
                            // onTextChanged, which updates discountAmt.
                            discountAmtEditText.setText(Utility.getInPriceFormat(totalAmount * Integer.parseInt(discount) / 100));
                        }
                        popupMenu.dismiss();
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String discountText = discountAmtEditText.getText().toString();
                if (discountText != null && !discountText.equals("")) {
                    utility.startVibrator(50);

                    // The manual amount becomes the per-unit discount. The scaled amount is
                    // overwritten when it was 0 or when list discounts were in use. The list is
                    // then cleared so setDiscountText will not recompute the discount from it.
                    item.setTotalAppliedDiscount(discountAmt);
                    if (item.getMultitotalAppliedDiscount() == 0 || item.getDiscountEbArrayList() != null) {
                        item.setMultitotalAppliedDiscount(discountAmt);
                    }

                    item.setDiscountEbArrayList(null);
                    item.setIsDiscountExclusive(true);
                    itemViewHolder.discountPriceTV.setVisibility(View.VISIBLE);
                    itemViewHolder.discountPriceTV.setText(Utility.getInPriceFormat(item.getMultitotalAppliedDiscount()));
                    itemViewHolder.discountTV.setVisibility(View.VISIBLE);
                    itemViewHolder.discountTV.setText(discountText);

                    // Tax is recomputed on the discounted price before the item is counted, so the
                    // totals pick up the new per-unit tax.
                    setTaxText(itemViewHolder, item);
                    addToTotalAmount(isChecked, item);
                    notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel still counts the item, just without applying the typed discount.
                addToTotalAmount(isChecked, item);
                notifyDataSetChanged();
            }
        });
        builder.setNeutralButton("ALL DISCOUNTS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showDiscountDailogToChoose(discountList, item, itemViewHolder, isChecked);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

    }

    /**
     * Writes the percentage as an amount into the discount dialog's field. That field must already
     * exist, so this only makes sense while showDiscountDialog is open. For example, 15% of 200
     * writes 30, and the "%" sign is stripped before parsing.
     */
    public void showPercentageDialog(final double totalAmount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_percentage_text, null);
        percentageEditText = (PercentageEditTax) view.findViewById(R.id.percentageEditText);
        builder.setView(view);
        builder.setTitle("Set Percentage");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String percentage = percentageEditText.getText().toString().replace("%", "");
                if (percentage != null && !percentage.equals("")) {
                    utility.startVibrator(50);
                    double percentageAmt = totalAmount * (Double.parseDouble(percentage) / 100);
                    discountAmtEditText.setText(utility.getInPriceFormat(percentageAmt));
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * The running "TOTAL" label in the price-point and modifier dialog. The list callbacks rewrite
     * it whenever a price point or modifier is picked.
     */
    TextView priceTextView;

    /**
     * There are three outcomes. With a positive price and price points or modifiers, a selection
     * dialog opens. With a positive price and neither, the discount dialog opens or the item is
     * counted directly, and this method returns without building its own dialog. With no positive
     * price, the user types the price. OK applies the price and counts the item, while Cancel
     * unchecks it without touching the totals.
     */
    public void showPriceSelectionDialog(final ItemEb item, final boolean isChecked, final ItemViewHolder itemViewHolder) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final double price = item.getPrice();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (price > 0) {
            if ((item.getPricePointArrayList() != null && item.getPricePointArrayList().size() > 0 || (item.getModifiersArrayList() != null && item.getModifiersArrayList().size() > 0))) {
                isOnlyPriceChange = false;

                view = inflater.inflate(R.layout.view_price_modifier_selection, null);
                priceTextView = (TextView) view.findViewById(R.id.priceTV);

                priceTextView.setText("TOTAL: " + utility.getInPriceFormat(price));
                List ppList = item.getPricePointArrayList();
                if (ppList != null && ppList.size() > 0) {
                    // Until a price point is picked, the item's own price is the base.
                    PPPrice = price;
                    ListView priceListView = (ListView) view.findViewById(R.id.pricePointListView);
                    PriceListAdapter priceListAdapter = new PriceListAdapter(context, ppList, new CreateBillActivity.onItemAdded() {
                        @Override
                        public void onItemAddedPriceQty(double price, double qty) {
                            // Only the picked price matters here, and the quantity argument is
                            // ignored. A new pick replaces the earlier one rather than adding to
                            // it.
                            PPPrice = price;
                            String priceNew = getPPPriceString();
                            priceTextView.setText(priceNew);
                        }

                        @Override
                        public void onItemAdded(double totalPrice, double totalQty, double totalTax, double totalDiscount) {

                        }
                    });
                    priceListView.setAdapter(priceListAdapter);
                    Utility.setDynamicHeight(priceListView);
                } else {
                    // Without price points, the base stays the item's price, so a modifier adds to
                    // it, for example 100 + 15 = 115.
                    PPPrice = item.getPrice();
                }
                if (item.getModifiersArrayList() != null && item.getModifiersArrayList().size() > 0) {
                    ListView priceListView = (ListView) view.findViewById(R.id.modifierListView);

                    view.findViewById(R.id.modifierlayout).setVisibility(View.VISIBLE);
                    PriceListAdapter priceListAdapter = new PriceListAdapter(context, item.getModifiersArrayList(), new CreateBillActivity.onItemAdded() {
                        @Override
                        public void onItemAddedPriceQty(double price, double qty) {
                            Mprice = price;
                            String priceNew = getPPPriceString();
                            priceTextView.setText(priceNew);
                        }

                        @Override
                        public void onItemAdded(double totalPrice, double totalQty, double totalTax, double totalDiscount) {

                        }
                    });
                    priceListView.setAdapter(priceListAdapter);
                    Utility.setDynamicHeight(priceListView);
                }

            } else {
                // The saved IS_APPLY_NEW_DISCOUNT preference decides whether a plain-priced item
                // goes through the discount dialog before being counted.
                if (utility.getSavedBoolean(EbKeys.IS_APPLY_NEW_DISCOUNT.name(), false)) {
                    showDiscountDialog(item, itemViewHolder, isChecked);
                } else {
                    addToTotalAmount(isChecked, item);
                }
                return;
            }
        } else {
            isOnlyPriceChange = true;
            view = inflater.inflate(R.layout.view_priceedittext, null);

        }
        builder.setView(view);
        builder.setTitle("Price of " + item.getName());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The chosen price is the price point plus the modifier, for example 120 + 15 =
                // 135. If nothing was picked the sum is the item's own price, which it keeps.
                ppModiPrice = PPPrice + Mprice;
                // A typed price replaces both the unit price and the multiplied price. An empty
                // field leaves the item's price unchanged.
                if (isOnlyPriceChange) {
                    PriceEditText priceEditText = (PriceEditText) view.findViewById(R.id.priceEditText);
                    String priceText = priceEditText.getText().toString();
                    if (priceText != null && !priceText.equals("")) {
                        utility.startVibrator(50);
                        item.setMultipliedPrice(Utility.getLongFromPrice(priceText));
                        item.setPrice(Utility.getLongFromPrice(priceText));
                    }
                } else {
                    if (ppModiPrice > 0) {
                        item.setMultipliedPrice(ppModiPrice);
                        // The item's own price is overwritten, so a later dialog for the same item
                        // starts from the new value as its base.
                        item.setPrice(ppModiPrice);
                    }
                }
                // Cleared so the next dialog does not inherit this dialog's picks.
                ppModiPrice = 0;
                Mprice = 0;
                PPPrice = 0;

                // Discount and tax are rebuilt on the new price before counting. For example, a
                // price of 135 with 5% exclusive tax and a quantity of 2 gives 6.75 per unit and
                // adds 13.5 to totalTax.
                setDiscountText(itemViewHolder, item);
                setTaxText(itemViewHolder, item);
                notifyDataSetChanged();
                addToTotalAmount(isChecked, item);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ppModiPrice = 0;
                Mprice = 0;
                PPPrice = 0;
                // Unchecking the item makes the redraw clear the checkbox the user just ticked.
                // Nothing was counted, so the totals need no change.
                item.setItemChecked(false);
                notifyDataSetChanged();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    @NonNull
    private String getPPPriceString() {
        // Builds a label such as "TOTAL: 120  + 15 = 135" using the price format.
        return "TOTAL: " + utility.getInPriceFormat(PPPrice) + "  + " + utility.getInPriceFormat(Mprice) + " = " + utility.getInPriceFormat(PPPrice + Mprice);
    }

    /**
     * Only meaningful inside the price dialog's OK handler, which sets it and clears it again.
     */
    double ppModiPrice;


    /**
     * Every entry in the shared list is unchecked first, so each dialog starts with nothing
     * selected. OK gives the item the selected entries as exclusive discounts, rebuilds discount
     * and tax, and counts the item. Cancel leaves the item unchecked and uncounted.
     */
    public void showDiscountDailogToChoose(final ArrayList<DiscountEb> discountArray, final ItemEb item, final ItemViewHolder itemViewHolder, final boolean isChecked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        unCheckArray(discountArray);
        View view = LayoutInflater.from(context).inflate(android.R.layout.list_content, null);
        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        final DiscountAdapter discountAdapter = new DiscountAdapter(context, discountArray, true);
        listView.setAdapter(discountAdapter);
        builder.setTitle("Choose Discount");
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                discountAdapter.getItemList();
                utility.startVibrator(50);
                // If no entry is selected, the item gets an empty list, and setDiscountText then
                // sets its per-unit discount to 0.
                ArrayList<DiscountEb> discountArrayList = getSelectedDiscountArray(discountAdapter.getItemList());

                item.setDiscountEbArrayList(discountArrayList);

                item.setIsDiscountExclusive(true);

                itemViewHolder.discountPriceTV.setVisibility(View.VISIBLE);

                itemViewHolder.discountPriceTV.setText(Utility.getInPriceFormat(item.getMultitotalAppliedDiscount()));
                itemViewHolder.discountTV.setVisibility(View.VISIBLE);

                setDiscountText(itemViewHolder, item);
                setTaxText(itemViewHolder, item);
                addToTotalAmount(isChecked, item);

            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns a new list holding the same discount objects that are checked, in their original
     * order, or an empty list when none is checked.
     */
    private ArrayList<DiscountEb> getSelectedDiscountArray(ArrayList<DiscountEb> discountArray) {
        ArrayList<DiscountEb> discounts = new ArrayList<>();
        for (int i = 0; i < discountArray.size(); i++) {
            DiscountEb discountEb = discountArray.get(i);
            if (discountEb.isChecked()) {
                discounts.add(discountEb);
            }
        }
        return discounts;
    }


    /**
     * Changes the flags in place and returns the same list. Items that took these discount objects
     * from an earlier dialog share them, but only the checked flag is cleared.
     */
    private ArrayList<DiscountEb> unCheckArray(ArrayList<DiscountEb> discountArray) {
        for (int i = 0; i < discountArray.size(); i++) {
            DiscountEb discountEb = discountArray.get(i);
            discountEb.setIsChecked(false);
        }
        return discountArray;
    }


}
