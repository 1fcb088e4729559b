/*
 * Exercises the search screen under Robolectric against a fixed set of customers, items, bills and
 * one estimate that SearchData saves before each test. A query is typed into the search box, the
 * main looper is idled, and the list is laid out at full height so each row can be read as its
 * first texts. Tabs narrow the list to one section without its title. An empty query lists
 * everything, with an ad row among the items and among the customers. Other cases cover the stock
 * long press on an item row and a query typed before the background load has run.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.CustomerEb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Row text of the Rama tea item: its initial and name, then the price and unit that
     * SearchData.item gives every item.
     */
    private static final String RAMA_TEA = "R Rama tea \u20b910.00 / 1.0 pc";
    private SearchActivity activity;

    @Before
    public void setUp() {
        // Records are saved in this order, and lists show them newest first, as the tea and
        // empty-query rows show.
        CustomerEb ramesh = SearchData.customer("Ramesh", "9876500001");
        CustomerEb sita = SearchData.customer("Sita", "9876500002");
        SearchData.item("Rama tea");
        SearchData.item("Sugar");
        SearchData.item("Green Tea");
        SearchData.item("Lemon Tea");
        SearchData.item("Masala tea");
        // Gita and Mohan have no bills; they bring the customer count to four, so the customer
        // list passes three rows.
        SearchData.customer("Gita", "1");
        SearchData.customer("Mohan", "1");
        // Ramesh gets bill INV-1 and estimate INV-3, and Sita gets bill INV-2.
        SearchData.bill(DbName.BILLS, ramesh, 1);
        SearchData.bill(DbName.BILLS, sita, 2);
        SearchData.bill(DbName.ESTIMATE, ramesh, 3);
        // HomeActivity2 opens the search screen with a plain intent.
        activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        // Idles the main looper so that work posted while the activity came up has run before a
        // test types.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queryShowsEachMatchingSectionUnderItsTitle() {
        // ram matches Ramesh in bills, customers and estimates, and Rama tea in items, so matching
        // ignores case; nothing in the FAQ matches.
        assertEquals(asList("Bills", "R Ramesh INV-1", "Items", RAMA_TEA, "Customers", "R Ramesh 9876500001",
                "Estimates", "R Ramesh INV-3"), rows("ram"));
        assertEquals(asList("FAQ", "Can I bring in customers or items from Excel?"), rows("excel"));
        // A query with no match shows no titles either, and the adapter is empty too, not only the
        // laid-out rows.
        assertEquals(asList(), rows("zzz"));
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void tabShowsOnlyItsSectionWithoutTitle() {
        rows("ram");
        // Tab 2 keeps only the items, without the Items title, while the query ram stays applied.
        tab(2);
        assertEquals(asList(RAMA_TEA), rows());
        tab(5);
        assertEquals(asList("R Ramesh INV-3"), rows());
        // Tab 4 holds FAQ entries: none match ram, and one matches excel.
        tab(4);
        assertEquals(asList(), rows());
        assertEquals(1, rows("excel").size());
        // Tab 0 lists every matching section again, each under its title.
        tab(0);
        assertEquals(asList("FAQ", "Can I bring in customers or items from Excel?"), rows());
        // Past 3 rows an ad row comes in between; no item or customer is left out for it.
        tab(2);
        // Sugar is left out of the tea query. The empty string is the ad row, which has no visible
        // text.
        assertEquals(asList("M Masala tea \u20b910.00 / 1.0 pc", "L Lemon Tea \u20b910.00 / 1.0 pc",
                "G Green Tea \u20b910.00 / 1.0 pc", "", RAMA_TEA), rows("tea"));
        tab(3);
        // An empty query on the customers tab lists all four customers, with the ad row again
        // after the third.
        assertEquals(asList("M Mohan 1", "G Gita 1", "S Sita 9876500002", "", "R Ramesh 9876500001"), rows(""));
    }

    @Test
    public void billsMatchPhoneAndNumberAndClearingShowsAll() {
        // A phone number finds both the customer and the bill made out to that customer.
        assertEquals(asList("Bills", "S Sita INV-2", "Customers", "S Sita 9876500002"), rows("9876500002"));
        // inv-3 finds INV-3 regardless of case. That number belongs only to the estimate, so no
        // Bills title appears.
        assertEquals(asList("Estimates", "R Ramesh INV-3"), rows("inv-3"));
        // FAQ answers are searched too, not only the questions.
        assertEquals(asList("FAQ", "Where is my data backed up?"), rows("talvetia/backup"));
        // Tapping the box empties it: every record and FAQ entry is back, under five titles, and
        // an ad row among the items and among the customers.
        activity.findViewById(R.id.search_edittv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is 5 titles, 2 bills, 5 items plus an ad, 4 customers plus an ad, 10 FAQ
        // entries and 1 estimate.
        assertEquals(5 + 2 + (5 + 1) + (4 + 1) + 10 + 1, list().getAdapter().getItemCount());
    }

    @Test
    public void longPressOnStockOnlyAsksForItAndTextIsRefused() {
        // Only Sugar matches on the items tab, so the first child is its row.
        tab(2);
        rows("sugar");
        // Consumed, so the tap's quantity menu does not open as well.
        assertTrue(list().getChildAt(0).findViewById(R.id.priceSpinnerLayout).performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(".");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryTypedWhileLoadingIsAppliedOnceLoaded() {
        final List<Runnable> loads = new ArrayList<>();
        // Background tasks are collected here instead of run, so the load is still pending while
        // the query is typed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.search_edittv)).setText("9876500002");
        // Running the collected load and idling the looper delivers its result; the query typed
        // earlier must then be applied to it.
        loads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Bills", "S Sita INV-2", "Customers", "S Sita 9876500002"), rows());
        // The cursor sits after the 10 digits typed, at the end of the query, once the load has
        // been applied.
        assertEquals(10, ((EditText) activity.findViewById(R.id.search_edittv)).getSelectionStart());
    }

    /**
     * Copies the given rows into an ArrayList; a call with no arguments gives the empty list
     * expected when nothing matches.
     */
    private List<String> asList(String... rows) {
        List<String> list = new ArrayList<>();
        for (String row : rows) {
            list.add(row);
        }
        return list;
    }

    /**
     * Selects the tab at that position and idles the looper, so the list shows that tab's section.
     */
    private void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    /**
     * Types the query, lets the main looper run the posted work, then reads the laid-out rows.
     */
    private List<String> rows(String query) {
        ((EditText) activity.findViewById(R.id.search_edittv)).setText(query);
        shadowOf(Looper.getMainLooper()).idle();
        return rows();
    }

    /** The rows the list lays out, each as its first texts (name and number, or a title). */
    private List<String> rows() {
        RecyclerView list = list();
        // An exact size of 1080 by 20000 pixels gives the list room to lay out every row, not only
        // those that would fit on a phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), new ArrayList<String>()));
        }
        return rows;
    }

    /**
     * Collects, depth first, the first line of each visible TextView with text, skipping hidden
     * views and everything under them. At most the first three are joined with spaces, and a row
     * with no visible text gives the empty string.
     */
    private static String texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString().split("\n")[0]);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return android.text.TextUtils.join(" ", out.subList(0, Math.min(3, out.size())));
    }
}
