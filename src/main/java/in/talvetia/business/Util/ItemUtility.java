/*
 * Formats the parts of an item line for display: quantity, stock, name with note, discount and tax
 * amounts with their breakdowns, and the line total. Each is built from the item's price, quantity
 * and already-applied tax and discount totals. getTotalTaxDetails sums tax per rate label across a
 * whole order. getCategoryList builds a category filter list read from the SnappyDb store. One
 * shared instance comes from getInstance, and most methods are synchronized on it.
 */
package in.talvetia.business.Util;

import android.text.TextUtils;

import in.talvetia.business.model.object.Category;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemUtility {
    private static ItemUtility itemUtility;

    /**
     * Lazily creates the single instance; it is synchronized so two first callers cannot each
     * build one.
     */
    public static synchronized ItemUtility getInstance() {
        if (itemUtility == null) {
            itemUtility = new ItemUtility();
        }
        return itemUtility;
    }

    /**
     * Starts from the price-formatted applied discount. When a discount list is present, it
     * appends each entry's label in parentheses on a new line: the flat price if positive,
     * otherwise the percentage. Labels join with no separator, so a flat 10 followed by 5 percent
     * reads as the formatted 10 directly followed by 5%.
     */
    public synchronized String getDiscountPercentageText(ItemEb item) {
        String percentageText = "";
        String discountText = Utility.getInPriceFormat(item.getMultitotalAppliedDiscount());
        ArrayList<DiscountEb> discountArrayList = item.getDiscountEbArrayList();
        if ((discountArrayList != null && discountArrayList.size() > 0) || item.getTotalAppliedDiscount() > 0) {
            if (discountArrayList != null) {
                for (int i = 0; i < discountArrayList.size(); i++) {
                    DiscountEb discount = discountArrayList.get(i);
                    String discountPercent = "";
                    if (discount.getPrice() > 0) {
                        discountPercent = discountPercent + Utility.getInPriceFormat(discount.getPrice());
                    } else if (discount.getPercentage() > 0) {
                        discountPercent = discountPercent + Utility.formatFloat(discount.getPercentage()) + "%";
                    }
                    percentageText = percentageText + discountPercent;
                }
                percentageText = discountText + "\n(" + percentageText + ")";
            } else {
                // With no list but a positive total, only the amount is shown.
                percentageText = discountText;
            }
        } else {
            percentageText = discountText;
        }
        return percentageText;
    }

    /**
     * Each tax with a positive percentage adds "name[rate%] " with a trailing space; the others
     * add nothing.
     */
    public synchronized String getTaxText(ItemEb item) {
        String taxText = Utility.getInPriceFormat(item.getMultiTotalAppliedTax());
        String taxPercent = "";
        ArrayList<DiscountEb> taxArrayList = item.getTaxEbArrayList();
        if (taxArrayList != null && taxArrayList.size() > 0) {
            for (int i = 0; i < taxArrayList.size(); i++) {
                DiscountEb tax = taxArrayList.get(i);
                String taxLabel = "";
                if (tax.getPercentage() > 0) {
                    taxLabel = taxLabel + tax.getName() + "[" + Utility.formatFloat(tax.getPercentage()) + "%] ";
                }
                taxPercent = taxPercent + taxLabel;
            }
            taxText = taxText + "\n(" + taxPercent + ")";
        }
        return taxText;
    }


    /**
     * Keys are the same "name[rate%] " labels that getTaxText builds, so equal names with
     * different rates stay separate, and repeats across items accumulate. A null list fails on its
     * first size call.
     */
    public synchronized HashMap<String, Double> getTotalTaxDetails(List<ItemEb> orderedItems) {
        HashMap<String, Double> totalTax = new HashMap<>();
        for (int i = 0; i < orderedItems.size(); i++) {
            ItemEb item = orderedItems.get(i);
            ArrayList<DiscountEb> taxArrayList = item.getTaxEbArrayList();
            if (taxArrayList != null && taxArrayList.size() > 0) {
                String taxPercent = "";
                for (int j = 0; j < taxArrayList.size(); j++) {
                    DiscountEb tax = taxArrayList.get(j);
                    String taxLabel = "";
                    if (tax.getPercentage() > 0) {
                        taxLabel = taxLabel + tax.getName() + "[" + Utility.formatFloat(tax.getPercentage()) + "%] ";
                        // Tax is charged on the discounted line value: price 100, quantity 2,
                        // discount 20 and 5% give (200 - 20) * 5 / 100 = 9.
                        double amount = (item.getPrice() * item.getChangeQuantity() - item.getMultitotalAppliedDiscount()) * tax.getPercentage() / 100;
                        if (totalTax.containsKey(taxLabel)) {
                            totalTax.put(taxLabel, totalTax.get(taxLabel) + amount);
                        } else {
                            totalTax.put(taxLabel, amount);
                        }

                    }
                    taxPercent = taxPercent + taxLabel;
                }
            }
        }
        return totalTax;

    }

    public synchronized String getQuantityText(ItemEb item) {
        String quantityText = Utility.formatFloat(item.getChangeQuantity()) + " " + (item.getUnit() != null ? item.getUnit() : "");
        return quantityText;
    }

    public synchronized String getStockAvailableText(ItemEb item) {
        String quantityText = Utility.formatFloat(item.getStockAvailable()) + " " + (item.getUnit() != null ? item.getUnit() : "");
        return quantityText;
    }

    public synchronized String getName(ItemEb item) {
        String nameText = "";

        if (item.getDescription() != null && !TextUtils.isEmpty(item.getDescription())) {
            nameText = "\n(Note: " + item.getDescription() + ")";
        }
        return item.getName() + nameText;
    }

    public synchronized String getTotalPriceText(ItemEb item) {
        return Utility.getInPriceFormat(getPrice(item));
    }

    /**
     * Line total is price times quantity, plus tax, minus discount, e.g. 100 * 2 + 9 - 20 = 189.
     */
    public double getPrice(ItemEb item) {
        return item.getPrice() * item.getChangeQuantity() + item.getMultiTotalAppliedTax() - item.getMultitotalAppliedDiscount();
    }

    /**
     * Returns "ALL" followed by the stored category names in their stored order, so the array is
     * one longer than the list; a null list yields just "ALL".
     */
    public String[] getCategoryList() {
        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
        ArrayList<Category> categoryList = snappyDbUtil.getAllCategoryFromDB();
        if (categoryList != null) {
            String[] all = new String[categoryList.size() + 1];
            all[0] = "ALL";
            if (categoryList != null && categoryList.size() > 0) {
                for (int i = 0; i < categoryList.size(); i++) {
                    all[i + 1] = categoryList.get(i).getCategory();
                }
            }
            return all;

        }
        String[] all = new String[1];
        all[0] = "ALL";
        return all;
    }

    public String getHSNNumber(String hsnNumber) {
        return "HSN/SCN: " + hsnNumber;
    }
}
