package in.talvetia.business.model.object;

/**
 * An item category the user added, stored in the CATEGORY store under its key.
 */
public class Category {
    String key;
    String category;

    public Category(String key, String category) {
        this.key = key;
        this.category = category;
    }

    public Category()
    {}

    public String getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }
}
