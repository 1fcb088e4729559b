package in.talvetia.business.model.object;

/**
 * The person behind a customer: name, email and phone. The phone is what bills are matched to
 * their customer by.
 */
public class PeopleEb {
    String name;
    String email;
    String phone;

    public PeopleEb(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public PeopleEb()
    {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
