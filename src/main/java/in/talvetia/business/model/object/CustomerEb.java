/*
 * A customer record combining a person, optional company details, billing and shipping addresses,
 * a note and a GSTIN, each reached through a getter and a setter. The static nameComparator sorts
 * customers by their person's name. It copes with a null customer, a null person or a null name by
 * treating each as nameless.
 */
package in.talvetia.business.model.object;

import java.util.Comparator;

/**
 * A customer, stored in the CUSTOMER store under its key and copied into each bill made for it.
 */
public class CustomerEb {
    String key;
    PeopleEb peopleEb;
    BusinessEb businessEb;
    AddressEb billingAddressEb;
    AddressEb shippAddressEb;
    /**
     * Set through setIsThisABusiness; nothing in this class ties it to businessEb being non-null.
     */
    boolean isThisABusiness;
    String note;
    String GSTIN;

    /**
     * Orders by the person's name, ignoring case. Customers without a name sort after named ones.
     */
    public static Comparator<CustomerEb> nameComparator = new Comparator<CustomerEb>() {
        @Override
        public int compare(CustomerEb customerEb, CustomerEb t1) {
            String first = getName(customerEb);
            String second = getName(t1);
            // A missing name compares as larger, so nameless customers come last. A nameless first
            // against a named second gives 1, the reverse gives -1, and two nameless customers
            // give 0.
            if (first == null || second == null) {
                return first == null ? (second == null ? 0 : 1) : -1;
            }
            // Case is ignored, so "alpha" and "Alpha" compare as 0 and keep their relative order
            // under a stable sort such as Collections.sort.
            return first.compareToIgnoreCase(second);
        }

        private String getName(CustomerEb customerEb) {
            // Gives null for a null customer or for one without a PeopleEb, so both sort like a
            // nameless customer.
            return customerEb != null && customerEb.getPeopleEb() != null ? customerEb.getPeopleEb().getName() : null;
        }
    };

    public CustomerEb()
    {}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PeopleEb getPeopleEb() {
        return peopleEb;
    }

    public void setPeopleEb(PeopleEb peopleEb) {
        this.peopleEb = peopleEb;
    }

    public BusinessEb getBusinessEb() {
        return businessEb;
    }

    public void setBusinessEb(BusinessEb businessEb) {
        this.businessEb = businessEb;
    }

    public AddressEb getBillingAddressEb() {
        return billingAddressEb;
    }

    public void setBillingAddressEb(AddressEb billingAddressEb) {
        this.billingAddressEb = billingAddressEb;
    }

    public AddressEb getShippAddressEb() {
        return shippAddressEb;
    }

    public void setShippAddressEb(AddressEb shippAddressEb) {
        this.shippAddressEb = shippAddressEb;
    }

    public boolean isThisABusiness() {
        return isThisABusiness;
    }

    public void setIsThisABusiness(boolean isThisABusiness) {
        this.isThisABusiness = isThisABusiness;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getGSTIN() {
        return GSTIN;
    }

    public void setGSTIN(String GSTIN) {
        this.GSTIN = GSTIN;
    }
}
