/*
 * Builds items, customers and bills or estimates with fixed values and saves each one in its store
 * under a key from SnappyDbUtil.getNewKey. The saved object is returned so callers can link
 * records, as a bill links to its customer.
 */
package in.talvetia.business;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillNumber;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PeopleEb;

/**
 * Saves records in the app's stores the way its screens do: under the next free key of the store.
 */
class SearchData {

    /**
     * Every item gets 10, pc and 1, which search rows show as ₹10.00 / 1.0 pc.
     */
    static ItemEb item(String name) {
        ItemEb item = new ItemEb(name, 10, "pc", 1);
        item.setKey(key(DbName.ITEMS));
        save(DbName.ITEMS, item.getKey(), item);
        return item;
    }

    static CustomerEb customer(String name, String phone) {
        CustomerEb customer = new CustomerEb();
        customer.setKey(key(DbName.CUSTOMER));
        // The email is built from the lower-cased name, and the phone is stored as given.
        customer.setPeopleEb(new PeopleEb(name, name.toLowerCase() + "@mail.example", phone));
        save(DbName.CUSTOMER, customer.getKey(), customer);
        return customer;
    }

    /** A bill (or estimate) of 100 for the customer, numbered number. */
    static BillEb bill(DbName store, CustomerEb customer, long number) {
        BillEb bill = new BillEb();
        // The key comes from the store passed in, so the same helper fills both bills and
        // estimates; number shows as INV- followed by it.
        bill.setKey(key(store));
        bill.setCustomerEb(customer);
        bill.setBillNumber(new BillNumber("INV-", number));
        BillingInfo info = new BillingInfo();
        info.setBillingDate("05/03/2024");
        bill.setBillingInfo(info);
        PaymentDetails payment = new PaymentDetails();
        payment.setSubTotalAmount(100);
        bill.setPaymentDetails(payment);
        save(store, bill.getKey(), bill);
        return bill;
    }

    /**
     * Asks the store for its next free key, under which save then writes the record.
     */
    private static String key(DbName store) {
        return new SnappyDbUtil().getNewKey(store.name());
    }

    private static void save(DbName store, String key, Object value) {
        new SnappyDbUtil().saveObjectFromKey(key, store.name(), value);
    }
}
