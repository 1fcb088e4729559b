/*
 * Holds a mobile wallet's phone number and provider, plus a checked flag. PaymentMethods reads the
 * flag before including the wallet's toString text.
 */
package in.talvetia.business.model.object;

public class Wallet {
    private boolean isChecked;
    private String phoneNumber;
    private String walletCompany;

    public Wallet()
    {

    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Sets phone and company only; isChecked stays false until setChecked is called.
     */
    public Wallet(String phoneNumber, String walletCompany) {
        this.phoneNumber = phoneNumber;
        this.walletCompany = walletCompany;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWalletCompany() {
        return walletCompany;
    }

    public void setWalletCompany(String walletCompany) {
        this.walletCompany = walletCompany;
    }

    @Override
    public String toString() {
        // Prints both values as stored. For example, phone "12345" and company "X" give "Mobile
        // Number : 12345 - by X".
        return ( "Mobile Number : " + getPhoneNumber() +
                " - by " + getWalletCompany());


    }
}
