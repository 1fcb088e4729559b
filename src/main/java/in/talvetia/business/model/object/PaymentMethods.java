/*
 * Collects the payment options to show: bank account, wallet, PayPal email, check address and
 * free-text details. Each of the first four has a checked flag; the free text appears when it is
 * non-empty. toString joins the included options into one string separated by HTML <br> tags. The
 * bank and wallet parts use BankDetailEb.toString and Wallet.toString.
 */
package in.talvetia.business.model.object;

public class PaymentMethods {

    private BankDetailEb bankDetailEb;

    /**
     * Only decides whether paypalEmailAddress appears in toString; the address is kept even when
     * false.
     */
    private boolean isPaypalChecked;

    public boolean isPaypalChecked() {
        return isPaypalChecked;
    }

    public void setPaypalChecked(boolean paypalChecked) {
        isPaypalChecked = paypalChecked;
    }

    public boolean isCheckInfoChecked() {
        return isCheckInfoChecked;
    }

    public void setCheckInfoChecked(boolean checkInfoChecked) {
        isCheckInfoChecked = checkInfoChecked;
    }

    /**
     * Declared after its accessors, which Java allows; it pairs with checkAddress the way
     * isPaypalChecked pairs with the PayPal email.
     */
    private boolean isCheckInfoChecked;

    public PaymentMethods()
    {}

    /**
     * All checked flags start false, so toString on a fresh instance shows only non-empty
     * otherPaymentDetails, plus bank or wallet text once their own flags are set.
     */
    public PaymentMethods(BankDetailEb bankDetailEb, Wallet wallet, String otherPaymentDetails, String paypalEmailAddress, String checkAddress) {
        this.bankDetailEb = bankDetailEb;
        this.wallet = wallet;
        this.otherPaymentDetails = otherPaymentDetails;
        this.paypalEmailAddress = paypalEmailAddress;
        this.checkAddress = checkAddress;
    }

    private Wallet wallet;
    private String otherPaymentDetails;
    private String paypalEmailAddress;
    private String checkAddress;


    public BankDetailEb getBankDetailEb() {
        return bankDetailEb;
    }

    public void setBankDetailEb(BankDetailEb bankDetailEb) {
        this.bankDetailEb = bankDetailEb;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public String getOtherPaymentDetails() {
        return otherPaymentDetails;
    }

    public void setOtherPaymentDetails(String otherPaymentDetails) {
        this.otherPaymentDetails = otherPaymentDetails;
    }

    public String getPaypalEmailAddress() {
        return paypalEmailAddress;
    }

    public void setPaypalEmailAddress(String paypalEmailAddress) {
        this.paypalEmailAddress = paypalEmailAddress;
    }

    public String getCheckAddress() {
        return checkAddress;
    }

    public void setCheckAddress(String checkAddress) {
        this.checkAddress = checkAddress;
    }


    @Override
    public String toString() {
        // bankDetailEb and wallet must be non-null, because their flags are read directly. Parts
        // appear in the fixed order bank, wallet, PayPal, check, other, each followed by <br>. The
        // bank part keeps BankDetailEb's newline-ended lines, so it mixes \n and <br>.
        return (((bankDetailEb.isChecked()) ? "Bank Transfer: " + bankDetailEb.toString() +"<br>" : "") +
                ((wallet.isChecked()) ? "Wallet: " + wallet.toString() +"<br>" : "") +
                ((isPaypalChecked) ? "Paypal email: " + paypalEmailAddress +"<br>" : "") +
                ((isCheckInfoChecked) ? "Check book : " + checkAddress +"<br>" : "") +
                ((otherPaymentDetails != null && otherPaymentDetails.length()>0) ? "Additional payment detail: " + otherPaymentDetails +"<br>" : "")
        );
    }

}
