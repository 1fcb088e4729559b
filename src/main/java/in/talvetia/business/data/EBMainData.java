/*
 * Holds one process-wide instance, made on the first getInstance call, so every screen that calls
 * it reads and replaces the same lists. Getters hand out the live lists, so adding to a returned
 * list changes what other screens see; nothing here writes back to the stores.
 */
package in.talvetia.business.data;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentMethods;

import java.util.ArrayList;

/**
 * The lists last read from the stores, shared in memory between screens. The setters keep the
 * given list itself, not a copy; the lists start empty and the payment methods are read from the
 * store while none are held.
 */
public class EBMainData {

    private static EBMainData instance;

    private ArrayList<ItemEb> itemList = new ArrayList<>();
    private ArrayList<CustomerEb> customerList = new ArrayList<>();
    private ArrayList<BillEb> billsList = new ArrayList<>();
    private ArrayList<BillEb> estimateList = new ArrayList<>();
    private PaymentMethods paymentMethods;

    private EBMainData() {
    }

    /**
     * Synchronized so two threads calling this first at the same time cannot make two instances;
     * later calls only return the one already held.
     */
    public static synchronized EBMainData getInstance() {
        if (instance == null) {
            instance = new EBMainData();
        }
        return instance;
    }

    public ArrayList<ItemEb> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<ItemEb> itemList) {
        this.itemList = itemList;
    }

    public ArrayList<CustomerEb> getCustomerList() {
        return customerList;
    }

    public void setCustomerList(ArrayList<CustomerEb> customerList) {
        this.customerList = customerList;
    }

    public ArrayList<BillEb> getbillsList() {
        return billsList;
    }

    public void setBillsList(ArrayList<BillEb> billsList) {
        this.billsList = billsList;
    }

    public ArrayList<BillEb> getEstimateList() {
        return estimateList;
    }

    public void setEstimateList(ArrayList<BillEb> estimateList) {
        this.estimateList = estimateList;
    }

    public PaymentMethods getPaymentMethods() {
        // If the store lookup gives null, the field stays null and the store is read again on the
        // next call.
        if (paymentMethods == null) {
            paymentMethods = (PaymentMethods) new SnappyDbUtil().getObjectFromKey(EbKeys.PAYMENT_METHOD.name(), DbName.PAYMENT_METHOD.name(), PaymentMethods.class);
        }
        return paymentMethods;
    }

    /**
     * Setting null makes the next getPaymentMethods call read the store again.
     */
    public void setPaymentMethods(PaymentMethods paymentMethods) {
        this.paymentMethods = paymentMethods;
    }
}
