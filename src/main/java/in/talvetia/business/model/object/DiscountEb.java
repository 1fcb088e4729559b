/*
 * Extends TaxEb with a price, an isPrice flag, an optional linked TaxEb and its own checked flag.
 * Constructors either pass name, percentage and total-flag up to TaxEb, or copy them from an
 * existing TaxEb.
 */
package in.talvetia.business.model.object;

public class DiscountEb extends TaxEb {
    double price;
    boolean isPrice;
    TaxEb taxEb;
    /**
     * Hides TaxEb's isChecked. The overrides below read and write this field, so TaxEb's copy
     * stays false for a DiscountEb.
     */
    boolean isChecked;



    public DiscountEb()
    {}

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public DiscountEb(String name, double percentage, boolean isApplicableOnTotal, double price, boolean isPrice) {
        super(name, percentage, isApplicableOnTotal);
        this.price = price;
        this.isPrice = isPrice;
    }

    public DiscountEb(String name, String key, double percentage, boolean isApplicableOnTotal, double price, boolean isPrice) {
        super(name, key, percentage, isApplicableOnTotal);
        this.price = price;
        this.isPrice = isPrice;
    }

    /**
     * Calls TaxEb's empty constructor, so name stays null and percentage 0 unless set later.
     */
    public DiscountEb(double price, boolean isPrice, TaxEb taxEb) {
        this.price = price;
        this.isPrice = isPrice;
        this.taxEb = taxEb;
    }
    /**
     * Copies only percentage, name and isApplicableOnTotal. Key and description stay null, and the
     * taxEb field is not set to the argument.
     */
    public DiscountEb(TaxEb taxEb){
        this.percentage = taxEb.getPercentage();
        this.name = taxEb.getName();
        this.isApplicableOnTotal = taxEb.isApplicableOnTotal();
    }

    public double getPrice() {
        return price;
    }

    public TaxEb getTaxEb() {
        return taxEb;
    }

    public void setTaxEb(TaxEb taxEb) {
        this.taxEb = taxEb;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isPrice() {
        return isPrice;
    }

    public void setIsPrice(boolean isPrice) {
        this.isPrice = isPrice;
    }



}
