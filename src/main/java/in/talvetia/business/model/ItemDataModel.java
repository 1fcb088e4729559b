package in.talvetia.business.model;

import java.io.Serializable;

/**
 * A price point or modifier while it is edited: a name and the price as typed (possibly ""). It
 * travels between screens in a Bundle, hence Serializable.
 */
public class ItemDataModel implements Serializable {
    String name;
    String price;

    public ItemDataModel(String name, String price) {
        this.name = name;
        this.price = price;
    }

    public ItemDataModel()
    {}

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
