/*
 * Robolectric tests of how a bill is previewed and shared: the preview screen's text and its save
 * button, the share popup's routes to an SMS app, a mail chooser carrying the PDF and two
 * messenger packages, the share dialog's callback, and the message texts ShareBillUtils builds.
 * setUp stores a business name and phone in default preferences, which the messages end with, and
 * builds the bill each test uses. preview() saves that bill under the "preview" key and starts the
 * preview screen. pick() clicks into the newest popup, so a submenu opened by one pick is what the
 * next pick clicks. assertSent checks how the screen finished.
 */
package in.talvetia.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import in.talvetia.business.Util.OnShareDailogButtonClicked;
import in.talvetia.business.Util.ShareBillDailog;
import in.talvetia.business.Util.ShareBillUtils;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;

import static in.talvetia.business.BillListFixtures.billIntent;
import static in.talvetia.business.BillListFixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillShareTest {

    Application app = RuntimeEnvironment.getApplication();
    BillEb bill;

    @Before
    public void setUp() throws Exception {
        ReportBills.forgetFileRoots();
        // Every message text asserted below ends with these two values, as in "- Shop 99999", and
        // the mail subject reads "from Shop".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("business_name", "Shop").putString("phone", "99999").commit();
        // The assertions below expect this bill to show a total of ₹118.00 and ₹68.00 due, a gap
        // of 50. Its phone and e-mail are what the SMS and mail intents are checked against.
        bill = BillListFixtures.newBill(true, "Asha", "9876543210", "asha@example.com", 50, 7);
    }

    /**
     * The preview opened as SaveAndShareBillActivity opens it, from the "preview" record.
     */
    BillPreviewActivity preview() {
        // The key is overwritten before saving so the record is stored under "preview", the key
        // the intent then names.
        bill.setKey("preview");
        BillListFixtures.save(bill);
        return BillListFixtures.start(BillPreviewActivity.class, billIntent(BillPreviewActivity.class, "preview", true));
    }

    /**
     * Clicks the item at position of the popup menu on top.
     */
    void pick(int position) {
        // Relies on the popup just opened being the most recent one. After a pick that opens a
        // submenu, the next call finds that submenu rather than the first menu.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        ListView list = findList(window.getContentView());
        // The view argument is null and the id equals the position; only the list's item click
        // listener reacts.
        list.performItemClick(null, position, position);
        // Idles after the click so that work it posts has run before the caller looks for the
        // started intent or the next popup.
        idle();
    }

    /**
     * Depth-first search in child order that returns the first ListView met: the view itself if it
     * is one, or null when the tree holds none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        // For a view that is not a ViewGroup the loop condition fails at once, so the method falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    void assertSent(Activity activity, boolean isSent) {
        assertTrue(activity.isFinishing());
        // The activity must be finishing with result code 5.
        assertEquals(5, shadowOf(activity).getResultCode());
        // The default passed is the opposite of the expected value, so a missing extra fails
        // instead of passing by default.
        assertEquals(isSent, shadowOf(activity).getResultIntent().getBooleanExtra("isSent", !isSent));
    }

    @Test
    public void previewShowsTheBillAndSaves() {
        // AsyncTasks now run inline on the calling thread, so background work the preview starts
        // is done by the time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        bill.setKey("preview");
        BillListFixtures.save(bill);
        // Built here rather than through preview() to keep the controller, which the end of the
        // test drives through pause, stop and destroy.
        ActivityController<BillPreviewActivity> controller = Robolectric.buildActivity(BillPreviewActivity.class,
                billIntent(BillPreviewActivity.class, "preview", true)).setup();
        idle();
        BillPreviewActivity activity = controller.get();
        // The expected fragments below are written with " | " between neighbouring views' texts,
        // the form the assertions search this result in.
        String shown = BillListFixtures.texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("INV-1 Preview | Draft | "));
        assertTrue(shown, shown.contains("Asha | "));
        assertTrue(shown, shown.contains("Due Amount: ₹68.00"));
        // One line item: 2 kg at ₹50.00 gives ₹100.00, and GST at 18% adds ₹18.00. That makes a
        // line total of ₹118.00, matching the sub total and total checked next.
        assertTrue(shown, shown.contains("Tea\n(Note: Green tea) | Green tea | ₹18.00\n(GST[18%] ) | ₹0.00 | 2 kg | ₹50.00 | ₹118.00 | "));
        assertTrue(shown, shown.contains("Sub Total | ₹100.00 | "));
        assertTrue(shown, shown.contains("Total | ₹118.00 | "));

        // Saving finishes the screen with isSent false, since nothing was sent.
        activity.findViewById(R.id.save_button).performClick();
        assertSent(activity, false);
        controller.pause().stop().destroy();
        // Once the activity is destroyed after the save, the "preview" record is expected to be
        // gone.
        assertNull(BillListFixtures.read("preview", true));
    }

    @Test
    public void shareBySmsApp() {
        BillPreviewActivity activity = preview();
        activity.findViewById(R.id.share_button).performClick();
        // Entry 0 of the share popup is the SMS route. Its intent targets the bill's phone and
        // carries the short text as sms_body.
        pick(0);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9876543210", sms.getDataString());
        assertEquals("Thank You. Invoice  No INV-1,Tea 2.0kg ₹100.00,Total ₹118.00,is Due ₹68.00. - Shop 99999",
                sms.getStringExtra("sms_body"));
        assertSent(activity, true);
    }

    @Test
    public void shareByEmailAttachesThePdf() {
        BillPreviewActivity activity = preview();
        activity.findViewById(R.id.share_button).performClick();
        // Entry 1 is the mail route.
        pick(1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, so the checks read the inner one from
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/pdf", mail.getType());
        assertEquals("asha@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Invoice Detail of #INV-1 from Shop", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Your Invoice No: INV-1 can be viewed"));
        // The PDF is shared as a content URI of the app's file provider, not as a file path.
        assertEquals("content://in.talvetia.business.fileprovider/external/TalveTia/Invoice/invoice.pdf",
                mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertSent(activity, true);
    }

    @Test
    public void shareByWhatsAppThePdfOrTheShortText() {
        BillPreviewActivity activity = preview();
        activity.findViewById(R.id.share_button).performClick();
        // Entry 2 opens a submenu for the com.whatsapp package, and its entry 0 sends the PDF.
        pick(2);
        pick(0);
        // Read from the activity's shadow, since the activity started it.
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("application/pdf", whatsApp.getType());
        assertTrue(whatsApp.hasExtra(Intent.EXTRA_STREAM));
        assertSent(activity, true);

        // A fresh preview is needed because the first one finished in assertSent.
        activity = preview();
        activity.findViewById(R.id.share_button).performClick();
        // Entry 3 opens the submenu for com.whatsapp.w4b. Its entry 1 sends the short text as
        // plain text, the same text as the SMS body.
        pick(3);
        pick(1);
        whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", whatsApp.getPackage());
        assertEquals("text/plain", whatsApp.getType());
        assertEquals("Thank You. Invoice  No INV-1,Tea 2.0kg ₹100.00,Total ₹118.00,is Due ₹68.00. - Shop 99999",
                whatsApp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void receiptSharesToTheWhatsAppPicked() {
        BillListFixtures.save(bill);
        BillReceiptActivity receipt = BillListFixtures.start(BillReceiptActivity.class, billIntent(BillReceiptActivity.class, bill.getKey(), true));
        // The business app first, then the regular one.
        for (String whatsApp : new String[]{"com.whatsapp.w4b", "com.whatsapp"}) {
            ((Toolbar) receipt.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
            // Same popup layout as on the preview: 3 opens the com.whatsapp.w4b submenu, 2 opens
            // the com.whatsapp one, and entry 1 of either is picked here.
            pick(whatsApp.endsWith("w4b") ? 3 : 2);
            pick(1);
            assertEquals(whatsApp, shadowOf(receipt).getNextStartedActivity().getPackage());
        }
    }

    @Test
    public void shareDialogSendsTheShortSmsWithoutItsPreviewHeader() {
        ArrayList<Object> sent = new ArrayList<>();
        // A dynamic proxy serves as the callback: whichever interface method the dialog calls, its
        // first argument is appended to sent.
        OnShareDailogButtonClicked clicked = (OnShareDailogButtonClicked) Proxy.newProxyInstance(OnShareDailogButtonClicked.class.getClassLoader(),
                new Class[]{OnShareDailogButtonClicked.class}, (proxy, method, args) -> sent.add(args[0]));
        // The three strings are distinct, so the recorded arguments show which one the dialog
        // passed on.
        AlertDialog dialog = new ShareBillDailog().prepareDailog(Robolectric.buildActivity(Activity.class).setup().get(),
                bill, null, clicked, "Long SMS", "Short SMS", "Mail");
        dialog.show();
        dialog.findViewById(R.id.moreSharingButton).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Two calls were recorded across the two clicks, both carrying the short SMS string and
        // neither the long one.
        assertEquals("[Short SMS, Short SMS]", sent.toString());
    }

    @Test
    public void messagesFollowTheBill() {
        // The reminder embeds the bill's own due date, so the expected text reads the date from
        // the bill instead of fixing one.
        assertEquals(" Your payment of #INV-1 is due of ₹68.00. Please pay before "
                + bill.getBillingInfo().getDueDate() + ". - Shop", new ShareBillUtils(app, bill).createDueReminderMessage());

        // WHICH_SMS set to 1 selects the form that greets the customer by name and says "amounts".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(EbKeys.WHICH_SMS.name(), 1).commit();
        assertEquals("Dear Asha, Invoice #INV-1, Tea 2.0kg ₹100.00, amounts ₹118.00,is Due ₹68.00. - Shop 99999",
                new ShareBillUtils(app, bill).createSMSMessage(false));

        // Setting it back to 0 returns to the "Thank You" form.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(EbKeys.WHICH_SMS.name(), 0).commit();
        // A discount of 18 brings the total from 118 to 100, and 100 paid covers it. So the text
        // lists the paid amount and the discount instead of a due.
        bill.getPaymentDetails().setTotalDiscount(18);
        bill.getPaymentDetails().setPaidAmount(100);
        bill.getBillingInfo().setBillStatus("Delivered");
        assertEquals("Thank You. Invoice  No INV-1,Total ₹100.00,paid amount ₹100.00,discount ₹18.00 Bill Status - Delivered. - Shop 99999",
                new ShareBillUtils(app, bill).createSMSMessage(true));

        bill.getPaymentDetails().setTotalDiscount(0);
        bill.getPaymentDetails().setPaidAmount(118);
        // With no discount and 118 paid against a 118 total, the text says "is PAID" in place of a
        // due amount.
        assertTrue(new ShareBillUtils(app, bill).createSMSMessage(true).endsWith("Total ₹118.00,is PAID Bill Status - Delivered. - Shop 99999"));
    }
}
