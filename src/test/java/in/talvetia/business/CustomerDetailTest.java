/*
 * Exercises the customer detail screen under Robolectric. Each test saves a customer under
 * CUSTOMER:01 in the CUSTOMER store and brings the detail screen up through the shared support
 * helpers. It then drives the screen by clicks and menu taps and checks the views, toasts, started
 * intents and stored records. setUp makes AsyncTasks run inline, so every database load has
 * finished before the next step. idle() after each action drains the main looper, so fragment
 * changes and dialogs have settled before the asserts run.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.fragment.BillsFragment;
import in.talvetia.business.model.object.AddressEb;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillNumber;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PeopleEb;

import static in.talvetia.business.CustomerTaxSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

    /**
     * Each test creates its own SnappyDbUtil, and the screens are expected to read the same stores
     * the test writes through it.
     */
    private final SnappyDbUtil db = new SnappyDbUtil();

    @Before
    public void setUp() {
        // Without this, AsyncTask work would wait on the paused looper and the screens would still
        // be empty when the asserts run.
        directAsyncTasks();
    }

    /**
     * Every customer built here gets the key CUSTOMER:01, so saving a second one replaces the
     * first rather than adding a record.
     */
    private CustomerEb customer(String name, String phone) {
        CustomerEb customer = new CustomerEb();
        customer.setKey("CUSTOMER:01");
        customer.setPeopleEb(new PeopleEb(name, "asha@example.com", phone));
        customer.setBillingAddressEb(new AddressEb("MG Road", "Pune", "MH", "411001", "India"));
        return customer;
    }

    /**
     * The bill holds its own embedded copy of a customer, built with the same key and name each
     * time. Only the phone passed in varies between bills.
     */
    private void bill(String store, String key, long number, String phone) {
        BillEb bill = new BillEb();
        bill.setKey(key);
        bill.setBillNumber(new BillNumber("B", number));
        bill.setBillingInfo(new BillingInfo());
        bill.setPaymentDetails(new PaymentDetails());
        bill.setCustomerEb(customer("Asha", phone));
        db.saveObjectFromKey(key, store, bill);
    }

    /**
     * Returns the controller rather than the activity, so a test can keep reaching the current
     * instance through get() after the app recreates the screen.
     */
    private ActivityController<CustomerDetailActivity> detail() {
        return bringUp(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                .putExtra("key", "CUSTOMER:01"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCustomerAndOnlyTheirBills() {
        db.saveObjectFromKey("CUSTOMER:01", DbName.CUSTOMER.name(), customer("Asha", "98450"));
        bill(DbName.BILLS.name(), "BILLS:01", 1, "98450");
        // The three bills share the customer key and name and differ only in the phone. The
        // expected list of two therefore shows that bills are matched on the phone value.
        bill(DbName.BILLS.name(), "BILLS:02", 2, "11111");
        bill(DbName.BILLS.name(), "BILLS:03", 3, "98450");
        CustomerDetailActivity detail = detail().get();
        assertEquals("Asha", text(detail, R.id.nameTV));
        assertEquals("98450", text(detail, R.id.phoneTV));
        assertEquals("asha@example.com", text(detail, R.id.emailTV));
        // The expected line joins street, city, state and country with ", " and appends " - " and
        // the pin code.
        assertEquals("MG Road, Pune, MH, India - 411001", text(detail, R.id.billingAddressDetailTV));
        // an address without a point is searched for by its text
        detail.findViewById(R.id.billingMapButton).performClick();
        // The stored address has no coordinates, so the geo URI carries 0,0. The full address text
        // goes in q, percent-encoded: spaces become %20 and commas %2C.
        assertEquals("geo:0,0?q=MG%20Road%2C%20Pune%2C%20MH%2C%20India%20-%20411001", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.view_bill_button).performClick();
        idle();
        // The bill list is expected as a BillsFragment in frame_layout, which is only attached
        // once idle() has run the fragment transaction.
        Fragment bills = detail.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(bills instanceof BillsFragment);
        assertEquals(2, ((BillsFragment) bills).billEbList.size());
        assertEquals("BILLS:01", ((BillsFragment) bills).billEbList.get(0).getKey());
        // The title is built from the customer's name followed by "'s Bills".
        assertEquals("Asha's Bills", detail.getSupportActionBar().getTitle().toString());
        // Back is expected to return to the detail scroll view rather than close the screen.
        detail.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.scrollview).getVisibility());

        detail.findViewById(R.id.view_estimate_button).performClick();
        idle();
        // No estimates were stored, so the estimate button only shows a toast.
        assertEquals("No Estimates", ShadowToast.getTextOfLatestToast());

        // Opened for a customer not stored, it finds none of the bills.
        CustomerDetailActivity missing = start(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                .putExtra("key", "CUSTOMER:09"));
        // CUSTOMER:09 was never saved, so the bill search has no customer to match.
        missing.findViewById(R.id.view_bill_button).performClick();
        idle();
        assertEquals("No Bills", ShadowToast.getTextOfLatestToast());
        // Whatever dialog the load showed last must be closed again once the empty result is
        // known.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newBillStartsWithTheCustomer() {
        db.saveObjectFromKey("CUSTOMER:01", DbName.CUSTOMER.name(), customer("Asha", "98450"));
        // Stores one item so the create-bill screen has a row that can be checked.
        BillCreateHelper.storeItem("ITEMS:01", "Tea", 50, 0, 0);
        CustomerDetailActivity detail = detail().get();
        // next() fails unless the FAB started CreateBillActivity. It brings that screen up with
        // the same intent, so the customer carried in the intent is what reaches the bill.
        detail.findViewById(R.id.fab).performClick();
        CreateBillActivity create = next(detail, CreateBillActivity.class);
        BillCreateHelper.row((ViewGroup) create.findViewById(R.id.itemListView), "Tea").findViewById(R.id.checkBox).performClick();
        clickText(create, "Next");
        assertEquals("Customer: Asha", text(next(create, SaveAndShareBillActivity.class), R.id.bill_customer_text_view));
    }

    @Test
    public void editFromTheDetailSavesUnderTheSameKeyAndDeleteRemovesIt() {
        db.saveObjectFromKey("CUSTOMER:01", DbName.CUSTOMER.name(), customer("Asha", "98450"));
        ActivityController<CustomerDetailActivity> screen = detail();
        tapMenu(screen.get(), R.id.action_edit);
        AddCustomerActivity edit = next(screen.get(), AddCustomerActivity.class);
        assertEquals("98450", ((EditText) edit.findViewById(R.id.phoneNumberEditText)).getText().toString());
        ((EditText) edit.findViewById(R.id.phoneNumberEditText)).setText("77777");
        clickText(edit, "Save");
        // The edit screen is expected to finish with result code 100.
        assertEquals(100, shadowOf(edit).getResultCode());
        // A single key shows the edit overwrote CUSTOMER:01 instead of storing a new customer.
        assertEquals(1, db.getTotalNumberOfKey(DbName.CUSTOMER.name()));
        CustomerEb saved = (CustomerEb) db.getObjectFromKey("CUSTOMER:01", DbName.CUSTOMER.name(), CustomerEb.class);
        assertEquals("77777", saved.getPeopleEb().getPhone());
        assertEquals("Asha", saved.getPeopleEb().getName());
        // Robolectric does not route results between screens the test brought up itself, so the
        // result is handed back here. Only after that does the detail show the new phone.
        returnResult(screen.get(), edit);
        assertEquals("77777", text(screen.get(), R.id.phoneTV));

        tapMenu(screen.get(), R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db.getTotalNumberOfKey(DbName.CUSTOMER.name()));
        // After the delete the detail screen finishes with result code 200.
        assertEquals(200, shadowOf(screen.get()).getResultCode());
        assertTrue(screen.get().isFinishing());
    }
}
