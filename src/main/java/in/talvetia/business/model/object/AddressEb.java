package in.talvetia.business.model.object;

/**
 * A postal address. fullAddress is the one-line form shown and printed; when it was not given
 * (by the map picker) it is built from the parts.
 */
public class AddressEb {
    String street;
    String city;
    String state;
    String pincode;
    String country;
    String fullAddress;
    double latitude;
    double longitude;

    /**
     * For an address typed in parts; the one-line form is built from them.
     */
    public AddressEb(String street, String city, String state, String pincode, String country) {
        this.street = street;
        this.city = city;
        this.state = state;
        this.pincode = pincode;
        this.country = country;
    }

    /**
     * For an address picked on the map, with the geocoder's one-line form and the point.
     */
    public AddressEb(String street, String city, String state, String pincode, String country, String fullAddress, double latitude, double longitude) {
        this(street, city, state, pincode, country);
        this.fullAddress = fullAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public AddressEb()
    {}

    /**
     * The stored one-line form, or else the parts joined as "street, city, state, country -
     * pincode", leaving out empty parts. Never null: an address without any part gives "".
     */
    public String getFullAddress() {
        if (fullAddress != null) {
            return fullAddress;
        }
        return join(street, city, state, pincode, country);
    }

    /**
     * Stores the one-line form built from the given parts, or null when all of them are empty.
     */
    public void setFullAddress(String street, String city, String state, String pincode, String country) {
        String address = join(street, city, state, pincode, country);
        this.fullAddress = address.length() > 0 ? address : null;
    }

    private static String join(String street, String city, String state, String pincode, String country) {
        StringBuilder builder = new StringBuilder();
        String[] parts = {street, city, state, country};
        for (String part : parts) {
            if (part != null && part.trim().length() > 0) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part.trim());
            }
        }
        if (pincode != null && pincode.trim().length() > 0) {
            builder.append(builder.length() > 0 ? " - " : "").append(pincode.trim());
        }
        return builder.toString();
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The one-line form, "" for an empty address.
     */
    @Override
    public String toString() {
        return getFullAddress();
    }
}
