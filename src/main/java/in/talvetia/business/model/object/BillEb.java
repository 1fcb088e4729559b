package in.talvetia.business.model.object;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A bill or an estimate (isBill tells which), stored under its key in the BILLS or ESTIMATE
 * store. It carries a copy of its customer and of the items as they were billed.
 */
public class BillEb {
    String key;
    BillNumber billNumber;
    boolean isBill;
    /**
     * The estimate's state (ACCEPTED, DECLINED, INVOICED, DRAFT) or, for a bill, "Draft" or
     * "Canceled". Bill progress chosen by the user is BillingInfo's billStatus.
     */
    String status;
    CustomerEb customerEb;
    ArrayList<ItemEb> itemEbArrayList;
    double totalQuantity;
    BillingInfo billingInfo;
    PaymentDetails paymentDetails;

    /**
     * Orders bills by the number in their key, oldest first: keys come from
     * SnappyDbUtil.getNewKey as "BILLS:01", "BILLS:02", ... and the lists show the last one on
     * top. Keys without a number compare as text.
     */
    public static Comparator<BillEb> billsComparator = new Comparator<BillEb>() {
        @Override
        public int compare(BillEb billEb, BillEb t1) {
            long first = getKeyNumber(billEb.getKey());
            long second = getKeyNumber(t1.getKey());
            if (first >= 0 && second >= 0) {
                return Long.compare(first, second);
            }
            return String.valueOf(billEb.getKey()).compareTo(String.valueOf(t1.getKey()));
        }

        private long getKeyNumber(String key) {
            if (key == null || key.indexOf(':') < 0) {
                return -1;
            }
            try {
                return Long.parseLong(key.substring(key.lastIndexOf(':') + 1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    };

    public BillEb()
    {}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public BillNumber getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(BillNumber billNumber) {
        this.billNumber = billNumber;
    }

    public boolean isBill() {
        return isBill;
    }

    public void setIsBill(boolean isBill) {
        this.isBill = isBill;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CustomerEb getCustomerEb() {
        return customerEb;
    }

    public void setCustomerEb(CustomerEb customerEb) {
        this.customerEb = customerEb;
    }

    public ArrayList<ItemEb> getItemEbArrayList() {
        return itemEbArrayList;
    }

    public void setItemEbArrayList(ArrayList<ItemEb> itemEbArrayList) {
        this.itemEbArrayList = itemEbArrayList;
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(BillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(PaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }
}
