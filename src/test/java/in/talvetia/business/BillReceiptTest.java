/*
 * Takes a bill from creation to receipt under Robolectric. CreateBillActivity picks Cheese Cake,
 * and SaveAndShareBillActivity gathers the customer, terms and amounts and stores the bill.
 * BillReceiptActivity then shows it and records payments and status changes, each checked on
 * screen and in the stores read through SnappyDbUtil. setUp stores the item and one customer and
 * turns bill status on with the labels Packed and Shipped. The second test repeats the save for a
 * delivery date and for an estimate that is then converted to an invoice.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillStatusHistory;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PaymentHistoryEB;
import in.talvetia.business.model.object.PeopleEb;

import static in.talvetia.business.BillCreateHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillReceiptTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final SnappyDbUtil db = new SnappyDbUtil();

    @Before
    public void setUp() {
        runTasksInline();
        storeItem("ITEMS:02", "Cheese Cake", 200, 5, 20);
        CustomerEb customer = new CustomerEb();
        customer.setKey("CUSTOMER:01");
        customer.setPeopleEb(new PeopleEb("Asha", "asha@example.com", "9845012345"));
        db.saveObjectFromKey("CUSTOMER:01", DbName.CUSTOMER.name(), customer);
        // With IS_INCLUDE_BILL_STATUS on, a saved bill carries a status from this list. commit()
        // writes synchronously, so the screens started next already see these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet(EbKeys.BILL_STATUS_LIST.name(), new HashSet<>(Arrays.asList("Packed", "Shipped")))
                .putBoolean(EbKeys.IS_INCLUDE_BILL_STATUS.name(), true).commit();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The save screen as CreateBillActivity opens it, with Cheese Cake picked: 200 + tax 9 - discount 20. */
    private SaveAndShareBillActivity saveScreen(boolean isBill) {
        // The item is picked by ticking its row's check box. Next then starts the save screen, and
        // the intent it sends is reused so the save screen gets the same extras.
        CreateBillActivity create = start(CreateBillActivity.class, new Intent().putExtra("isBill", isBill));
        row((android.view.ViewGroup) create.findViewById(R.id.itemListView), "Cheese Cake").findViewById(R.id.checkBox).performClick();
        idle();
        find(create.findViewById(R.id.sliding_layout), "Next").performClick();
        return start(SaveAndShareBillActivity.class, shadowOf(create).getNextStartedActivity());
    }

    private BillEb bill(String store, String key) {
        return (BillEb) db.getObjectFromKey(key, store, BillEb.class);
    }

    @Test
    public void savesBillAndShowsReceipt() {
        SaveAndShareBillActivity saving = saveScreen(true);
        // The customer comes from the customer list in picker mode.
        saving.findViewById(R.id.bill_customer_text_view).performClick();
        Intent pick = shadowOf(saving).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("isGetCustomer", false));
        CustomerActivity customers = start(CustomerActivity.class, pick);
        ListView list = (ListView) customers.findViewById(R.id.itemListView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1000, shadowOf(customers).getResultCode());
        shadowOf(saving).receiveResult(pick, 1000, shadowOf(customers).getResultIntent());
        assertEquals("Customer: Asha", text(saving, R.id.bill_customer_text_view));

        // Terms: Net 15.
        saving.findViewById(R.id.bill_terms_text_view).performClick();
        idle();
        // Item 3 of the terms dialog is Net 15, so the due date is 15 days from now, formatted
        // with the same Utility call.
        shadowOf(dialog()).clickOnItem(3);
        idle();
        String due = Utility.convertLongIntoDateString(System.currentTimeMillis() + 15 * DAY);
        assertEquals("Net 15\nDue date: " + due, text(saving, R.id.bill_terms_text_view));

        // Shipping 11, an extra discount of 10 and 100 paid give a total of 190 and a due of 90 =
        // 190 - 100.
        type(saving, R.id.bill_shipping_edit_text, "11");
        type(saving, R.id.bill_discount_edit_text, "10");
        type(saving, R.id.bill_paid_edit_text, "100");
        type(saving, R.id.bill_order_number_edit_text, "PO-5");
        saving.findViewById(R.id.bill_save_button).performClick();
        idle();

        BillEb bill = bill(DbName.BILLS.name(), "BILLS:01");
        PaymentDetails amounts = bill.getPaymentDetails();
        // 200 + 9 - (20 + 10) + 11
        assertEquals(190, amounts.getTotalPrice(), 0.001);
        assertEquals(90, amounts.getDueAmount(), 0.001);
        assertEquals("Asha", bill.getCustomerEb().getPeopleEb().getName());
        assertEquals(due, bill.getBillingInfo().getDueDate());
        assertEquals(Utility.convertLongIntoDateString(System.currentTimeMillis()), bill.getBillingInfo().getBillingDate());
        // The bill is stored as Packed although no status was chosen, because bill status is
        // switched on in setUp.
        assertEquals("Packed", bill.getBillingInfo().getBillStatus());

        // The save screen goes on to ActivityOfaFragment, whose view button opens the receipt.
        ActivityOfaFragment done = start(ActivityOfaFragment.class, shadowOf(saving).getNextStartedActivity());
        assertEquals("To: Asha", text(done, R.id.second_text_view));
        done.findViewById(R.id.view_button).performClick();
        Intent view = shadowOf(done).getNextStartedActivity();

        // Its template tab, which shows the PDF, is checked in PdfInvoiceTest.
        BillReceiptActivity receipt = startOnly(BillReceiptActivity.class, view);
        assertEquals("INV-1", receipt.getSupportActionBar().getTitle().toString());
        assertEquals("Asha", text(receipt, R.id.nameTV));
        assertEquals("₹190.00", text(receipt, R.id.totalAmountTextView));
        assertEquals("Due Amount: ₹90.00 ", text(receipt, R.id.dueAmountStatusTextView));
        View details = receipt.findViewById(R.id.bill_detail_linearview);
        assertNotNull(find(details, "Due Date"));
        assertNotNull(find(details, due));
        assertNotNull(find(details, "PO-5"));
        View prices = receipt.findViewById(R.id.payment_detail_linearview);
        assertNotNull(find(prices, "₹11.00"));
        // ₹30.00 is the two discounts together: 20 on the item and the 10 typed in.
        assertNotNull(find(prices, "₹30.00"));

        // A part payment of 30.01, more than the due, which is refused, then the rest, which
        // the dialog offers.
        receipt.findViewById(R.id.record_payment_text_view).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.priceEditText)).setText("30.01");
        // 30.01 is below the 90 due, so it is taken and 59.99 is left due.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Due Amount: ₹59.99 ", text(receipt, R.id.dueAmountStatusTextView));
        assertEquals(59.99, bill(DbName.BILLS.name(), "BILLS:01").getPaymentDetails().getDueAmount(), 0.001);
        receipt.findViewById(R.id.record_payment_text_view).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.priceEditText)).setText("100");
        // 100 is more than the 59.99 due, so nothing is recorded and the stored due is unchanged.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(59.99, bill(DbName.BILLS.name(), "BILLS:01").getPaymentDetails().getDueAmount(), 0.001);
        receipt.findViewById(R.id.record_payment_text_view).performClick();
        idle();
        // Reopened, the dialog is filled with the whole remaining due. Accepting it clears the
        // bill: the due card is hidden and the subtitle reads PAID.
        assertEquals("₹59.99", ((EditText) dialog().findViewById(R.id.priceEditText)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, receipt.findViewById(R.id.due_amount_card_view).getVisibility());
        assertEquals("PAID", ((android.support.v7.widget.Toolbar) receipt.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals(0, bill(DbName.BILLS.name(), "BILLS:01").getPaymentDetails().getDueAmount(), 0.001);
        // Both payments sit in one PAYMENT_HISTORY record under the bill's key, in the order they
        // were made, and the last one leaves 0 due.
        PaymentHistoryEB payments = (PaymentHistoryEB) db.getObjectFromKey("BILLS:01", DbName.PAYMENT_HISTORY.name(), PaymentHistoryEB.class);
        assertEquals(2, payments.getPaymentStatusEBArrayList().size());
        assertEquals(30.01, payments.getPaymentStatusEBArrayList().get(0).getPaidAmount(), 0.001);
        assertEquals(59.99, payments.getPaymentStatusEBArrayList().get(1).getPaidAmount(), 0.001);
        assertEquals(0, payments.getPaymentStatusEBArrayList().get(1).getDueAmount(), 0.001);
        assertEquals(1, db.getAllPaymentHistory().size());

        // The status moves on to Shipped.
        receipt.findViewById(R.id.bill_update_button).performClick();
        idle();
        // Shipped is found by its text because the labels come from a HashSet, whose order is not
        // fixed.
        shadowOf(dialog()).clickOnItem(Arrays.asList(shadowOf(dialog()).getItems()).indexOf("Shipped"));
        idle();
        assertEquals("Bill Status: Shipped ", text(receipt, R.id.billStatusTextView));
        assertEquals("Shipped", bill(DbName.BILLS.name(), "BILLS:01").getBillingInfo().getBillStatus());
        // The change is also logged in BILL_STATUS_HISTORY under the bill's key, as the one record
        // there.
        BillStatusHistory statuses = (BillStatusHistory) db.getObjectFromKey("BILLS:01", DbName.BILL_STATUS_HISTORY.name(), BillStatusHistory.class);
        assertEquals("Shipped", statuses.getBillStatusEbs().get(0).getStatus());
        assertEquals(1, db.getAllBillsStatus().size());

        // The four pages of extra details come up.
        AddMoreDetailinBillActivity more = start(AddMoreDetailinBillActivity.class, null);
        assertNotNull(find(more.findViewById(R.id.tabs), "BILL INFO"));
    }

    @Test
    public void overdueDeliveryAndEstimate() {
        // IS_DUE_AS_DELIVERY makes the chosen date a delivery date, and IS_DEFAULT_PAID_IN_BILLING
        // is turned off for the save below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(EbKeys.IS_DUE_AS_DELIVERY.name(), true)
                .putBoolean(EbKeys.IS_DEFAULT_PAID_IN_BILLING.name(), false).commit();
        SaveAndShareBillActivity saving = saveScreen(true);
        // A custom delivery date, three days back.
        saving.findViewById(R.id.bill_terms_text_view).performClick();
        idle();
        // Item 7 is Custom, which opens a date picker. The date set three days back is labelled a
        // delivery date because of the preference above.
        shadowOf(dialog()).clickOnItem(7);
        idle();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -3);
        ((DatePickerDialog) dialog()).updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        press(AlertDialog.BUTTON_POSITIVE);
        String date = Utility.convertLongIntoDateString(past.getTimeInMillis());
        assertEquals("Custom\nDelivery date: " + date, text(saving, R.id.bill_terms_text_view));
        saving.findViewById(R.id.bill_save_button).performClick();
        idle();
        // Nothing paid unless typed: the whole 189 is due.
        assertEquals(189, bill(DbName.BILLS.name(), "BILLS:01").getPaymentDetails().getDueAmount(), 0.001);

        // 189 = 200 + 9 - 20. The receipt, opened by key alone with no isBill extra, shows the
        // delivery three days past as Undelivered ( 3 days ).
        BillReceiptActivity receipt = startOnly(BillReceiptActivity.class, new Intent().putExtra("key", "BILLS:01"));
        assertEquals("Due Amount: ₹189.00 Undelivered ( 3 days ) ", text(receipt, R.id.dueAmountStatusTextView));
        assertNotNull(find(receipt.findViewById(R.id.bill_detail_linearview), "Delivery Date"));
        assertNotNull(find(receipt.findViewById(R.id.bill_detail_linearview), date));

        // An estimate takes no payment and is kept apart.
        SaveAndShareBillActivity estimate = saveScreen(false);
        // An estimate's save screen hides the payment part and shows an expiry date in the terms.
        assertEquals(View.GONE, estimate.findViewById(R.id.bill_payment_layout).getVisibility());
        assertTrue(text(estimate, R.id.bill_terms_text_view).contains("Expiry date: "));
        estimate.findViewById(R.id.bill_save_button).performClick();
        // The estimate is stored as ESTIMATE:01, numbered EST-1, in DRAFT state, and not flagged
        // as a delivery date even though IS_DUE_AS_DELIVERY is still on.
        BillEb saved = bill(DbName.ESTIMATE.name(), "ESTIMATE:01");
        assertEquals("EST-1", saved.getBillNumber().toString());
        assertEquals(EstimatesActivity.DRAFT, saved.getStatus());
        assertFalse(saved.getBillingInfo().isADeliveryDate());
        // The number is cleared and the estimate stored back before the receipt opens it.
        saved.setBillNumber(null);
        db.saveObjectFromKey("ESTIMATE:01", DbName.ESTIMATE.name(), saved);
        BillReceiptActivity shown = startOnly(BillReceiptActivity.class, new Intent().putExtra("key", "ESTIMATE:01").putExtra("isBill", false));
        assertEquals("₹189.00", text(shown, R.id.totalAmountTextView));
        assertNotNull(find(shown.findViewById(R.id.bill_detail_linearview), "Expiry*"));
        // The share button reads Convert to Invoice on an estimate.
        assertEquals("Convert to Invoice", text(shown, R.id.share_button));

        // An estimate without a number is offered its statuses. Once converted, a status marked on
        // the still-open screen goes to the estimate, and the invoice stays apart.
        shown.findViewById(R.id.save_button).performClick();
        idle();
        // The status dialog is left through its neutral button before converting.
        press(AlertDialog.BUTTON_NEUTRAL);
        // Converting stores a new bill as BILLS:02, since BILLS:01 was saved earlier in this test,
        // and gives it the status Draft.
        shown.findViewById(R.id.share_button).performClick();
        idle();
        assertEquals("Draft", bill(DbName.BILLS.name(), "BILLS:02").getStatus());
        shown.findViewById(R.id.save_button).performClick();
        idle();
        // Confirming the status dialog again on the same screen sets ESTIMATE_STRING[0] on
        // ESTIMATE:01. Nothing is written under BILLS:02 in the ESTIMATE store, and the invoice
        // keeps Draft.
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(db.getObjectFromKey("BILLS:02", DbName.ESTIMATE.name(), BillEb.class));
        assertEquals(EstimatesActivity.ESTIMATE_STRING[0], bill(DbName.ESTIMATE.name(), "ESTIMATE:01").getStatus());
        assertEquals("Draft", bill(DbName.BILLS.name(), "BILLS:02").getStatus());
    }
}
