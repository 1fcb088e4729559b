/*
 * Checks the report screens behind "More reports" under Robolectric. Each test saves bills, items
 * or a stock threshold into the app's stores and opens one report by its position in the report
 * screen's list through ReportBills.openReport. It then compares the toolbar title and the list
 * rows with figures worked out by hand. The positions used are 0 customers, 1 items, 2 dues, 3
 * stock, 4 categories and 5 tax. Two tests open several reports from one ReportActivity to check
 * that opening a report again, or rebuilding its view, gives the same rows.
 */
package in.talvetia.business;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.ItemEb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static in.talvetia.business.ReportBills.item;
import static in.talvetia.business.ReportBills.save;
import static org.junit.Assert.assertEquals;

/** The screens behind "More reports", opened from the report screen as the user does. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    private static final String BILLS = DbName.BILLS.name();
    private static final String DAY = "05/03/2025";

    /**
     * Rows of the report's main list. In every case below the first row is the pie chart's, with
     * each slice's name and percentage, and the second is the column header.
     */
    private static List<String> rows(ActivityOfaFragment screen) {
        return ReportBills.rows((RecyclerView) screen.findViewById(R.id.recyclerview));
    }

    /**
     * The toolbar's texts, as ReportBills renders them, which give the report's title.
     */
    private static String title(ActivityOfaFragment screen) {
        return ReportBills.texts(screen.findViewById(R.id.toolbar));
    }

    @Test
    public void salesByCustomerAddsUpTheBillsOfEachName() {
        // Asha's first bill is Tea 50 x 2 plus 10 tax = 110. Her second bill is 50 and fully paid,
        // yet it still counts in her sales.
        save(BILLS, DAY, "Asha", 0, item("Tea", 50, 2, "GST", 10, 0, "Drinks"));
        save(BILLS, DAY, "Asha", 50, item("Tea", 50, 1, null, 0, 0, "Drinks"));
        save(BILLS, DAY, "Bala", 0, item("Rice", 100, 3, null, 0, 20, "Food"));
        // A bill without a customer name is grouped under No Name available.
        save(BILLS, DAY, null, 40, item("Salt", 40, 1, null, 0, 0, "Food"));

        // Shares are taken of 480: 280/480 = 58.33, 160/480 = 33.33 and 40/480 = 8.33. Names come
        // in falling order of amount.
        ActivityOfaFragment screen = ReportBills.openReport(0);

        assertEquals("Sales by customers|", title(screen));
        // 480 in all: 280, 160 and 40.
        assertEquals(Arrays.asList("PieChart of Sales per Customer| Bala 58.33 Asha 33.33 No Name available 8.33",
                "Name|Total Amount|", "Bala|₹280.00|", "Asha|₹160.00|", "No Name available|₹40.00|"), rows(screen));
    }

    @Test
    public void salesByItemSumsQuantityAndAmountAndStaysTheSameWhenReopened() {
        save(BILLS, DAY, "Asha", 0, item("Tea", 50, 2, "GST", 10, 0, "Drinks"), item("Rice", 100, 3, null, 0, 20, "Food"));
        // Tea 50 x 3 = 150, less a discount of 5, gives 145.
        save(BILLS, DAY, "Bala", 0, item("Tea", 50, 3, null, 0, 5, "Drinks"));

        ReportBills.runTasksInline();
        // One ReportActivity is kept, so the later openings below start from the same report
        // screen.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ReportBills.idle();
        // The quantity pie is taken of 8 kg: Tea 5/8 = 62.50 and Rice 3/8 = 37.50.
        ActivityOfaFragment screen = ReportBills.openReport(report, 1);

        assertEquals("Sales by item|", title(screen));
        // Tea: 2 + 3 kg, 110 + 145; Rice: 3 kg, 280. The pie is by quantity.
        List<String> expected = Arrays.asList("PieChart of item quantity sales percentage| Tea 62.50 Rice 37.50",
                "Name||Sold Qty.|Amount|", "Tea||5 kg|₹255.00|", "Rice||3 kg|₹280.00|");
        assertEquals(expected, rows(screen));
        // Opened again from the same report screen, and the category report after it.
        assertEquals(expected, rows(ReportBills.openReport(report, 1)));
        // Rows 2 and 3, past the pie and the header, are the categories of the same bills: Food
        // 280 and Drinks 110 + 145 = 255.
        assertEquals(Arrays.asList("Food|₹280.00|", "Drinks|₹255.00|"), rows(ReportBills.openReport(report, 4)).subList(2, 4));
    }

    @Test
    public void salesByCategoryLeavesOutItemsWithoutOne() {
        save(BILLS, DAY, "Asha", 0, item("Tea", 50, 2, "GST", 10, 0, "Drinks"), item("Rice", 100, 3, null, 0, 20, "Food"));
        // Bag, with an empty category, and Box, with a null one, get no row.
        save(BILLS, DAY, "Bala", 0, item("Milk", 30, 1, null, 0, 0, "Drinks"), item("Bag", 10, 1, null, 0, 0, ""),
                item("Box", 10, 1, null, 0, 0, null));

        // Drinks is Tea 110 + Milk 30 = 140 and Food is 280, giving shares of 420: 280/420 = 66.67
        // and 140/420 = 33.33.
        ActivityOfaFragment screen = ReportBills.openReport(4);

        assertEquals("Sales by category|", title(screen));
        assertEquals(Arrays.asList("PieChart of Sales per Category| Food 66.67 Drinks 33.33",
                "Name|Total Amount|", "Food|₹280.00|", "Drinks|₹140.00|"), rows(screen));
    }

    @Test
    public void taxSummaryFilesEachItemUnderItsFirstTax() {
        save(BILLS, DAY, "Asha", 0, item("Tea", 50, 2, "GST", 10, 0, null), item("Rice", 100, 3, "VAT", 30, 0, null));
        save(BILLS, DAY, "Bala", 0, item("Milk", 30, 1, "GST", 5, 0, null), item("Salt", 10, 1, "GST", 0, 0, null),
                item("Bag", 10, 1, null, 0, 0, null));

        // GST collects Tea 10 + Milk 5 + Salt 0 = 15 and VAT collects Rice 30, while Bag has no
        // tax and no row. Shares of 45 are 30/45 = 66.67 and 15/45 = 33.33.
        ActivityOfaFragment screen = ReportBills.openReport(5);

        assertEquals("Tax summary|", title(screen));
        assertEquals(Arrays.asList("PieChart of Tax Summary| VAT 66.67 GST 33.33",
                "Name|Total Amount|", "VAT|₹30.00|", "GST|₹15.00|"), rows(screen));
    }

    @Test
    public void dueSummaryPiesTheTenLargestDuesThenListsEveryCustomer() {
        // Customers C1..C11 owe 1..11 (66 in all); a paid bill owes nothing and is left out.
        for (int i = 1; i <= 11; i++) {
            // Paying 100 - i on a bill of 100 leaves customer Ci owing exactly i.
            save(BILLS, DAY, "C" + i, 100 - i, item("Tea", 100, 1, null, 0, 0, null));
        }
        save(BILLS, DAY, "Paid", 100, item("Tea", 100, 1, null, 0, 0, null));

        ActivityOfaFragment screen = ReportBills.openReport(2);

        assertEquals("Receivables due summary|", title(screen));
        List<String> rows = rows(screen);
        String pie = "PieChart of Receivables Due Summery|";
        // The pie holds C11 down to C2, ten slices, but each share is taken of the whole 66 due,
        // C1 included; for example C11 is 11 * 100 / 66 = 16.67.
        for (int i = 11; i >= 2; i--) {
            pie += String.format(Locale.US, " C%d %.2f", i, i * 100 / 66.0);
        }
        assertEquals(pie, rows.get(0));
        // The pie row, the header and all eleven customers; Paid has no row.
        assertEquals(13, rows.size());
        // The largest due comes first, right after the header, and C1 is last at index 12.
        assertEquals("C11|₹11.00|", rows.get(2));
        assertEquals("C1|₹1.00|", rows.get(12));
    }

    @Test
    public void stockReportListsTheItemsByNameUnderTheAlertLevel() {
        // The saved threshold is shown back on the screen as Stock alert below: 2.5.
        new Utility(RuntimeEnvironment.getApplication()).saveFloatData(2.5f, EbKeys.THRESHOLD_ITEM_STOCK.name());
        SnappyDbUtil db = new SnappyDbUtil();
        for (String name : new String[]{"zinc", "Apple", "Milk"}) {
            ItemEb item = item(name, 5, 1, null, 0, 0, null);
            // Stock is the length of the name: zinc 4, Apple 5, Milk 4.
            item.setStockAvailable(name.length());
            item.setKey(db.getNewKey(DbName.ITEMS.name()));
            db.saveObjectFromKey(item.getKey(), DbName.ITEMS.name(), item);
        }

        ActivityOfaFragment screen = ReportBills.openReport(3);

        assertEquals("Stock report|", title(screen));
        assertEquals("Stock alert below: 2.5", ((TextView) screen.findViewById(R.id.stock_alert_text_view)).getText().toString());
        // These rows come from the stock list rather than the main recyclerview, sorted by name:
        // Apple, Milk, zinc.
        assertEquals(Arrays.asList("Name|||Stock Available|", "Apple|||5 kg|", "Milk|||4 kg|", "zinc|||4 kg|"),
                ReportBills.rows((RecyclerView) screen.findViewById(R.id.stock_recycler_view)));
    }

    @Test
    public void piesKeepTheirSharesWhenTheViewIsMadeAgain() {
        save(BILLS, DAY, "Asha", 0, item("Tea", 50, 2, "GST", 10, 0, "Drinks"), item("Rice", 100, 3, "VAT", 30, 20, "Food"));
        save(BILLS, DAY, "Bala", 0, item("Tea", 50, 1, "GST", 5, 0, "Drinks"));
        ReportBills.runTasksInline();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ReportBills.idle();
        // By customer, by item, by category and tax summary; detached and attached again, as from the back stack.
        for (int position : new int[]{0, 1, 4, 5}) {
            ActivityOfaFragment screen = ReportBills.openReport(report, position);
            String pie = rows(screen).get(0);
            // The pie row is read first. Then the fragment in frame_layout is detached and
            // attached again with commitNow, which rebuilds its view at once, and the pie row must
            // read the same afterwards.
            Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            screen.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            screen.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            assertEquals(pie, rows(screen).get(0));
        }
    }
}
