/*
 * Company details held as plain strings with no checks. The full constructor fills all five fields
 * at once, while the empty one leaves them null. Afterwards only the company name can be changed,
 * through its setter.
 */
package in.talvetia.business.model.object;

/**
 * The company details of a customer that is a business.
 */
public class BusinessEb {
    String companyName;
    String companyEmail;
    String companyWebsite;
    String companyFaxNumber;
    String companyVenderId;

    public BusinessEb(String companyName, String companyEmail, String companyWebsite, String companyFaxNumber, String companyVenderId) {
        this.companyName = companyName;
        this.companyEmail = companyEmail;
        this.companyWebsite = companyWebsite;
        this.companyFaxNumber = companyFaxNumber;
        this.companyVenderId = companyVenderId;
    }

    /**
     * Leaves every field null, so each getter returns null until the full constructor's values are
     * present.
     */
    public BusinessEb()
    {}

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public String getCompanyFaxNumber() {
        return companyFaxNumber;
    }

    public String getCompanyVenderId() {
        return companyVenderId;
    }
}
