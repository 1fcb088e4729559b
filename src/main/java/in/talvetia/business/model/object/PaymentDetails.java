package in.talvetia.business.model.object;

/**
 * The amounts of a bill. Only the parts are stored: the sub total (the items' prices times their
 * quantities), the exclusive tax and discount, the shipping and adjustment charges and the amount
 * paid. The total and the due are worked out from them, so they can never disagree.
 */
public class PaymentDetails {
    double subTotalAmount;
    /**
     * Tax added on top of the sub total: the items' exclusive taxes plus any tax on the total,
     * which taxOnTotalDetails describes.
     */
    double totalTax;
    /**
     * Discount taken off the sub total (the items' exclusive discounts plus any on the total).
     */
    double totalDiscount;
    double shippingCharges;
    double adjustmentPrice;
    double paidAmount;
    /**
     * Labels of the shipping charges and of the adjustment.
     */
    String extraPriceName1;
    String extraPriceName2;
    /**
     * Empty when no tax is on the total: the receipt and the lengthy PDF print it as it is.
     */
    String taxOnTotalDetails = "";
    String paymentMode;

    public PaymentDetails()
    {}

    /**
     * Sub total + tax - discount + shipping + adjustment. For example 1000 + 90 - 50 + 40 + 0 =
     * 1080.
     */
    public double getTotalPrice() {
        return subTotalAmount + totalTax - totalDiscount + shippingCharges + adjustmentPrice;
    }

    /**
     * What is still owed: the total less the amount paid. 0 means the bill is paid.
     */
    public double getDueAmount() {
        return getTotalPrice() - paidAmount;
    }

    /**
     * Records a payment by the due left after it: the paid amount becomes total - due. Set the
     * amounts first, since the total is read here.
     */
    public void setDueAmount(double dueAmount) {
        this.paidAmount = getTotalPrice() - dueAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getSubTotalAmount() {
        return subTotalAmount;
    }

    public void setSubTotalAmount(double subTotalAmount) {
        this.subTotalAmount = subTotalAmount;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public double getShippingCharges() {
        return shippingCharges;
    }

    public void setShippingCharges(double shippingCharges) {
        this.shippingCharges = shippingCharges;
    }

    public double getAdjustmentPrice() {
        return adjustmentPrice;
    }

    public void setAdjustmentPrice(double adjustmentPrice) {
        this.adjustmentPrice = adjustmentPrice;
    }

    public String getExtraPriceName1() {
        return extraPriceName1;
    }

    public void setExtraPriceName1(String extraPriceName1) {
        this.extraPriceName1 = extraPriceName1;
    }

    public String getExtraPriceName2() {
        return extraPriceName2;
    }

    public void setExtraPriceName2(String extraPriceName2) {
        this.extraPriceName2 = extraPriceName2;
    }

    public String getTaxOnTotalDetails() {
        return taxOnTotalDetails;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }
}
