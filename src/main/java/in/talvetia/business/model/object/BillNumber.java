/*
 * Holds a bill number as a text prefix plus a numeric part, together with a key, a checked flag
 * and a prefix-allowed flag. toString is the one place where the prefix and number are joined into
 * the shown bill number.
 */
package in.talvetia.business.model.object;

public class BillNumber {
    String prifix;
    long number;
    /**
     * Only stored and returned. toString ignores it, and the two-argument constructor leaves it
     * false.
     */
    boolean isPrifixAllowed;
    String key;
    boolean isChecked;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public BillNumber(String prifix, long number) {
        this.prifix = prifix;
        this.number = number;
    }

    public BillNumber(String prifix, long number, boolean isPrifixAllowed) {
        this.prifix = prifix;
        this.number = number;
        this.isPrifixAllowed = isPrifixAllowed;
    }

    public BillNumber()
    {}

    public String getPrifix() {
        return prifix;
    }

    public void setPrifix(String prifix) {
        this.prifix = prifix;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public boolean isPrifixAllowed() {
        return isPrifixAllowed;
    }

    public void setIsPrifixAllowed(boolean isPrifixAllowed) {
        this.isPrifixAllowed = isPrifixAllowed;
    }

    @Override
    public String toString() {
        // A number of 0 counts as "no numeric part". Prefix "INV" with 0 gives "INV", and with 42
        // gives "INV42".
        return (number == 0) ? prifix : prifix + number;
    }
}
