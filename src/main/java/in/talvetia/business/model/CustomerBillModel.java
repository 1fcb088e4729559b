/*
 * Bundles the TextViews of one bill row so callers can fill them through a single object. Four
 * constructors take three to six views, and any view a shorter constructor does not take stays
 * null. The setters for phone number, date and bill take a String and write it into the view
 * already held. The remaining setters replace the held view reference instead.
 */
package in.talvetia.business.model;

import android.widget.TextView;

public class CustomerBillModel {
    TextView  phoneNoTextView;
    TextView  DateTV;
    TextView BillTV;
    TextView BillNo;
    TextView paymnetMethodTextView;
    TextView dueAndPaidTextView;

    public TextView getBillNo() {
        return BillNo;
    }

    /**
     * Replaces the reference rather than writing text, unlike the phone, date and bill setters.
     */
    public void setBillNo(TextView billNo) {
        BillNo = billNo;
    }

    /**
     * BillNo, paymnetMethodTextView and dueAndPaidTextView stay null until their setters are
     * called.
     */
    public CustomerBillModel(TextView phoneNoTextView, TextView dateTV, TextView billTV ) {
        this.phoneNoTextView = phoneNoTextView;
        DateTV = dateTV;
        BillTV = billTV;

    }





    public CustomerBillModel(TextView phoneNoTextView, TextView dateTV, TextView billTV, TextView billNo, TextView paymnetMethodTextView, TextView dueAndPaidTextView) {
        this.phoneNoTextView = phoneNoTextView;
        DateTV = dateTV;
        BillTV = billTV;
        BillNo = billNo;
        this.paymnetMethodTextView = paymnetMethodTextView;
        this.dueAndPaidTextView = dueAndPaidTextView;
    }

    public TextView getDueAndPaidTextView() {
        return dueAndPaidTextView;
    }

    public void setDueAndPaidTextView(TextView dueAndPaidTextView) {
        this.dueAndPaidTextView = dueAndPaidTextView;
    }

    public CustomerBillModel(TextView phoneNoTextView, TextView dateTV, TextView billTV, TextView billNo) {
        this.phoneNoTextView = phoneNoTextView;
        DateTV = dateTV;
        BillTV = billTV;
        BillNo = billNo;
    }

    public CustomerBillModel(TextView phoneNoTextView, TextView dateTV, TextView billTV, TextView billNo, TextView paymnetMethodTextView) {
        this.phoneNoTextView = phoneNoTextView;
        DateTV = dateTV;
        BillTV = billTV;
        BillNo = billNo;
        this.paymnetMethodTextView = paymnetMethodTextView;
    }

    public TextView getPhoneNoTextView() {
        return phoneNoTextView;
    }

    /**
     * Also prints the number to standard output, and throws NullPointerException if the
     * constructor was given a null phone view.
     */
    public void setPhoneNoTextView(String phoneNo) {
        System.out.println("Phone NUmber" + phoneNo);
        this.phoneNoTextView.setText(phoneNo);
    }

    public TextView getDateTV() {
        return DateTV;
    }

    /**
     * Writes text into the view given at construction; a null view here throws
     * NullPointerException.
     */
    public void setDateTV(String date) {
        DateTV.setText(date);
    }

    public TextView getBillTV() {
        return BillTV;
    }

    public void setBillTV(String bill) {
        this.BillTV.setText( bill);
    }

    public TextView getPaymnetMethodTextView() {
        return paymnetMethodTextView;
    }

    /**
     * Swaps only the reference, so the previously held view keeps whatever text it already showed.
     */
    public void setPaymnetMethodTextView(TextView paymnetMethodTextView) {
        this.paymnetMethodTextView = paymnetMethodTextView;
    }


}
