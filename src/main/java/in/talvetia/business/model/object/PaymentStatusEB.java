package in.talvetia.business.model.object;

/**
 * One recorded payment of a bill: the amount paid, the due left after it, the bill's key, and
 * when, as text and in milliseconds.
 */
public class PaymentStatusEB {
    double paidAmount;
    double dueAmount;
    String key;
    String date;
    long time;

    public PaymentStatusEB(double paidAmount, double dueAmount, String key, String date, long time) {
        this.paidAmount = paidAmount;
        this.dueAmount = dueAmount;
        this.key = key;
        this.date = date;
        this.time = time;
    }

    public PaymentStatusEB()
    {}

    public double getPaidAmount() {
        return paidAmount;
    }

    public double getDueAmount() {
        return dueAmount;
    }

    public String getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }
}
