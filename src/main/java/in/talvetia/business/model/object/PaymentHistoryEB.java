/*
 * Groups a list of PaymentStatusEB entries under one key, with no logic beyond storing them.
 */
package in.talvetia.business.model.object;

import java.util.ArrayList;

public class PaymentHistoryEB {
    String key;
    /**
     * Stored and returned by reference; the empty constructor leaves it null.
     */
    ArrayList<PaymentStatusEB> paymentStatusEBArrayList;

    public PaymentHistoryEB(String key, ArrayList<PaymentStatusEB> paymentStatusEBArrayList) {
        this.key = key;
        this.paymentStatusEBArrayList = paymentStatusEBArrayList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<PaymentStatusEB> getPaymentStatusEBArrayList() {
        return paymentStatusEBArrayList;
    }

    public void setPaymentStatusEBArrayList(ArrayList<PaymentStatusEB> paymentStatusEBArrayList) {
        this.paymentStatusEBArrayList = paymentStatusEBArrayList;
    }

    public PaymentHistoryEB()
    {}
}
