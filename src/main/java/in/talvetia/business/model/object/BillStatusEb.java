package in.talvetia.business.model.object;

/**
 * One change of a bill's status: the status chosen, when as text and when in milliseconds.
 */
public class BillStatusEb {
    String date;
    String status;
    long time;

    public BillStatusEb(String date, String status, long time) {
        this.date = date;
        this.status = status;
        this.time = time;
    }

    public BillStatusEb()
    {}

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }
}
