/*
 * Holds one bank account's payment details (holder name, IFSC-style code, account number, bank
 * name), a label for the code, and a checked flag. PaymentMethods reads the flag to decide whether
 * to include this account. It then embeds the text that toString builds from these fields.
 */
package in.talvetia.business.model.object;

public class BankDetailEb {
    private String accountHolderName;
    private String iifcCode;
    private String accountNumber;
    private String bankName;
    /**
     * Label printed in front of the iifcCode value in toString. The four-argument constructor
     * leaves it null, so it has to be set separately before printing.
     */
    private String codeName;
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Fills the four account fields only; codeName stays null and isChecked starts false.
     */
    public BankDetailEb(String accountHolderName, String iifcCode, String accountNumber, String bankName) {
        this.accountHolderName = accountHolderName;
        this.iifcCode = iifcCode;
        this.accountNumber = accountNumber;
        this.bankName = bankName;
    }

    public BankDetailEb()
    {}

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getIifcCode() {
        return iifcCode;
    }

    public void setIifcCode(String iifcCode) {
        this.iifcCode = iifcCode;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @Override
    public String toString() {
        // Builds four lines, each ending in a newline. A null holder, number, bank or code value
        // becomes empty text. For example, holder "A" with a null number gives "Account Holder
        // Name: A\nAccount Number: \n…".
        return ( "Account Holder Name: " + ((getAccountHolderName() != null) ? getAccountHolderName() : "") +
                "\nAccount Number: " + ((getAccountNumber() != null) ? getAccountNumber() : "") +
                "\nBank Name: " + ((getBankName() != null) ? getBankName() : "") +
                "\n" + getCodeName() + ": " + ((getIifcCode() != null) ? getIifcCode() : "") +
                "\n");

    }
}
