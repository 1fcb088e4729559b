/*
 * Groups a list of BillStatusEb entries under one key, with no logic beyond storing them.
 */
package in.talvetia.business.model.object;

import java.util.ArrayList;

public class BillStatusHistory {

    String key;
    /**
     * Public as well as reachable through getter and setter. The list is stored and returned by
     * reference, so callers' changes show here; the empty constructor leaves it null.
     */
    public ArrayList<BillStatusEb> billStatusEbs;

    public BillStatusHistory(String key, ArrayList<BillStatusEb> billStatusEbs) {
        this.key = key;
        this.billStatusEbs = billStatusEbs;
    }

    public BillStatusHistory()
    {}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<BillStatusEb> getBillStatusEbs() {
        return billStatusEbs;
    }

    public void setBillStatusEbs(ArrayList<BillStatusEb> billStatusEbs) {
        this.billStatusEbs = billStatusEbs;
    }
}
