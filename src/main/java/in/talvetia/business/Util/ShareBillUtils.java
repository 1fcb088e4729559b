/*
 * Builds the customer-facing texts for one bill and shares a bill through WhatsApp. The
 * constructor copies totals, due date, bill number, customer, item list and the Invoice/Estimate
 * label from the BillEb, and it reads the shared payment methods. Every builder works from those
 * fields. The SMS builder picks one of two templates from a saved setting. The mail builders
 * return HTML or plain text, and the short builders cover cancelation, payment, reminder and
 * status notices, each signed with the saved business name.
 */
package in.talvetia.business.Util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Html;

import in.talvetia.business.R;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PaymentMethods;

import java.io.File;
import java.util.ArrayList;

public class ShareBillUtils {
    Utility utility;
    PaymentDetails paymentDetails;
    BillingInfo billingInfo;
    CustomerEb customerEb;
    boolean isBill;
    String billNumber;
    ArrayList<ItemEb> itemList;
    String Bill_Estimate;
    String dueDate;
    private PaymentMethods paymentMethods;

    double totalQuantity;
    double discountAmt;
    double dueAmount;
    double totalAmountInt;
    /**
     * billingInfo and paymentDetails are dereferenced here, so a bill without either fails during
     * construction.
     */
    public ShareBillUtils(Context context, BillEb billEb) {
        this.utility = new Utility(context);

        billingInfo = billEb.getBillingInfo();
        paymentDetails = billEb.getPaymentDetails();
        customerEb = billEb.getCustomerEb();
        dueDate  = billEb.getBillingInfo().getDueDate();

        dueAmount = paymentDetails.getDueAmount();
        totalAmountInt = paymentDetails.getTotalPrice();
        discountAmt = paymentDetails.getTotalDiscount();
        billNumber = billEb.getBillNumber().toString();
        totalQuantity = billEb.getTotalQuantity();
        itemList = billEb.getItemEbArrayList();
        isBill = billEb.isBill();
        // The trailing space lets callers append " No " or "#" directly after the label.
        Bill_Estimate = isBill ? "Invoice " : "Estimate ";
        paymentMethods = EBMainData.getInstance().getPaymentMethods();
    }

    /**
     * withItems true leaves the item lines out, and false appends one line per item. A saved
     * WHICH_SMS value other than 0 or 1 matches no case and returns an empty string.
     */
    public String createSMSMessage(boolean withItems) {
        String billMsg = "";
        String status = "is PAID";
        String billStatusMessage = "";

        if (billingInfo.getBillStatus() != null) {
            billStatusMessage = " Bill Status - " + billingInfo.getBillStatus();
        }

        // A due amount wins over a discount. For example, due 0, discount 50 and paid 450 produce
        // "paid amount" with 450 and "discount" with 50. With neither due nor discount, the text
        // stays "is PAID".
        if (dueAmount > 0) {
            status = "is Due " + Utility.getInPriceFormat(dueAmount);
        } else if (discountAmt > 0) {
            status = "paid amount " + Utility.getInPriceFormat(paymentDetails.getPaidAmount()) + ",discount " +
            Utility.getInPriceFormat(
            discountAmt);
        }

        switch (utility.getSavedInt(EbKeys.WHICH_SMS.name())) {
            case 0: {
                billMsg = "Thank You. " + Bill_Estimate + " No " + billNumber + ",";
                if (!withItems) {
                    for (int i = 0; i < itemList.size(); i++) {
                        ItemEb itemEb = itemList.get(i);
                        // Shows quantity times change quantity with the unit appended without a
                        // space, then the multiplied price, each item ending in a comma.
                        billMsg += itemEb.getName() + " " + (itemEb.getQuantity()*itemEb.getChangeQuantity())
                        + itemEb.getUnit() + " " + Utility.getInPriceFormat(itemEb.getMultipliedPrice()) + ",";
                    }
                }
                billMsg += "Total " + Utility.getInPriceFormat(totalAmountInt) + ",";

                // Payment methods are added only when their string is longer than 10 characters.
                // Html.fromHtml strips the markup, since an SMS cannot render it.
                billMsg += paymentMethods != null && paymentMethods.toString().length() > 10 ? "You can make the payment" +
                " by: " + Html
                .fromHtml(paymentMethods.toString()).toString() : "";

                billMsg = billMsg + status + billStatusMessage + ". - " + utility.getSavedString("business_name") + " " +
                utility
                .getSavedString("phone");
            }
            break;
            case 1: {
                // A missing customer, people record or name leaves the name blank, which gives
                // "Dear , ".
                billMsg = "Dear " + (customerEb != null && customerEb.getPeopleEb() != null && customerEb.getPeopleEb().getName() !=
                        null ?
                        customerEb
                        .getPeopleEb().getName() : "") + "" + ", " + Bill_Estimate + "#" + billNumber +
                ", ";

                if (!withItems) {
                    for (int i = 0; i < itemList.size(); i++) {
                        ItemEb itemEb = itemList.get(i);
                        billMsg += itemEb.getName() + " " + (itemEb.getQuantity()*itemEb.getChangeQuantity()) + itemEb.getUnit() + " "
                        + Utility.getInPriceFormat(itemEb.getMultipliedPrice()) + ",";
                    }
                }
                billMsg += " amounts " + Utility.getInPriceFormat(totalAmountInt) + ",";

                billMsg += paymentMethods != null && paymentMethods.toString().length() > 10 ? "You can make the payment by: " + Html
                .fromHtml(paymentMethods.toString()).toString() : "";

                billMsg = billMsg + status + billStatusMessage + ". - " + utility.getSavedString("business_name") + " " +
                utility
                        .getSavedString("phone");
            }
            break;
        }
        return billMsg;
    }



    /**
     * Unlike the SMS builder, this keeps the payment methods as HTML and joins lines with <br>,
     * because the result is meant for an HTML mail body.
     */
    public String createMailMessage() {
        String msg = "Dear,<br><br>" +
                "Thank you for your business.<br><br>" +
                "\n" +
                "Your " + Bill_Estimate + " No: " + billNumber + " can be viewed, printed or downloaded as PDF from attachment" +
                ". <br><br>"
                + ((paymentMethods != null && paymentMethods.toString().length() > 10) ? "<strong>You can make the payment" +
                " by:</strong> <br>" + paymentMethods.toString() + "<br><br>" : "")
                + "We look forward to doing more business with you.<br><br>" +
                "Regards" + " <br>" + utility.getSavedString("business_name") + "<br>" + utility.getSavedString("address") + "<br>" +
                utility.getSavedString("phone");
        return msg;
    }

    /**
     * Plain text joined with newlines instead of <br>, for a channel that does not render HTML.
     */
    public String createCancelationMailMessage() {
        String msg = "Hello! \n\n" +
                "\n" +
                "Your " + Bill_Estimate + " No: " + billNumber + " is canceled on your" +
                " request. \n\n" +
                "\n" +
                "\n\nThank You \n\n" +
                utility.getSavedString("business_name") + "\n" + utility.getSavedString("address") + "\n" + utility
                .getSavedString("phone");
        return msg;
    }

    public String createCancelationMessage() {
        String msg = "Thank you. " +
                "Your order #" + billNumber + " is canceled. - " + utility.getSavedString("business_name");

        return msg;
    }

    /**
     * The amounts come from the arguments, not the totals copied in the constructor, so the caller
     * can report a payment just made.
     */
    public String createPaymentMadeMessage(double due, double paid, double total ) {
        String msg = "Thank you. Your payment of #" + billNumber + " is success full. Payment details Due Amount " +
        Utility.getInPriceFormat(due) + " Paid Amount " + Utility.getInPriceFormat
                (paid) + " Total " + Utility.getInPriceFormat(total) + ". - " + utility.getSavedString("business_name");
        return msg;
    }

    /**
     * Uses the due amount and due-date string copied at construction; a null due date prints as
     * "null".
     */
    public String createDueReminderMessage() {
        String msg = " Your payment of #" + billNumber + " is due of " + Utility.getInPriceFormat(dueAmount) +
        ". Please pay " +
        "before " + dueDate + ". - " + utility.getSavedString("business_name");
        return msg;
    }

    public String createBillStatusMessage(String billStatus) {
        String msg = "Your bill number #" + billNumber + " is " + billStatus + ". - " + utility.getSavedString(
        "business_name");
        return msg;

    }

    /**
     * An existing PDF is shared through FileProvider as a stream, and the body text is not
     * attached. Without a PDF the body is sent as plain text. When restrictToWhatsApp is false,
     * the system lets the user pick any target app.
     */
    public void sendThrowWhatsApp(Activity activity, String body, boolean restrictToWhatsApp, File pdf, boolean
    useBusinessApp) {
       try {
           Intent whatsappIntent = new Intent();
           whatsappIntent.setAction(Intent.ACTION_SEND);

           if (pdf != null && pdf.exists()) {
               Uri photoURI = FileProvider.getUriForFile(activity,
                       Utility.FILE_PROVIDER_AUTHORITY,
                       pdf);
               whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               whatsappIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               whatsappIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
               whatsappIntent.setType("application/pdf");
           } else {
               whatsappIntent.putExtra(Intent.EXTRA_TEXT, body);
               whatsappIntent.setType("text/plain");
           }

           // useBusinessApp chooses between the business and regular WhatsApp packages. It only
           // matters when the target is restricted.
           if (restrictToWhatsApp)
               whatsappIntent.setPackage(useBusinessApp ? "com.whatsapp.w4b" : "com.whatsapp");

           activity.startActivity(whatsappIntent);
       } catch (ActivityNotFoundException ex) {
           Utility.showToast("Whatsapp not installed.");
           Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
           Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
           activity.startActivity(goToMarket);
           activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
       }
    }
}
