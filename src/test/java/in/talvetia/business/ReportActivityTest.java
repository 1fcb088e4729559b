/*
 * Checks how the report screen groups stored bills by day, month and year. Each test saves bills
 * with ReportBills.save, opens ReportActivity and idles so the background load posts its result.
 * It then reads every list row through the adapter, keyed by the row's date line. Filters are
 * changed through the pop-up under the filter label, found in the window manager's list of views.
 */
package in.talvetia.business;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static in.talvetia.business.ReportBills.item;
import static in.talvetia.business.ReportBills.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private static final String BILLS = DbName.BILLS.name();

    @Before
    public void setUp() {
        // Must run before any activity is built, so the screen's loading tasks run inline and only
        // their results wait for the looper.
        ReportBills.runTasksInline();
    }

    private ReportActivity open() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Lets the loading result posted to the main looper fill the list.
        ReportBills.idle();
        return activity;
    }

    /** Rows of the list by their date line ("" when it is hidden): the summary text and the paid bar. */
    private Map<String, View> rows(ReportActivity activity) {
        ListView list = activity.findViewById(R.id.itemListView);
        ListAdapter adapter = list.getAdapter();
        // Rows sharing a date line, and all rows whose date line is hidden, collapse into one key,
        // so the map's size counts distinct keys.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView builds each row fresh with no recycled view, so rows off screen are read
            // too.
            View row = adapter.getView(i, null, list);
            TextView date = row.findViewById(R.id.dateTV);
            rows.put(date.getVisibility() == View.VISIBLE ? date.getText().toString() : "", row);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the filter pop-up shown under the filter label. */
    private void filter(ReportActivity activity, int position) {
        activity.findViewById(R.id.filtertextView).performClick();
        ReportBills.idle();
        // The pop-up is not a dialog, so the last view in the private mViews list of
        // WindowManagerGlobal is taken as the pop-up and descended through first children down to
        // its ListView.
        List<View> windows = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        View popup = windows.get(windows.size() - 1);
        while (!(popup instanceof ListView)) {
            popup = ((ViewGroup) popup).getChildAt(0);
        }
        ((ListView) popup).performItemClick(null, position, 0);
        ReportBills.idle();
    }

    @Test
    public void dailyReportSumsTheBillsOfEachDay() {
        String today = ReportBills.daysAgo(0);
        String yesterday = ReportBills.daysAgo(1);
        // Dates use dd/MM/yyyy, as the bill form writes them.
        save(BILLS, today, "Asha", 100, item("Tea", 50, 2, "GST", 10, 0, "Drinks"));
        save(BILLS, today, "Bala", 0, item("Rice", 100, 3, null, 0, 20, "Food"));
        save(BILLS, yesterday, "Asha", 50, item("Tea", 50, 1, null, 0, 0, "Drinks"));
        // A bill in the ESTIMATE store must not be counted; otherwise its quantity of 9 would show
        // in today's totals.
        save(DbName.ESTIMATE.name(), today, "Asha", 0, item("Tea", 50, 9, null, 0, 0, "Drinks"));

        Map<String, View> rows = rows(open());

        assertEquals(2, rows.size());
        View row = rows.get(today);
        // 110 (10 due) and 280 (all due): 390 in all, 100 paid, 25.64 per cent of the bar.
        assertEquals("Total , Amount : ₹390.00\nPaid / Due : ₹100.00 / ₹290.00\n"
                + "Tax / Discount : ₹10.00 / ₹20.00\nBills / Quantity : 2 / 5.0", text(row, R.id.text).trim());
        // 100 / 390 = 0.2564, shown as 25.64%.
        assertEquals("25.64%", text(row, R.id.paid_text_view));
        int bar = row.findViewById(R.id.paid_text_view).getLayoutParams().height;
        // The paid bar's height is that share of 80 dp in pixels, truncated to an int.
        assertEquals((int) (Utility.convertDpToPixel(80, row.getContext()) * 100 / 390.0), bar);
        assertTrue(text(rows.get(yesterday), R.id.text).contains("₹50.00 / ₹0.00"));
        // Yesterday's 50 was paid in full, so nothing is due and the bar shows 100%.
        assertEquals("100%", text(rows.get(yesterday), R.id.paid_text_view));
    }

    @Test
    public void monthAndYearFiltersRegroupTheBills() {
        save(BILLS, "05/03/2025", "Asha", 0, item("Tea", 50, 2, null, 0, 0, null));
        save(BILLS, "20/03/2025", "Asha", 0, item("Tea", 50, 1, null, 0, 0, null));
        save(BILLS, "10/07/2025", "Asha", 0, item("Tea", 10, 1, null, 0, 0, null));
        save(BILLS, "01/01/2024", "Asha", 0, item("Tea", 20, 1, null, 0, 0, null));
        save(BILLS, "2025-03-05", "Asha", 0, item("Tea", 30, 1, null, 0, 0, null));
        save(BILLS, null, "Asha", 0, item("Tea", 40, 1, null, 0, 0, null));
        ReportActivity activity = open();
        // In the day view, the four readable dates and the unreadable one each get a row; the bill
        // with a null date gets none.
        assertEquals(5, rows(activity).size());

        // Position 1 selects monthly grouping and position 2 yearly.
        filter(activity, 1);
        assertEquals("Showing report of This month", ((TextView) activity.findViewById(R.id.filtertextView)).getText().toString());
        Map<String, View> months = rows(activity);
        assertEquals(4, months.size());
        // 5 March (2 × 50 = 100) and 20 March (50) make 150 over two bills, with a quantity of 3.
        assertTrue(text(months.get("March 2025"), R.id.text).contains("₹150.00"));
        assertTrue(text(months.get("March 2025"), R.id.text).contains("2 / 3.0"));
        assertTrue(text(months.get("July 2025"), R.id.text).contains("₹10.00"));
        // An unreadable date falls into a group with no date line; a bill with no date is left out.
        assertTrue(text(months.get(""), R.id.text).contains("1 / 1.0"));

        filter(activity, 2);
        Map<String, View> years = rows(activity);
        assertEquals(3, years.size());
        // Year 2025 adds July's 10 to March's 150; the unreadable date forms the third group.
        assertTrue(text(years.get("2025"), R.id.text).contains("₹160.00"));
        assertTrue(text(years.get("2024"), R.id.text).contains("₹20.00"));
    }

    @Test
    public void noBillsShowsTheInstruction() {
        ReportActivity activity = open();
        ListView list = activity.findViewById(R.id.itemListView);
        // With no bills the adapter holds a single item, the instruction footer.
        assertEquals(1, list.getAdapter().getCount());
        View footer = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.instruction_of_analytics), text(footer, R.id.textViewWithLeftDrawable));
    }
}
