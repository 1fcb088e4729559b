/*
 * Robolectric tests of ItemsActivity's list. Each test stores items first and then calls open(),
 * because the screen reads the store when it starts. Position 0 of the ListView is an instruction
 * card header until "Got it" removes it, so item positions start at 1. In these tests items are
 * shown in name order, not the order they were stored. The tests also cover the search, category
 * and low-stock filters, stock entry on long press, multi-select delete, and delete-all.
 */
package in.talvetia.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.Category;
import in.talvetia.business.model.object.ItemEb;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemListTest {
    private ItemsActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        ReportBills.runTasksInline();
    }

    private void open() {
        activity = ItemFixture.open(ItemsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemsActivity.class));
        list = activity.findViewById(R.id.itemListView);
    }

    /** Names of the item rows shown, in order (the instruction header and footers left out). */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header and footer rows of a HeaderViewListAdapter report a negative view type, so
            // only item rows are collected.
            if (list.getAdapter().getItemViewType(i) >= 0) {
                // Each row is built fresh with a null convertView, so the names come from the
                // adapter's data and not from on-screen views.
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.itemTV)).getText().toString());
            }
        }
        return names;
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void listsItemsAndTapOpensEdit() {
        ItemFixture.store("Rice", 40, "FOOD", 2, true);
        ItemEb apple = ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        open();
        assertEquals("[Apple, Rice]", shown().toString());
        // row 0 is the instruction card
        list.performItemClick(null, 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditItemActivity.class.getName(), edit.getComponent().getClassName());
        // Position 1 maps to Apple, the first by name, even though Rice was stored first.
        assertEquals(apple.getKey(), edit.getStringExtra("key"));
    }

    @Test
    public void anUnreadableRecordLeavesTheOthersListed() {
        // ahead of the items, a record that can't be read as an item
        new SnappyDbUtil().saveObjectFromKey("ITEMS:01", DbName.ITEMS.name(), new Category("ITEMS:01", "FOOD"));
        ItemFixture.store("Rice", 40, "FOOD", 2, true);
        ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        open();
        assertEquals("[Apple, Rice]", shown().toString());
    }

    @Test
    public void searchCategoryAndLowStockFilters() {
        new SnappyDbUtil().saveObjectFromKey("CATEGORY:01", DbName.CATEGORY.name(), new Category("CATEGORY:01", "FOOD"));
        new SnappyDbUtil().saveObjectFromKey("CATEGORY:02", DbName.CATEGORY.name(), new Category("CATEGORY:02", "FRUIT"));
        ItemFixture.store("Rice", 40, "FOOD", 2, true);
        ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        ItemFixture.store("Salt", 20, "FOOD", 5, false);
        open();
        SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        // "ri" matches only "Rice", so the search ignores case.
        search.setQuery("ri", false);
        assertEquals("[Rice]", shown().toString());
        search.setQuery("", false);
        assertEquals("[Apple, Rice, Salt]", shown().toString());

        Spinner categories = activity.findViewById(R.id.category_spinner);
        // Position 0 comes before the two stored categories, so 2 is FRUIT; setting it back to 0
        // removes the filter, as the later three-item list shows.
        categories.setSelection(2);
        // The spinner's selection callback is posted, so the looper must run before checking.
        ItemFixture.idle();
        assertEquals("FRUIT", ((TextView) activity.findViewById(R.id.categorytextView)).getText().toString());
        assertEquals("[Apple]", shown().toString());
        categories.setSelection(0);
        ItemFixture.idle();

        // low stock: at or under the alert level (5 unless set)
        menu().performIdentifierAction(R.id.action_show_minimum_items, 0);
        // Rice (2) and Salt (5) are at or under the default level of 5, and Apple (10) is not; a
        // second toggle shows all items again.
        assertEquals("[Rice, Salt]", shown().toString());
        menu().performIdentifierAction(R.id.action_show_minimum_items, 0);
        assertEquals("[Apple, Rice, Salt]", shown().toString());
    }

    @Test
    public void longPressOnStockOnlyAsksForItAndTextIsRefused() {
        ItemEb rice = ItemFixture.store("Rice", 40, "FOOD", 2, true);
        open();
        // Consumed, so the tap's quantity menu does not open as well.
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.priceSpinnerLayout).performLongClick());
        // "." does not parse as a number, so the stock stays at 2.
        ItemFixture.enter(".");
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ItemFixture.load(rice.getKey()).getStockAvailable(), 0);
    }

    @Test
    public void multiSelectDeletesTheCheckedItems() {
        ItemFixture.store("Rice", 40, "FOOD", 2, true);
        ItemEb apple = ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        ItemEb salt = ItemFixture.store("Salt", 20, "FOOD", 5, false);
        open();
        // a long press starts the selection with its row checked; a tap then checks another
        list.setItemChecked(1, true);
        // Positions 1 to 3 are Apple, Rice and Salt; while selection is active this click checks
        // Salt along with Apple.
        list.performItemClick(null, 3, 3);
        // The action mode is read from AbsListView's private field, since the list does not expose
        // it.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertEquals("2 selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ItemFixture.idle();
        assertEquals(null, ItemFixture.load(apple.getKey()));
        assertEquals(null, ItemFixture.load(salt.getKey()));
        assertEquals("[Rice]", shown().toString());
    }

    @Test
    public void deleteAllEmptiesTheStore() {
        ItemFixture.store("Rice", 40, "FOOD", 2, true);
        open();
        menu().performIdentifierAction(R.id.action_delete, 0);
        ItemFixture.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new SnappyDbUtil().getArrayOfObjectFromKeys(DbName.ITEMS.name(), ItemEb.class).size());
        assertEquals("[]", shown().toString());
        // With no items left, one footer remains on the list.
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void afterGotItRowsAreNotShifted() {
        ItemEb apple = ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        ItemEb rice = ItemFixture.store("Rice", 40, "FOOD", 2, true);
        open();
        ItemFixture.tap(activity, "Got it");
        // Running the looper 200 ms ahead lets the card's delayed removal finish before positions
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, list.getHeaderViewsCount());
        list.performItemClick(null, 0, 0);
        // Without the header, position 0 is Apple.
        assertEquals(apple.getKey(), shadowOf(activity).getNextStartedActivity().getStringExtra("key"));

        // Position 1 is now Rice, which this selection deletes.
        list.setItemChecked(1, true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ItemFixture.idle();
        assertEquals(null, ItemFixture.load(rice.getKey()));
        assertEquals("[Apple]", shown().toString());
    }
}
