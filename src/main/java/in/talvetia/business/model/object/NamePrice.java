package in.talvetia.business.model.object;

import java.util.Comparator;

/**
 * A name with a price: a price point or modifier of an item, or a row of a report. ItemEb extends
 * it and overrides getKey and setKey with its own field.
 */
public class NamePrice {
    String name;
    double price;
    boolean isChecked;
    String key;

    /**
     * Largest price first, so the biggest shares come at the top of a report.
     */
    public static Comparator<NamePrice> priceComparable = new Comparator<NamePrice>() {
        @Override
        public int compare(NamePrice namePrice, NamePrice t1) {
            return Double.compare(t1.getPrice(), namePrice.getPrice());
        }
    };

    public NamePrice(String name, double price) {
        this.name = name;
        this.price = price;
    }

    public NamePrice()
    {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
