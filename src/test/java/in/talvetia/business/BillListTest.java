/*
 * Runs the bill and estimate list screens under Robolectric. Each test stores bills through
 * BillListFixtures, starts BillsActivity or EstimatesActivity with its AsyncTasks run in place,
 * and reads the list back as one string per laid-out row, with the totals header at index 0.
 * Filters change through tab(). A screen the list opens for a result is run on its own, and the
 * list is then handed RESULT_CANCELED, so the rows read afterwards show whether the list
 * refreshed.
 */
package in.talvetia.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import in.talvetia.business.model.object.BillEb;

import java.util.ArrayList;
import java.util.List;

import static in.talvetia.business.BillListFixtures.idle;
import static in.talvetia.business.BillListFixtures.saveBill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillListTest {

    /**
     * The shown rows of the list, header first.
     */
    static List<String> rows(Activity activity) {
        // The list is measured and laid out by hand at a fixed 1080 by 5000 pixels so the
        // RecyclerView creates child views to read; without a layout pass it has no children, and
        // rows beyond 5000 pixels would not be read.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(BillListFixtures.texts(list.getChildAt(i)));
        return rows;
    }

    static void tab(Activity activity, int tabs, int position) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(position).select();
        // idle() runs whatever selecting the tab posted to the main looper, so the filtered list
        // is in place before the caller lays it out.
        idle();
    }

    @Test
    public void billsWithTotalsSearchAndDueFilters() {
        // Three bills of 118 each: Asha pays it all, Ravi pays 50 and leaves 68, and Meena pays
        // nothing with a due date three days past.
        saveBill(true, "Asha", "9876543210", "asha@example.com", 118, 7);
        saveBill(true, "Ravi", "9123456780", "ravi@example.com", 50, 7);
        saveBill(true, "Meena", "9000000000", "", 0, -3);
        BillsActivity activity = BillListFixtures.start(BillsActivity.class, new Intent());
        List<String> rows = rows(activity);
        // The header and three rows: total 354 = 3 × 118, paid 168 = 118 + 50 + 0, due 186 = 0 +
        // 68 + 118.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(": ₹354.00"));
        assertTrue(rows.get(0), rows.get(0).contains(": ₹168.00 / ₹186.00"));
        assertTrue(rows.get(0), rows.get(0).contains(": 3.0 / 6.0"));
        // Rows come newest first, so Meena's INV-3 leads. Unpaid past its date, it shows OVERDUE
        // with the day count, while Asha's fully paid INV-1 shows Paid on.
        assertTrue(rows.get(1), rows.get(1).startsWith("M | Meena | INV-3 | OVERDUE ( 3 days ) / Due Date "));
        assertTrue(rows.get(2), rows.get(2).startsWith("R | Ravi | INV-2 | Due Date "));
        assertTrue(rows.get(2), rows.get(2).contains("₹118.00 / ₹68.00"));
        assertTrue(rows.get(3), rows.get(3).startsWith("A | Asha | INV-1 | Paid on "));

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ravi", false);
        // The query goes into the SearchView of the expanded toolbar item. "ravi" leaves the
        // header and his row, and the header totals then cover only his bill. The query is cleared
        // afterwards so the tab filters start from all bills.
        rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(": ₹50.00 / ₹68.00"));
        ((SearchView) search.getActionView()).setQuery("", false);

        // Filter tab 2 brings up the due tabs and keeps the two bills with money due, so the
        // header total is 236 = 2 × 118.
        tab(activity, R.id.filter_tabs, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.due_tabs).getVisibility());
        rows = rows(activity);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(": ₹236.00"));
        // Due tab 3 keeps only Meena's overdue INV-3, and due tab 2 only Ravi's INV-2, which is
        // due in seven days.
        tab(activity, R.id.due_tabs, 3);
        rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("INV-3"));
        tab(activity, R.id.due_tabs, 2);
        rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("INV-2"));

        // Filter tab 1 keeps only the fully paid INV-1, so the header shows 118 paid and 0 due.
        tab(activity, R.id.filter_tabs, 1);
        rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("INV-1"));
        assertTrue(rows.get(0), rows.get(0).contains(": ₹118.00 / ₹0.00"));

        // Back to all: the totals are those of all the bills again.
        tab(activity, R.id.filter_tabs, 0);
        rows = rows(activity);
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(": ₹354.00"));
        assertTrue(rows.get(0), rows.get(0).contains(": ₹168.00 / ₹186.00"));
    }

    @Test
    public void statusFilterAsksForLabelsFirst() {
        BillEb delivered = BillListFixtures.newBill(true, "Asha", "9876543210", "", 50, 7);
        delivered.getBillingInfo().setBillStatus("Delivered");
        BillListFixtures.save(delivered);
        saveBill(true, "Ravi", "9123456780", "", 50, 7);
        BillsActivity activity = BillListFixtures.start(BillsActivity.class, new Intent());
        // The status filter, tab 3, first starts BillStatusSettingActivity for a result.
        tab(activity, R.id.filter_tabs, 3);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BillStatusSettingActivity.class.getName(), settings.intent.getComponent().getClassName());

        // The settings screen is run and closed, and then the list gets RESULT_CANCELED. That
        // yields five status tabs, and the Delivered one is picked by its text, not by its
        // position.
        BillListFixtures.start(BillStatusSettingActivity.class, settings.intent).finish();
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        TabLayout statusTabs = (TabLayout) activity.findViewById(R.id.status_tabs);
        assertEquals(5, statusTabs.getTabCount());
        for (int i = 0; i < statusTabs.getTabCount(); i++) {
            if ("Delivered".equals(statusTabs.getTabAt(i).getText())) {
                statusTabs.getTabAt(i).select();
                idle();
            }
        }
        List<String> rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("Asha | INV-1 | Delivered\n"));
    }

    @Test
    public void paymentAndDeleteFromTheList() {
        saveBill(true, "Asha", "9876543210", "", 0, 7);
        saveBill(true, "Ravi", "9123456780", "", 50, 7);
        BillsActivity activity = BillListFixtures.start(BillsActivity.class, new Intent());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        rows(activity);

        // Ravi pays the 68 still due.
        list.getChildAt(1).performClick();
        // A row click opens the bill for a result, with request code 121 and the bill's key in the
        // key extra; row 1 is Ravi's newer BILLS:02.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(121, opened.requestCode);
        assertEquals("BILLS:02", opened.intent.getStringExtra("key"));
        BillReceiptActivity receipt = BillListFixtures.start(BillReceiptActivity.class, opened.intent);
        // Recording 68, the whole amount due, through the receipt's payment dialog brings the
        // stored due to zero.
        receipt.findViewById(R.id.record_payment_text_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.priceEditText)).setText("68");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, BillListFixtures.read("BILLS:02", true).getPaymentDetails().getDueAmount(), 0.001);
        receipt.onBackPressed();
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        idle();
        List<String> rows = rows(activity);
        assertTrue(rows.get(1), rows.get(1).startsWith("R | Ravi | INV-2 | Paid on "));

        // Asha's bill is deleted.
        list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Row 2 is Asha's BILLS:01. The delete action and its confirmation remove it from the
        // store and finish the receipt.
        list.getChildAt(2).performClick();
        opened = shadowOf(activity).getNextStartedActivityForResult();
        receipt = BillListFixtures.start(BillReceiptActivity.class, opened.intent);
        ((Toolbar) receipt.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(receipt.isFinishing());
        assertNull(BillListFixtures.read("BILLS:01", true));
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        idle();
        // Only Ravi's paid bill is left, so the header shows 118 with nothing due.
        rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(": ₹118.00 / ₹0.00"));
    }

    @Test
    public void reusedRowKeepsNothingOfTheBillBefore() {
        // Ravi's bill is saved first, as INV-1. The second, INV-2, has no customer and no payment
        // details.
        saveBill(true, "Ravi", "9123456780", "", 50, 7);
        BillEb bare = BillListFixtures.newBill(true, "", "", "", 0, 7);
        bare.setPaymentDetails(null);
        bare.setCustomerEb(null);
        BillListFixtures.save(bare);
        BillsActivity activity = BillListFixtures.start(BillsActivity.class, new Intent());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        rows(activity);
        // The holder showing Ravi at position 2 is rebound to position 1, the bare bill. The row
        // must then start with its number and have no Due Date, which holds only if binding resets
        // what Ravi's data set.
        RecyclerView.ViewHolder ravi = list.findViewHolderForAdapterPosition(2);
        list.getAdapter().bindViewHolder(ravi, 1);
        String row = BillListFixtures.texts(ravi.itemView);
        assertFalse(row, row.contains("Due Date"));
        assertTrue(row, row.startsWith("INV-2 | "));
    }

    @Test
    public void estimatesByTheirState() {
        // A draft estimate for Asha (EST-1) and an accepted one for Ravi (EST-2), 118 each, so the
        // header shows 236 and Asha's older one sits at row 2.
        saveBill(false, "Asha", "9876543210", "", 0, 7);
        BillEb accepted = BillListFixtures.newBill(false, "Ravi", "9123456780", "", 0, 7);
        accepted.setStatus(EstimatesActivity.ACCEPTED);
        BillListFixtures.save(accepted);
        EstimatesActivity activity = BillListFixtures.start(EstimatesActivity.class, new Intent());
        List<String> rows = rows(activity);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(": ₹236.00"));
        assertTrue(rows.get(2), rows.get(2).startsWith("A | Asha | EST-1 | DRAFT. Expiry Date "));

        // Filter tab 1 keeps only the accepted estimate, and tab 3 keeps neither, leaving just the
        // header.
        tab(activity, R.id.filter_tabs, 1);
        rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("R | Ravi | EST-2 | ACCEPTED. Expiry Date "));
        tab(activity, R.id.filter_tabs, 3);
        assertEquals(1, rows(activity).size());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        tab(activity, R.id.filter_tabs, 4);
        rows(activity);
        // With tab 4, Asha's estimate is at row 1. Opening it passes ESTIMATE:01 and isBill false,
        // the same extras billIntent builds for an estimate.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("ESTIMATE:01", opened.getStringExtra("key"));
        assertFalse(opened.getBooleanExtra("isBill", true));
        // Edit from the letter's options opens it as an estimate too.
        list.getChildAt(1).findViewById(R.id.firstLetterTextVIew).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isBill", true));
    }
}
