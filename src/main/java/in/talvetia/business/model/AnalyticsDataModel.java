/*
 * A mutable holder in which every field has a getter and a setter. Each field keeps its Java
 * default (null, 0 or 0.0) until a setter runs. No setter checks or derives anything, so paid plus
 * due only matches the amount if the caller fills them consistently.
 */
package in.talvetia.business.model;

/**
 * The sums of the bills of one period (a day, month or year, named by date) for the report.
 */
public class AnalyticsDataModel {
    String date;
    double totalAmout;
    double totalPaid;
    double totalDue;
    double totalTax;
    double totalDiscount;
    /**
     * Held as a double so that fractional quantities can be summed, unlike totalNumberOfBills,
     * which is a whole count.
     */
    double noOfItems;
    int totalNumberOfBills;

    public AnalyticsDataModel()
    {}

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getTotalAmout() {
        return totalAmout;
    }

    public void setTotalAmout(double totalAmout) {
        this.totalAmout = totalAmout;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public double getTotalDue() {
        return totalDue;
    }

    public void setTotalDue(double totalDue) {
        this.totalDue = totalDue;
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

    public double getNoOfItems() {
        return noOfItems;
    }

    public void setNoOfItems(double noOfItems) {
        this.noOfItems = noOfItems;
    }

    public int getTotalNumberOfBills() {
        return totalNumberOfBills;
    }

    public void setTotalNumberOfBills(int totalNumberOfBills) {
        this.totalNumberOfBills = totalNumberOfBills;
    }
}
