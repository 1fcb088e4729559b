/*
 * Tests the discount list, the create and edit screens, and DiscountAdapter's selection. The list
 * screen keeps a header above the discount rows, so row positions here start at 1; with no
 * discounts, a "No Discount Available" footer follows the header. Discounts are seeded with
 * store(), created and edited through the screens' fields and done menu item, and read back from
 * the DISCOUNT store by key.
 */
package in.talvetia.business;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.adapter.DiscountAdapter;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.DiscountEb;

import java.time.Duration;

import static in.talvetia.business.CustomerTaxSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    private final SnappyDbUtil db = new SnappyDbUtil();

    @Before
    public void setUp() {
        directAsyncTasks();
    }

    private ActivityController<DiscountActivity> discountScreen() {
        return bringUp(DiscountActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiscountActivity.class));
    }

    private DiscountEb stored(String key) {
        return (DiscountEb) db.getObjectFromKey(key, DbName.DISCOUNT.name(), DiscountEb.class);
    }

    /**
     * The last DiscountEb argument is the price flag, set exactly when price is above zero, and
     * the fourth is always false here. For example, store("DISCOUNT:01", "Flat", 0, 40) seeds a
     * fixed-price discount of 40.
     */
    private void store(String key, String name, double percentage, double price) {
        db.saveObjectFromKey(key, DbName.DISCOUNT.name(), new DiscountEb(name, key, percentage, false, price, price > 0));
    }

    /** Rows below the "apply automatically" header. */
    private static String rowName(ListView list, int position) {
        // Child 0 is the header, so the first discount is at position 1.
        return ((TextView) list.getChildAt(position).findViewById(R.id.itemTV)).getText().toString();
    }

    @Test
    public void tapOnTheEmptyListFooterOpensNothing() {
        DiscountActivity discounts = discountScreen().get();
        ListView list = (ListView) discounts.findViewById(R.id.itemListView);
        // A finger tap in the padding of the "No Discount Available" footer.
        float y = list.getChildAt(1).getY() + 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No screen may be started by a tap on the footer.
        assertNull(shadowOf(discounts).getNextStartedActivity());
    }

    @Test
    public void editWithoutAStoredDiscountCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDiscountActivity.class).putExtra("key", "DISCOUNT:09");
        // DISCOUNT:09 is not stored, so the edit screen is expected to finish straight away.
        assertTrue(start(EditDiscountActivity.class, intent).isFinishing());
    }

    @Test
    public void addsPercentageDiscountFromTheList() {
        ActivityController<DiscountActivity> screen = discountScreen();
        screen.get().findViewById(R.id.addbutton).performClick();
        CreateDiscountActivity create = next(screen.get(), CreateDiscountActivity.class);
        create.nameEditText.setText("Festival");
        create.percentageEditTax.setText("10");
        tapMenu(create, R.id.action_done);

        DiscountEb discount = stored("DISCOUNT:01");
        assertEquals("Festival", discount.getName());
        assertEquals(10, discount.getPercentage(), 0);
        // With no radio button clicked, the discount is saved as a percentage.
        assertFalse(discount.isPrice());
        // The create screen finishes with result code 15.
        assertEquals(15, shadowOf(create).getResultCode());
        returnResult(screen.get(), create);
        ListView list = (ListView) screen.get().findViewById(R.id.itemListView);
        assertEquals("Festival", rowName(list, 1));
        // The price column shows the stored double with a "%" appended, so 10 reads "10.0%".
        assertEquals("10.0%", ((TextView) list.getChildAt(1).findViewById(R.id.priceTV)).getText().toString());
    }

    @Test
    public void fixedPriceDiscountAndRefusals() {
        CreateDiscountActivity create = start(CreateDiscountActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateDiscountActivity.class));
        create.percentageEditTax.setText("10");
        tapMenu(create, R.id.action_done);
        // The name is checked first, even when a percentage is given.
        assertEquals("Name  missing!", ShadowToast.getTextOfLatestToast());
        create.nameEditText.setText("Flat");
        create.percentageEditTax.setText("");
        tapMenu(create, R.id.action_done);
        assertEquals("percentage  missing!", ShadowToast.getTextOfLatestToast());
        // Choosing the price radio shows the price field and hides the percentage field, so the
        // next check is on the price.
        create.findViewById(R.id.priceRadioButton).performClick();
        assertEquals(View.VISIBLE, create.priceEditText.getVisibility());
        assertEquals(View.GONE, create.percentageEditTax.getVisibility());
        tapMenu(create, R.id.action_done);
        assertEquals("price  missing!", ShadowToast.getTextOfLatestToast());
        create.priceEditText.setText(".");
        tapMenu(create, R.id.action_done);
        // "." is not a number and is refused with "Wrong Input"; none of the refused attempts
        // stored anything.
        assertEquals("Wrong Input", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getTotalNumberOfKey(DbName.DISCOUNT.name()));

        create.priceEditText.setText("40");
        tapMenu(create, R.id.action_done);
        DiscountEb discount = stored("DISCOUNT:01");
        assertTrue(discount.isPrice());
        assertEquals(40, discount.getPrice(), 0);
        // A fixed-price discount keeps its percentage at 0.
        assertEquals(0, discount.getPercentage(), 0);
        assertTrue(create.isFinishing());
    }

    @Test
    public void editShowsTheDiscountAndSavesUnderItsKey() {
        store("DISCOUNT:01", "Flat", 0, 40);
        store("DISCOUNT:02", "Season", 5, 0);
        DiscountActivity discounts = discountScreen().get();
        ListView list = (ListView) discounts.findViewById(R.id.itemListView);
        assertEquals("Flat", rowName(list, 1));
        tapRow(list, 1);
        EditDiscountActivity edit = next(discounts, EditDiscountActivity.class);
        assertEquals("Flat", edit.nameEditText.getText().toString());
        assertEquals(View.VISIBLE, edit.priceEditText.getVisibility());
        // The price field shows the currency symbol before the amount, so the symbol is stripped
        // before parsing.
        assertEquals(40, Double.parseDouble(edit.priceEditText.getText().toString().replace(EBApp.CURRENCY, "")), 0);
        edit.priceEditText.setText("55");
        tapMenu(edit, R.id.action_done);

        DiscountEb discount = stored("DISCOUNT:01");
        assertEquals("Flat", discount.getName());
        assertEquals(55, discount.getPrice(), 0);
        assertTrue(discount.isPrice());
        assertEquals("DISCOUNT:01", discount.getKey());
        // Two keys show the edit replaced DISCOUNT:01 instead of adding a discount.
        assertEquals(2, db.getTotalNumberOfKey(DbName.DISCOUNT.name()));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void checkedDiscountKeepsItsKeyWhenTheListIsFiltered() {
        ArrayList<DiscountEb> discounts = new ArrayList<>();
        discounts.add(new DiscountEb("Festival", "DISCOUNT:01", 10, false, 0, false));
        DiscountEb staff = new DiscountEb("Staff", "DISCOUNT:02", 5, false, 0, false);
        discounts.add(staff);
        DiscountAdapter adapter = new DiscountAdapter(RuntimeEnvironment.getApplication(), discounts, true);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // Checks "Staff", which is at index 1 of the unfiltered list.
        adapter.getView(1, null, parent).findViewById(R.id.checkBox).performClick();
        adapter.filter("staff");
        // After the filter, "Staff" is row 0. Rendering that row again must leave the selection
        // keyed by its original index, 1.
        adapter.getView(0, null, parent);
        assertEquals(Collections.singletonMap(1, staff), adapter.getSelectedTaxMap());
    }

    @Test
    public void multiSelectDeletesTheCheckedRowsBelowTheHeader() {
        store("DISCOUNT:01", "A", 1, 0);
        store("DISCOUNT:02", "B", 2, 0);
        store("DISCOUNT:03", "C", 3, 0);
        DiscountActivity discounts = discountScreen().get();
        ListView list = (ListView) discounts.findViewById(R.id.itemListView);
        // With the header at 0, "A", "B" and "C" sit at 1, 2 and 3. The long press on 2 and the
        // tap on 3 select "B" and "C", giving "2 selected".
        ActionMode mode = longPress(list, 2);
        tapRow(list, 3);
        assertEquals("2 selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        assertEquals("A", stored("DISCOUNT:01").getName());
        assertNull(stored("DISCOUNT:02"));
        assertNull(stored("DISCOUNT:03"));

        // The reloaded list keeps one header, so the remaining row still opens its own discount.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        // Position 1 is now "A", so the started intent must carry DISCOUNT:01.
        tapRow(list, 1);
        assertEquals("DISCOUNT:01", shadowOf(discounts).getNextStartedActivity().getStringExtra("key"));
    }
}
