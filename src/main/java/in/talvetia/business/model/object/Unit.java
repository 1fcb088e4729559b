package in.talvetia.business.model.object;

/**
 * A unit of measure the user added for items, stored in the UNIT store under its key.
 */
public class Unit {
    String key;
    String unit;

    public Unit(String key, String unit) {
        this.key = key;
        this.unit = unit;
    }

    public Unit()
    {}

    public String getKey() {
        return key;
    }

    public String getUnit() {
        return unit;
    }
}
