/*
 * Holds one line item on top of NamePrice's name and price: unit, quantity, tax and discount
 * flags, per-item tax and discount lists, price points, modifiers, stored totals, catalogue fields
 * and numbered spare fields. Every value is set through a constructor or setter and read back
 * unchanged; nothing here computes totals from price and quantity. Two static comparators order
 * item lists, one by name ignoring case and one by changeQuantity in descending order.
 */
package in.talvetia.business.model.object;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Name and price live in NamePrice and are passed up through super(name, price) in the non-empty
 * constructors.
 */
public class ItemEb extends NamePrice {
    /**
     * Both exclusivity flags are only stored; the shorter constructors leave them false.
     */
    boolean isTaxExclusive;
    boolean isDiscountExclusive;
    boolean isItemChecked;
    String unit;
    double quantity;
    /**
     * Not derived from price and quantity here. It is zero unless passed to the longest
     * constructor or set through its setter.
     */
    double multipliedPrice;
    String description;
    String key;
    /**
     * Stored as given, with no check against quantity.
     */
    double stockAvailable;
    double extraDouble2;
    double extraDouble3;
    double extraDouble4;
    double extraDouble5;
    boolean isItemForTrackOnSale;
    boolean extraBoolean2;
    boolean extraBoolean3;
    boolean extraBoolean4;
    boolean extraBoolean5;
    /**
     * The four applied totals are plain stored values, zero by default. The "multi" pair is kept
     * separately from the other pair, and nothing in this class links them.
     */
    double totalAppliedDiscount;
    double multitotalAppliedDiscount;
    double totalAppliedTax;
    double multiTotalAppliedTax;
    String category;
    String sku;
    String hsnSacNumber;
    String extraString4;
    String extraString5;
    String imageUrl;
    int extraInt1;
    int extraInt2;
    int extraInt3;
    int extraInt4;
    int extraInt5;
    /**
     * Starts at 1 rather than 0, so an item never given a change quantity sorts as 1. For example,
     * items with 0.5, default and 3 order as 3, 1, 0.5.
     */
    double changeQuantity =1;
    /**
     * Tax entries are held as DiscountEb, the TaxEb subclass, so each can also carry a price and
     * isPrice flag.
     */
    ArrayList<DiscountEb> taxEbArrayList;
    ArrayList<DiscountEb> discountEbArrayList;
    /**
     * Price points and modifiers share the NamePrice type. Every constructor below stores these
     * lists by reference, so later changes to a passed list show in the item.
     */
    ArrayList<NamePrice> pricePointArrayList;
    ArrayList<NamePrice> modifiersArrayList;


    /**
     * Orders by upper-cased name, so case does not affect order. "apple" vs "Banana" compares
     * "APPLE" with "BANANA" and puts apple first, whereas a plain compareTo would put "Banana"
     * first because 'B' is below 'a'.
     */
    public static Comparator<ItemEb> itemEbComparator = new Comparator<ItemEb>() {
        @Override
        public int compare(ItemEb itemEb, ItemEb t1) {
            // A null item or a null name gives null here, so such items never throw in this
            // comparator.
            String firstItem = (itemEb!= null && itemEb.getName()!=null ? itemEb.getName().toUpperCase() : null) ;
            String SecondItem = (t1!= null && t1.getName()!=null ? t1.getName().toUpperCase() : null) ;
            if (firstItem != null && SecondItem != null) {
                return firstItem.compareTo(SecondItem);
            } else {
                return 0;
            }
        }
    };

    // Orders items by changed quantity, largest first
    public static Comparator<ItemEb> itemEbQuantityComparator = new Comparator<ItemEb>() {
        @Override
        public int compare(ItemEb itemEb, ItemEb t1) {

                // The arguments are swapped to get descending order. compare(item with 5, item
                // with 2) returns Double.compare(2, 5) = -1, so 5 comes first. Both items must be
                // non-null.
                return Double.compare(t1.getChangeQuantity(), itemEb.getChangeQuantity());
        }
    };



    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getMultipliedPrice() {
        return multipliedPrice;
    }

    public void setMultipliedPrice(double multipliedPrice) {
        this.multipliedPrice = multipliedPrice;
    }



    public boolean isItemChecked() {
        return isItemChecked;
    }

    public void setItemChecked(boolean itemChecked) {
        isItemChecked = itemChecked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }





    /**
     * Leaves every field at its default, so all four lists are null and changeQuantity is 1.
     */
    public ItemEb() {
    }

    /**
     * Sets only name, price, unit and quantity. The lists stay null and the flags false.
     */
    public ItemEb(String name, double price, String unit, double quantity) {
        super(name, price);
        this.unit = unit;
        this.quantity = quantity;
    }

    /**
     * The only constructor that takes multipliedPrice, description, key and the three flags
     * together.
     */
    public ItemEb(String name, double price, String unit, double quantity, double multipliedPrice, String description, String key, boolean isTaxExclusive, boolean isDiscountExclusive, boolean isItemChecked, ArrayList<DiscountEb> taxEbArrayList, ArrayList<DiscountEb> discountEbArrayList, ArrayList<NamePrice> pricePointArrayList, ArrayList<NamePrice> modifiersArrayList) {
        super(name, price);
        this.unit = unit;
        this.quantity = quantity;
        this.multipliedPrice = multipliedPrice;
        this.description = description;
        this.key = key;
        this.isTaxExclusive = isTaxExclusive;
        this.isDiscountExclusive = isDiscountExclusive;
        this.isItemChecked = isItemChecked;
        this.taxEbArrayList = taxEbArrayList;
        this.discountEbArrayList = discountEbArrayList;
        this.pricePointArrayList = pricePointArrayList;
        this.modifiersArrayList = modifiersArrayList;
    }

    /**
     * Sets the four lists but leaves description, key, flags and multipliedPrice at their
     * defaults.
     */
    public ItemEb(String name, double price, String unit, double quantity, ArrayList<DiscountEb> taxEbArrayList, ArrayList<DiscountEb> discountEbArrayList, ArrayList<NamePrice> pricePointArrayList, ArrayList<NamePrice> modifiersArrayList) {
        super(name, price);
        this.unit = unit;
        this.quantity = quantity;
        this.taxEbArrayList = taxEbArrayList;
        this.discountEbArrayList = discountEbArrayList;
        this.pricePointArrayList = pricePointArrayList;
        this.modifiersArrayList = modifiersArrayList;
    }

    /**
     * Same as the previous overload plus description; key stays null.
     */
    public ItemEb(String name, double price, String unit, double quantity, ArrayList<DiscountEb> taxEbArrayList, ArrayList<DiscountEb> discountEbArrayList, ArrayList<NamePrice> pricePointArrayList, ArrayList<NamePrice> modifiersArrayList, String description) {
        super(name, price);
        this.unit = unit;
        this.quantity = quantity;
        this.taxEbArrayList = taxEbArrayList;
        this.discountEbArrayList = discountEbArrayList;
        this.pricePointArrayList = pricePointArrayList;
        this.modifiersArrayList = modifiersArrayList;
        this.description = description;
    }

    /**
     * Same as the previous overload plus key.
     */
    public ItemEb(String name, double price, String unit, double quantity, ArrayList<DiscountEb> taxEbArrayList, ArrayList<DiscountEb> discountEbArrayList, ArrayList<NamePrice> pricePointArrayList, ArrayList<NamePrice> modifiersArrayList, String description, String key) {
        super(name, price);
        this.unit = unit;
        this.quantity = quantity;
        this.taxEbArrayList = taxEbArrayList;
        this.discountEbArrayList = discountEbArrayList;
        this.pricePointArrayList = pricePointArrayList;
        this.modifiersArrayList = modifiersArrayList;
        this.description = description;
        this.key = key;
    }

    public boolean isTaxExclusive() {
        return isTaxExclusive;
    }

    public void setIsTaxExclusive(boolean taxExclusive) {
        isTaxExclusive = taxExclusive;
    }

    public boolean isDiscountExclusive() {
        return isDiscountExclusive;
    }

    public void setIsDiscountExclusive(boolean discountExclusive) {
        isDiscountExclusive = discountExclusive;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public ArrayList<DiscountEb> getTaxEbArrayList() {
        return taxEbArrayList;
    }

    public void setTaxEbArrayList(ArrayList<DiscountEb> taxEbArrayList) {
        this.taxEbArrayList = taxEbArrayList;
    }

    public ArrayList<DiscountEb> getDiscountEbArrayList() {
        return discountEbArrayList;
    }

    public void setDiscountEbArrayList(ArrayList<DiscountEb> discountEbArrayList) {
        this.discountEbArrayList = discountEbArrayList;
    }

    public ArrayList<NamePrice> getPricePointArrayList() {
        return pricePointArrayList;
    }

    public void setPricePointArrayList(ArrayList<NamePrice> pricePointArrayList) {
        this.pricePointArrayList = pricePointArrayList;
    }

    public ArrayList<NamePrice> getModifiersArrayList() {
        return modifiersArrayList;
    }

    public void setModifiersArrayList(ArrayList<NamePrice> modifiersArrayList) {
        this.modifiersArrayList = modifiersArrayList;
    }

    /**
     * Read by itemEbQuantityComparator, so changing it alters where the item lands in a quantity
     * sort.
     */
    public double getChangeQuantity() {
        return changeQuantity;
    }

    public void setChangeQuantity(double changeQuantity) {
        this.changeQuantity = changeQuantity;
    }


    public double getStockAvailable() {
        return stockAvailable;
    }

    public void setStockAvailable(double stockAvailable) {
        this.stockAvailable = stockAvailable;
    }

    public double getExtraDouble2() {
        return extraDouble2;
    }

    public void setExtraDouble2(double extraDouble2) {
        this.extraDouble2 = extraDouble2;
    }

    public double getExtraDouble3() {
        return extraDouble3;
    }

    public void setExtraDouble3(double extraDouble3) {
        this.extraDouble3 = extraDouble3;
    }

    public double getExtraDouble4() {
        return extraDouble4;
    }

    public void setExtraDouble4(double extraDouble4) {
        this.extraDouble4 = extraDouble4;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Getter and setter names use SKU while the field is sku.
     */
    public String getSKU() {
        return sku;
    }

    public void setSKU(String sku) {
        this.sku = sku;
    }

    /**
     * Getter and setter use HSN_SAC_number for the hsnSacNumber field.
     */
    public String getHSN_SAC_number() {
        return hsnSacNumber;
    }

    public void setHSN_SAC_number(String hsnSacNumber) {
        this.hsnSacNumber = hsnSacNumber;
    }

    public String getExtraString4() {
        return extraString4;
    }

    public void setExtraString4(String extraString4) {
        this.extraString4 = extraString4;
    }

    public String getExtraString5() {
        return extraString5;
    }

    public void setExtraString5(String extraString5) {
        this.extraString5 = extraString5;
    }

    public int getExtraInt1() {
        return extraInt1;
    }

    public void setExtraInt1(int extraInt1) {
        this.extraInt1 = extraInt1;
    }

    public int getExtraInt2() {
        return extraInt2;
    }

    public void setExtraInt2(int extraInt2) {
        this.extraInt2 = extraInt2;
    }

    public int getExtraInt3() {
        return extraInt3;
    }

    public void setExtraInt3(int extraInt3) {
        this.extraInt3 = extraInt3;
    }

    public int getExtraInt4() {
        return extraInt4;
    }

    public void setExtraInt4(int extraInt4) {
        this.extraInt4 = extraInt4;
    }

    public int getExtraInt5() {
        return extraInt5;
    }

    public void setExtraInt5(int extraInt5) {
        this.extraInt5 = extraInt5;
    }

    public double getTotalAppliedDiscount() {
        return totalAppliedDiscount;
    }

    public void setTotalAppliedDiscount(double totalAppliedDiscount) {
        this.totalAppliedDiscount = totalAppliedDiscount;
    }

    public double getMultitotalAppliedDiscount() {
        return multitotalAppliedDiscount;
    }

    public void setMultitotalAppliedDiscount(double multitotalAppliedDiscount) {
        this.multitotalAppliedDiscount = multitotalAppliedDiscount;
    }

    public double getTotalAppliedTax() {
        return totalAppliedTax;
    }

    public void setTotalAppliedTax(double totalAppliedTax) {
        this.totalAppliedTax = totalAppliedTax;
    }

    public double getMultiTotalAppliedTax() {
        return multiTotalAppliedTax;
    }

    public void setMultiTotalAppliedTax(double multiTotalAppliedTax) {
        this.multiTotalAppliedTax = multiTotalAppliedTax;
    }

    public double getExtraDouble5() {
        return extraDouble5;
    }

    public void setExtraDouble5(double extraDouble5) {
        this.extraDouble5 = extraDouble5;
    }

    /**
     * Stored alongside the numbered extraBoolean fields, with no logic attached in this class.
     */
    public boolean isItemForTrackOnSale() {
        return isItemForTrackOnSale;
    }

    public void setItemForTrackOnSale(boolean itemForTrackOnSale) {
        isItemForTrackOnSale = itemForTrackOnSale;
    }

    public boolean isExtraBoolean2() {
        return extraBoolean2;
    }

    public void setExtraBoolean2(boolean extraBoolean2) {
        this.extraBoolean2 = extraBoolean2;
    }

    public boolean isExtraBoolean3() {
        return extraBoolean3;
    }

    public void setExtraBoolean3(boolean extraBoolean3) {
        this.extraBoolean3 = extraBoolean3;
    }

    public boolean isExtraBoolean4() {
        return extraBoolean4;
    }

    public void setExtraBoolean4(boolean extraBoolean4) {
        this.extraBoolean4 = extraBoolean4;
    }

    public boolean isExtraBoolean5() {
        return extraBoolean5;
    }

    public void setExtraBoolean5(boolean extraBoolean5) {
        this.extraBoolean5 = extraBoolean5;
    }
}
