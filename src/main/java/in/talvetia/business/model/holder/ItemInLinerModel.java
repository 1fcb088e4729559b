/*
 * Drives one row of a seven-column item table in several modes. It can show a bold header or a
 * value row for the full item list, or a three-column header or value row for sales reports and
 * stock listings. Value text comes from the ItemUtility and Utility formatting helpers applied to
 * an ItemEb. The report and stock modes hide four columns with GONE, and visibility is never set
 * back to VISIBLE in this holder, so once hidden those columns stay hidden for the holder's life.
 */
package in.talvetia.business.model.holder;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.object.ItemEb;

public class ItemInLinerModel extends RecyclerViewHolder {
    public View view;
    /**
     * These views are package-private and are meant to be filled through the set methods below
     * rather than directly.
     */
    TextView nameTextView;
    TextView noteTextView;
    TextView taxTextView;
    TextView discountTextView;
    TextView quantityTextView;
    TextView rateTextView;
    TextView amountTextView;

    public ItemInLinerModel(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.view_item_price_on_bill, viewGroup, false));
        view = itemView;
        nameTextView = (TextView) view.findViewById(R.id.name_text_view);
        noteTextView = (TextView) view.findViewById(R.id.notes_text_view);
        taxTextView = (TextView) view.findViewById(R.id.tax_text_view);
        discountTextView = (TextView) view.findViewById(R.id.discount_text_view);
        quantityTextView = (TextView) view.findViewById(R.id.qty_text_view);
        rateTextView = (TextView) view.findViewById(R.id.rate_text_view);
        amountTextView = (TextView) view.findViewById(R.id.amount_text_view);
    }

    /**
     * Builds the full seven-column value row. Rate is the item's price formatted by
     * Utility.getInPriceFormat, while amount comes from ItemUtility.getTotalPriceText. Resetting
     * name, rate and amount to NORMAL undoes the bold left by a header previously bound in this
     * reused holder.
     */
    public void setValuesForItemList(ItemEb item) {
        nameTextView.setTypeface(null, Typeface.NORMAL);
        rateTextView.setTypeface(null, Typeface.NORMAL);
        amountTextView.setTypeface(null, Typeface.NORMAL);
        nameTextView.setText(ItemUtility.getInstance().getName(item));
        noteTextView.setText(item.getDescription());
        taxTextView.setText(ItemUtility.getInstance().getTaxText(item));
        discountTextView.setText(ItemUtility.getInstance().getDiscountPercentageText(item));
        quantityTextView.setText(ItemUtility.getInstance().getQuantityText(item));
        rateTextView.setText(Utility.getInPriceFormat(item.getPrice()));
        amountTextView.setText(ItemUtility.getInstance().getTotalPriceText(item));
    }


    /**
     * Builds the report value row, in which only name, rate and amount remain visible.
     */
    public void setItemReport(ItemEb item) {

        this.taxTextView.setVisibility(View.GONE);
        this.noteTextView.setVisibility(View.GONE);
        this.discountTextView.setVisibility(View.GONE);
        this.quantityTextView.setVisibility(View.GONE);
        nameTextView.setTypeface(null, Typeface.NORMAL);
        rateTextView.setTypeface(null, Typeface.NORMAL);
        amountTextView.setTypeface(null, Typeface.NORMAL);
        nameTextView.setText(ItemUtility.getInstance().getName(item));
        // The rate column shows quantity text here, lining up with the "Sold Qty." label that
        // setTitlesForReport puts in the same column.
        rateTextView.setText(ItemUtility.getInstance().getQuantityText(item));


        // Amount is the formatted item.getPrice(), not the ItemUtility total text used by the list
        // row.
        amountTextView.setText(Utility.getInPriceFormat(item.getPrice()));
    }

    /**
     * Builds the header for the full list by writing fixed labels into all seven columns and
     * bolding each. It leaves visibility unchanged.
     */
    public void setTitlesForItemList() {
        nameTextView.setText("Name");
        noteTextView.setText("Description");
        taxTextView.setText("Tax");
        discountTextView.setText("Discount");
        quantityTextView.setText("Quantity");
        rateTextView.setText("Rate");
        amountTextView.setText("Amount");

        nameTextView.setTypeface(null, Typeface.BOLD);
        noteTextView.setTypeface(null, Typeface.BOLD);
        taxTextView.setTypeface(null, Typeface.BOLD);
        discountTextView.setTypeface(null, Typeface.BOLD);
        quantityTextView.setTypeface(null, Typeface.BOLD);
        rateTextView.setTypeface(null, Typeface.BOLD);
        amountTextView.setTypeface(null, Typeface.BOLD);

    }

    /**
     * Builds the report header to match setItemReport: the same four columns are hidden, and the
     * rate column is relabelled "Sold Qty." so it heads the quantity text.
     */
    public void setTitlesForReport() {
        nameTextView.setTypeface(null, Typeface.NORMAL);
        rateTextView.setTypeface(null, Typeface.NORMAL);
        amountTextView.setTypeface(null, Typeface.NORMAL);
        this.taxTextView.setVisibility(View.GONE);
        this.noteTextView.setVisibility(View.GONE);
        this.discountTextView.setVisibility(View.GONE);
        this.quantityTextView.setVisibility(View.GONE);

        nameTextView.setText("Name");
        rateTextView.setText("Sold Qty.");
        amountTextView.setText("Amount");

        nameTextView.setTypeface(null, Typeface.BOLD);
        rateTextView.setTypeface(null, Typeface.BOLD);
        amountTextView.setTypeface(null, Typeface.BOLD);

    }

    /**
     * Builds the stock header. The rate column is blanked, so "Name" and "Stock Available" are the
     * only labels; it pairs with setValuesForStockAvailable.
     */
    public void setTitlesForStockAvailable() {
        nameTextView.setTypeface(null, Typeface.NORMAL);
        rateTextView.setTypeface(null, Typeface.NORMAL);
        amountTextView.setTypeface(null, Typeface.NORMAL);
        this.taxTextView.setVisibility(View.GONE);
        this.noteTextView.setVisibility(View.GONE);
        this.discountTextView.setVisibility(View.GONE);
        this.quantityTextView.setVisibility(View.GONE);


        nameTextView.setText("Name");
        rateTextView.setText("");
        amountTextView.setText("Stock Available");

        nameTextView.setTypeface(null, Typeface.BOLD);
        rateTextView.setTypeface(null, Typeface.BOLD);
        amountTextView.setTypeface(null, Typeface.BOLD);

    }

    /**
     * Builds the stock value row. Amount shows ItemUtility's stock-available text for the item.
     */
    public void setValuesForStockAvailable(ItemEb item) {

        this.taxTextView.setVisibility(View.GONE);
        this.noteTextView.setVisibility(View.GONE);
        this.discountTextView.setVisibility(View.GONE);
        this.quantityTextView.setVisibility(View.GONE);
        nameTextView.setTypeface(null, Typeface.NORMAL);
        rateTextView.setTypeface(null, Typeface.NORMAL);
        amountTextView.setTypeface(null, Typeface.NORMAL);
        nameTextView.setText(ItemUtility.getInstance().getName(item));
        amountTextView.setText(ItemUtility.getInstance().getStockAvailableText(item));
        // Clearing rate stops text from an earlier binding of this reused holder from showing in
        // the stock row.
        rateTextView.setText("");
    }
}
