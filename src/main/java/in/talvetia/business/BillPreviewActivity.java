/*
 * Shows a preview of a bill or estimate drawn by the parent receipt screen, and adds controls to
 * save it or share it. onPostCreate sets up the toolbar, the two bottom buttons and the template
 * area. The share button opens a channel menu. Its WhatsApp and other-app entries then open a
 * second menu that chooses a long or short message. Every save or share path ends in saveBill,
 * which hands a result back to the caller and closes the screen, while the PDF location in
 * directory is read by the print, download, email and long-message paths.
 */
package in.talvetia.business;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import in.talvetia.business.Util.ShareBillUtils;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.DbName;
import in.talvetia.business.setting.PDFSettingsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Relies on the toolbar, bill data (billEb, billNo, isBill), contact fields (phone, email),
 * utility and the PDF directory provided by BillReceiptActivity; this class only adds the preview
 * controls around them.
 */
public class BillPreviewActivity extends BillReceiptActivity {


    /**
     * True for both WhatsApp entries and false for the other-app entry; it is read only when a
     * long or short message is picked, and then passed to sendThrowWhatsApp.
     */
    private boolean isOnlyWhatsApp;
    /**
     * Passed to sendThrowWhatsApp at send time; the plain WhatsApp entry resets it to false so an
     * earlier Business choice does not carry over.
     */
    private boolean isWhatsappBusiness = false;
    /**
     * Localised invoice or estimate label, used in both button texts and in the analytics event
     * name.
     */
    private String whatItIs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_close);
        toolbar.setBackgroundColor(Color.parseColor("#0D47A1"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Download and print both hand the PDF directory to Utility.printPdf on a worker thread,
        // and do nothing while directory is null.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                if (item.getItemId() == R.id.action_download_pdf_file) {
                    Log.i("BillPreview", "Show pdf");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (directory  != null)
                                Utility.printPdf(BillPreviewActivity.this, directory);
                        }
                    }
                    ).start();
                } else if (item.getItemId() == R.id.action_pdf_settings) {
                    startActivity(new Intent(BillPreviewActivity.this, PDFSettingsActivity.class));
                } else if (item.getItemId() == R.id.action_print) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (directory  != null)
                                Utility.printPdf(BillPreviewActivity.this, directory);
                        }
                    }
                    ).start();
                }
                return false;
            }
        });
        // For example, a bill number of 12 gives the title "12 Preview".
        toolbar.setTitle(billNo.toString() + " Preview");
        findViewById(R.id.share_save_layout).setVisibility(View.VISIBLE);
        firstActionButton = (Button) findViewById(R.id.save_button);
        secondActionButton = (Button) findViewById(R.id.share_button);
        // Chooses the invoice or estimate string, so the first button reads the save label
        // followed by it and the second the save-and-share label followed by it.
        whatItIs = getString(isBill ? R.string.invoice_bill : R.string.estimate);
        firstActionButton.setText(getString(R.string.save)+ " " + whatItIs);
        firstActionButton.setBackgroundResource(R.drawable.click_state_drawable);
        firstActionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_content_save, 0);
        secondActionButton.setText(getString(R.string.save_and_share)+ " " + whatItIs);
        secondActionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_content_send, 0);

        firstActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain save with no sharing, so the result carries isSent=false.
                saveBill(false);
            }
        });

        secondActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSharePopUp(v);
            }
        });

        // The template area fills the parent below the template tabs but stops 45 dp above the
        // bottom edge, converted to pixels for the screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0,(int)Utility.convertDpToPixel(45, this));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tabs_template_selection);
        frameLayoutTemplate.setLayoutParams(layoutParams);

    }


    /**
     * Returns result code 5 to the launching activity with an isSent extra recording whether the
     * bill went out through a share channel, then leaves through onBackPressed, which also
     * finishes the screen.
     */
    private void saveBill(boolean isSent) {
        Intent intent = new Intent();
        intent.putExtra("isSent", isSent);
        setResult(5, intent);
        onBackPressed();
    }

    //<editor-fold desc="Share bill work">

    public void openSharePopUp(View view) {


        // Two menus: this one picks the channel, and choicePopup picks a long or short message for
        // the WhatsApp and other-app channels.
        final PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_bill_share, popup.getMenu());

        // Builds both message texts from the bill entity billEb.
        final ShareBillUtils shareBillUtils = new ShareBillUtils(context, billEb);
        final PopupMenu choicePopup = new PopupMenu(this, view);
        final MenuInflater choiceInflater = choicePopup.getMenuInflater();
        choiceInflater.inflate(R.menu.menu_share_choice, choicePopup.getMenu());
        // For example, an invoice numbered 12 gives "Invoice Detail of #12 from " followed by the
        // saved business_name value.
        final String subject = (isBill ? "Invoice" : "Estimate") + " Detail of #" + billNo.toString() +" from " + utility.getSavedString("business_name");

        // The PDF is built off the UI thread only when no directory is stored yet, so later
        // openings reuse the stored directory.
        if (directory == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    directory =  Utility.getInvoicePdfDirectory(BillPreviewActivity.this);
                    utility.generatePdfCreator(billEb, BillPreviewActivity.this);
                }
            }).start();
        }
        // One map per menu opening; each share choice overwrites the method and message keys
        // before reporting the event.
        final Map<String, String> map = new HashMap<>();
        // Short text comes from createSMSMessage(false) and long text from the mail HTML rendered
        // to plain text; both are computed once, when the menu opens.
        final String messageSend = shareBillUtils.createSMSMessage(false);
        final String messageLong =  Html.fromHtml(shareBillUtils.createMailMessage()).toString();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                switch (item.getItemId()) {

                    // Sends the short message to the stored phone, or to an empty recipient when
                    // none is saved, then saves the bill as sent.
                    case R.id.action_message:
                        Utility.sendSmsUsingSmsApp(phone != null ? phone : "", messageSend);
                        map.put("method", "SMS");
                        map.put("message", messageSend );
                        Analytics.getInstance(BillPreviewActivity.this).reportEvent(whatItIs + " Share ", map);
                        saveBill(true);
                        break;
                    // Reports the event, then sends the long text with directory passed as the
                    // attachment argument to the stored email, or to an empty address when none is
                    // saved.
                    case R.id.action_email:
                        map.put("method", "Email");
                        map.put("message", messageLong);
                        Analytics.getInstance(BillPreviewActivity.this).reportEvent(whatItIs + " Share ", map);
                        Utility.sendEmailTo(email != null ? email : "", subject, Html.fromHtml(shareBillUtils.createMailMessage()).toString(),directory);
                        firstActionButton.postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              saveBill(true);
                                                          }
                                                      }, 400);
                        saveBill(true);
                        break;
                    case R.id.action_whatsapp:
                        map.put("method", "Whatsapp");
                        map.put("message", messageLong);
                        // Flags are set before choicePopup.show() because its listener reads them
                        // only at click time.
                        isWhatsappBusiness = false;
                        Analytics.getInstance(BillPreviewActivity.this).reportEvent(whatItIs + " Share ", map);
                        isOnlyWhatsApp = true;
                        choicePopup.show();
                        break;
                    // Same as the WhatsApp entry except that the Business flag is set to true.
                    case R.id.action_whatsapp_business:
                        map.put("method", "Whatsapp");
                        map.put("message", messageLong);
                        isWhatsappBusiness  = true;
                        Analytics.getInstance(BillPreviewActivity.this).reportEvent(whatItIs + " Share ", map);
                        isOnlyWhatsApp = true;
                        choicePopup.show();
                        break;
                    // Other apps: isOnlyWhatsApp is false here, which is the only difference from
                    // the WhatsApp entries besides the reported method.
                    case R.id.action_more:
                        map.put("method", "Others App");
                        map.put("message", messageLong);
                        Analytics.getInstance(BillPreviewActivity.this).reportEvent(whatItIs + " Share ", map);
                        isOnlyWhatsApp = false;
                        choicePopup.show();
                        break;
                }
                return false;
            }
        });
        popup.show();

        // Long sends the rendered mail text together with the PDF directory; short sends the SMS
        // text with no directory. Both then save the bill as sent.
        choicePopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_long:
                        shareBillUtils.sendThrowWhatsApp(BillPreviewActivity.this, Html.fromHtml(shareBillUtils.createMailMessage()).toString(), isOnlyWhatsApp, directory, isWhatsappBusiness);
                        saveBill(true);
                        break;
                    case R.id.action_short:
                        shareBillUtils.sendThrowWhatsApp(BillPreviewActivity.this, shareBillUtils.createSMSMessage(false), isOnlyWhatsApp, null, isWhatsappBusiness);
                        saveBill(true);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_pdf, menu);
        // The download entry is visible only on API 21 (Lollipop) and lower.
        menu.findItem(R.id.action_download_pdf_file).setVisible(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP);
        return true;
    }

    //</editor-fold>

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the no_anim/bottom_out transition in place of the default one.
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary "preview" entry from the BILLS store when the screen is destroyed,
        // whether the bill was saved, shared or dismissed.
        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
        snappyDbUtil.deleteAnItem(DbName.BILLS.name(), "preview");
    }

}
