/*
 * Describes a tax by name, percentage, whether it applies on the total, a description, a key and a
 * checked flag. DiscountEb extends it and reuses these fields through the constructors and direct
 * field access.
 */
package in.talvetia.business.model.object;

public class TaxEb {
    String name;
    double percentage;
    boolean isApplicableOnTotal;
    String discription;

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    /**
     * Declared between methods; DiscountEb overrides its accessors with its own separate field.
     */
    boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    /**
     * Leaves key and description null and isChecked false.
     */
    public TaxEb(String name, double percentage, boolean isApplicableOnTotal) {
        this.name = name;
        this.percentage = percentage;
        this.isApplicableOnTotal = isApplicableOnTotal;
    }

    public TaxEb(String name, String key,double percentage, boolean isApplicableOnTotal) {
        this.name = name;
        this.key = key;
        this.percentage = percentage;
        this.isApplicableOnTotal = isApplicableOnTotal;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * One of two setPercentage overloads. A double argument selects this one and a float selects
     * the other; both store into the double field.
     */
    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    /**
     * Set only through the four-argument constructor or setKey.
     */
    String key;


    public TaxEb()

    {}
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public double getPercentage() {
        return percentage;
    }
    /**
     * A float argument is widened to double, so 0.1f is stored as about 0.10000000149, not exactly
     * 0.1.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
    public boolean isApplicableOnTotal() {
        return isApplicableOnTotal;
    }
    public void setIsApplicableOnTotal(boolean isApplicableOnTotal) {
        this.isApplicableOnTotal = isApplicableOnTotal;
    }



}
