/*
 * Builds the Share dialog for one bill and passes the user's choices to the caller. init reads the
 * customer's phone and email from the bill and prepares the subject and messages. prepareDailog
 * then inflates the preview layout, shows the SMS and email sections only when the contact looks
 * usable, and wires every button to the caller's OnShareDailogButtonClicked. The radio groups and
 * short-SMS checkbox are kept in fields, so sendMessageLogic works only after prepareDailog has
 * run. The gateway, cellular and print-bill choices are saved through Utility, so the next dialog
 * opens with the same selections.
 */
package in.talvetia.business.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import in.talvetia.business.EBApp;
import in.talvetia.business.R;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.network.NetworkEb;

import java.io.File;

public class ShareBillDailog {
    /**
     * Filled by init and read later by the click listeners and by sendMessageLogic, after
     * prepareDailog has returned.
     */
    private String email, subject, phone, message, emailMessage;
    private String shortSms;
    private CheckBox shortSmsCheckBox;
    private RadioGroup smsChoiceRadioGroup, cellularSmsRadioGroup;
    private Utility utility;
    private boolean allowAttachment;
    private Activity context;

    /**
     * Must run before the layout checks below, which read phone, email and subject. A missing
     * customer, people record, phone or email becomes "N/A". The bill number is dereferenced
     * without a check, so it must not be null.
     */
    private void init(BillEb billEb, String msg, String shortMsg, String emailMessage) {
        utility = new Utility(context);
        CustomerEb customerEb = billEb.getCustomerEb();
        PeopleEb peopleEb = customerEb != null ? customerEb.getPeopleEb() : null;
        this.phone = peopleEb != null && peopleEb.getPhone() != null ? peopleEb.getPhone() : "N/A";
        this.email = peopleEb != null && peopleEb.getEmail() != null ? peopleEb.getEmail() : "N/A";
        this.subject = "Bill Detail of invoice no: " + billEb.getBillNumber().toString() +
        " from " + utility.getSavedString("business_name");
        this.message = msg;
        this.shortSms = shortMsg;
        this.emailMessage = emailMessage;
    }

    /**
     * context is stored first because init builds its Utility from it. The dialog is returned but
     * not shown, so the caller must show it. smsMsg is the long SMS, shortSms the short one, and
     * emailMessage the HTML mail body.
     */
    public AlertDialog prepareDailog(final Activity context, final BillEb billEb, final File attachedPdf,
                                     final OnShareDailogButtonClicked buttonClicked, final String smsMsg, final String shortSms, final
                                     String emailMessage) {
        this.context = context;
        init(billEb, smsMsg, shortSms, emailMessage);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share");
        builder.setInverseBackgroundForced(true);

        View dailogView = LayoutInflater.from(EBApp.getContext()).inflate(R.layout.view_sms_email_msg_format, null, true);
        final TextView smsTextView = (TextView) dailogView.findViewById(R.id.smsText);
        TextView emailTextView = (TextView) dailogView.findViewById(R.id.mailText);

        TextView smsTextView2 = (TextView) dailogView.findViewById(R.id.smsText2);
        TextView emailTextView2 = (TextView) dailogView.findViewById(R.id.mailText2);

        final LinearLayout smsLayout = (LinearLayout) dailogView.findViewById(R.id.smsLayout);
        final LinearLayout emailLayout = (LinearLayout) dailogView.findViewById(R.id.emailLayout);

        // A phone of 8 characters or fewer hides the SMS section and shows the fallback text
        // instead. The "N/A" default has length 3, so a bill without a customer phone lands in the
        // else branch.
        if (phone != null && phone.length() > 8) {
            smsLayout.setVisibility(View.VISIBLE);
        } else {
            smsTextView2.setVisibility(View.VISIBLE);
        }
        // The email section appears only when Utility accepts the address. Otherwise the second
        // email text view is shown, and it gets the same header text further down.
        if (email != null && utility.isValidEmail(email)) {
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            emailTextView2.setVisibility(View.VISIBLE);
        }

        final TextView info = (TextView) dailogView.findViewById(R.id.info);
        shortSmsCheckBox = (CheckBox) dailogView.findViewById(R.id.shortmessage_checkBox);
        CheckBox attachmentCheckBox = (CheckBox) dailogView.findViewById(R.id.attachmentcheckBox);
        CheckBox printBill = (CheckBox) dailogView.findViewById(R.id.printBill);
        // Starts from the saved print flag, or false if it was never saved. Every toggle is
        // written back at once, whether or not the user later presses OK.
        printBill.setChecked(utility.getSavedBoolean(EbKeys.IS_PRINT_BILL.name(), false));
        printBill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.IS_PRINT_BILL.name());
            }
        });
        Button viewButton = (Button) dailogView.findViewById(R.id.view_pdf_button);
        Button whatsappButton = (Button) dailogView.findViewById(R.id.whatsAppButton);
        Button gmailButton = (Button) dailogView.findViewById(R.id.gmailButton);
        Button otherButton = (Button) dailogView.findViewById(R.id.moreSharingButton);
        // All three share buttons get the same tint by multiplying their backgrounds with one
        // colour.
        whatsappButton.getBackground().setColorFilter(-0xab70b6, PorterDuff.Mode.MULTIPLY);
        gmailButton.getBackground().setColorFilter(-0xab70b6, PorterDuff.Mode.MULTIPLY);
        otherButton.getBackground().setColorFilter(-0xab70b6, PorterDuff.Mode.MULTIPLY);

        attachmentCheckBox.setChecked(true);
        smsChoiceRadioGroup = (RadioGroup) dailogView.findViewById(R.id.choiceRadioGroup);
        cellularSmsRadioGroup = (RadioGroup) dailogView.findViewById(R.id.cellularSMSchoiceRadioGroup);

        info.setText("Its Free ");
        // The gateway option is preselected only when a network is available and the saved gateway
        // flag is true. Otherwise cellular is checked.
        smsChoiceRadioGroup.check(Utility.isNetworkAvailable(context) && utility.getSavedBoolean(EbKeys.IS_SMS_FROM_TALVETIA.name()) ? R
        .id.smsGatewayRadioButton : R.id.cellularSMSRadioButton);
        // check() above runs before the listener is attached, so the cellular setup is called by
        // hand to show the sub-options and the charges notice.
        if (smsChoiceRadioGroup.getCheckedRadioButtonId() == R.id.cellularSMSRadioButton)
            onCellularSmsSelection(info);

        smsChoiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cellularSMSRadioButton:
                        onCellularSmsSelection(info);
                        break;
                    // Picking the gateway while offline re-checks cellular. That fires this
                    // listener again, which runs onCellularSmsSelection and saves the gateway flag
                    // as false.
                    case R.id.smsGatewayRadioButton: {
                        if (Utility.isNetworkAvailable(EBApp.getContext())) {
                            utility.saveBooleanData(true, EbKeys.IS_SMS_FROM_TALVETIA.name());
                            cellularSmsRadioGroup.setVisibility(View.GONE);
                            info.setText("Its Free");
                        } else {
                            Utility.showToast("No Internet!\nPlease connect");
                            smsChoiceRadioGroup.check(R.id.cellularSMSRadioButton);
                        }
                    }
                    break;
                }
            }
        });

         // The header is only for the on-screen preview. The SMS actually sent is the plain
         // shortSms or message text, without it.
         String header = "<strong>TO</strong> :" +
        (phone.equals("") ? "Not Available" : phone) + "<br><br>" +
        "<strong>FROM </strong> :" + utility.getSavedString("phone") + "<br><br>" +
        "<strong>MESSAGE </strong> :";

        final String longMessage = header + smsMsg;
        final String shortMessage = header + shortSms;

        // This is set before the checkbox listener below is attached, so the preview starts on the
        // short text and no listener fires during setup.
        shortSmsCheckBox.setChecked(true);

        smsTextView2.setText(Html.fromHtml(longMessage));
        if (!shortSmsCheckBox.isChecked())
            smsTextView.setText(Html.fromHtml(longMessage));
        else smsTextView.setText(Html.fromHtml(shortMessage));

         String emailHeader = "<strong>TO</strong> :" +
        (email.equals("") ? "Not Available": email) + "<br><br>" +
        "<strong>FROM </strong> : billing@invoices.example" + "<br><br>" +
        "<strong>SUBJECT</strong> :" +subject + "<br><br>" +
        "<strong>MESSAGE </strong> :<br>"+emailMessage ;

        emailTextView.setText(Html.fromHtml(emailHeader));
        emailTextView2.setText(Html.fromHtml(emailHeader));

        builder.setView(dailogView);
        // Only swaps the preview text. Which text is sent is decided again from the checkbox at
        // send time.
        shortSmsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (isChecked)
                    smsTextView.setText(Html.fromHtml(shortMessage));
                else smsTextView.setText(Html.fromHtml(longMessage));
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked: the short SMS. Unchecked: the plain message passed in. The preview
                // header stays out of both.
                String shareMessage = shortSmsCheckBox.isChecked() ? shortSms : message;
                buttonClicked.onMoreButtonClicked(shareMessage);
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WhatsApp gets the email body flattened from HTML to plain text, not either SMS
                // text.
                buttonClicked.onWhatsAppClicked(Html.fromHtml(emailMessage).toString());
            }
        });

        gmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gmail gets the raw HTML email body together with the subject built in init.
                buttonClicked.onGmailClicked(emailMessage, subject);
            }
        });

        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands the PDF to any viewer that accepts it. NO_HISTORY keeps the viewer off the
                // back stack once the user leaves it.
                intent.setDataAndType(Uri.fromFile(attachedPdf), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String shareMessage = shortSmsCheckBox.isChecked() ? shortSms : message;

                // The two flags tell the caller which channels are usable. They come from the same
                // section visibility that the phone and email checks set above.
                buttonClicked.onPositiveButtonClicked(shareMessage, Html.fromHtml(emailMessage).toString(), smsLayout.getVisibility() ==
                View.VISIBLE, emailLayout.getVisibility() == View.VISIBLE);
            }
        });
        // A null listener means CLOSE only dismisses the dialog.
        builder.setNegativeButton("CLOSE", null);
        return builder.create();
    }

    /**
     * Saves the gateway flag as false. It then restores the last cellular sub-choice from
     * IS_SMS_FROM_APP: the app when that flag is true, background sending otherwise.
     */
    private void onCellularSmsSelection(TextView info) {
        utility.saveBooleanData(false, EbKeys.IS_SMS_FROM_TALVETIA.name());
        cellularSmsRadioGroup.check(utility.getSavedBoolean(EbKeys.IS_SMS_FROM_APP.name()) ? R.id.smsUsingAppRadioButton : R.id
        .smsInBackgroundRadioButton);
        cellularSmsRadioGroup.setVisibility(View.VISIBLE);
        info.setText("Might send multiple sms if message is large. SMS Charges " + "may apply.");
    }

    /**
     * Acts only when cellular is chosen; with the gateway selected it sends nothing. The chosen
     * sub-option is saved so onCellularSmsSelection can restore it next time. Any checked id other
     * than background, including none, goes through the SMS app.
     */
    public void sendMessageLogic() {
        String shareMessage = shortSmsCheckBox.isChecked() ? shortSms : message;
        if (smsChoiceRadioGroup.getCheckedRadioButtonId() == R.id.cellularSMSRadioButton) {
            if (cellularSmsRadioGroup.getCheckedRadioButtonId() == R.id.smsInBackgroundRadioButton) {
                utility.saveBooleanData(false, EbKeys.IS_SMS_FROM_APP.name());
                utility.sendSms(phone, shareMessage);
            } else {
                utility.saveBooleanData(true, EbKeys.IS_SMS_FROM_APP.name());
                Utility.sendSmsUsingSmsApp(phone, shareMessage);
            }
        }
    }

    public void sendEmailLogic(File attachedFile) {
         }

    /**
     * doInBackground passes params[0] and params[1] to NetworkEb.makePostRequest, so at least two
     * parameters are needed.
     */
    public class MakeApiCall {
        /**
         * An AsyncTask can be executed only once, so this field supports a single call per
         * MakeApiCall instance.
         */
        public AsyncTask<String, Void, Void> startCall = new AsyncTask<String, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(final String... params) {
                if (Utility.isNetworkAvailable(context)) {
                    NetworkEb.makePostRequest(params[0], params[1]);
                } else {
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showToast("No Network !");
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
            }
        };
    }

}
