package in.talvetia.business.model.object;

/**
 * The descriptive side of a bill or estimate: its dates, status, notes and whether it was
 * cancelled. Dates are text as Utility formats them (dd/MM/yyyy).
 */
public class BillingInfo {
    String billingDate;
    /**
     * The due date of a bill (a delivery date when isADeliveryDate), or the expiry date of an
     * estimate. Set when the bill is saved, from the chosen payment terms or a picked date.
     */
    String dueDate;
    String paidDate;
    boolean isADeliveryDate;
    String billStatus;
    boolean isCanceled;
    String orderNumber;
    String salesPerson;
    String customerNotes;
    String termsAndCondition;

    public BillingInfo()
    {}

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public boolean isADeliveryDate() {
        return isADeliveryDate;
    }

    public void setIsADeliveryDate(boolean isADeliveryDate) {
        this.isADeliveryDate = isADeliveryDate;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSalesPerson() {
        return salesPerson;
    }

    public void setSalesPerson(String salesPerson) {
        this.salesPerson = salesPerson;
    }

    public String getCustomerNotes() {
        return customerNotes;
    }

    public void setCustomerNotes(String customerNotes) {
        this.customerNotes = customerNotes;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }

    public void setTermsAndCondition(String termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }
}
