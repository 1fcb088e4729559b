/*
 * Robolectric tests of EditItemActivity, reached by tapping the stored Apple in the items list.
 * setUp stores one item and opens the list, so every test starts with exactly one record. The
 * tests check that saving writes back under the same key while keeping the fields left untouched,
 * that deleting removes the record and empties the list, and that an unknown key produces a toast.
 */
package in.talvetia.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.ItemEb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ItemEditTest {
    private ItemsActivity items;
    private ItemEb apple;

    @Before
    public void setUp() {
        ReportBills.runTasksInline();
        apple = ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        // store has already saved Apple, so it is saved again to keep quantity 2;
        // editSavesBackUnderTheSameKey checks that this value survives the edit.
        apple.setQuantity(2);
        new SnappyDbUtil().saveObjectFromKey(apple.getKey(), DbName.ITEMS.name(), apple);
        items = ItemFixture.open(ItemsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemsActivity.class));
    }

    /** Taps the item's row (row 0 is the instruction card) and brings up the edit screen. */
    private EditItemActivity edit() {
        ((ListView) items.findViewById(R.id.itemListView)).performItemClick(null, 1, 1);
        return (EditItemActivity) ItemFixture.follow(items);
    }

    @Test
    public void editSavesBackUnderTheSameKey() {
        EditItemActivity edit = edit();
        EditText name = edit.findViewById(R.id.nameEditText);
        assertEquals("Apple", name.getText().toString());
        // The price field shows the currency prefix and two decimals, so 100 appears as "100.00"
        // after EBApp.CURRENCY.
        assertEquals(EBApp.CURRENCY + "100.00", ((EditText) edit.findViewById(R.id.priceEditText)).getText().toString());
        name.setText("Green apple");
        // The new price is typed without the prefix and still parses to 120.
        ItemFixture.type(edit, R.id.priceEditText, "120");
        ItemFixture.tap(edit, "Save");

        ItemEb saved = ItemFixture.load(apple.getKey());
        assertEquals("Green apple", saved.getName());
        assertEquals(120, saved.getPrice(), 0);
        assertEquals("FRUIT", saved.getCategory());
        assertEquals("KG", saved.getUnit());
        assertEquals(2, saved.getQuantity(), 0);
        assertEquals(10, saved.getStockAvailable(), 0);
        // Still one key, so the edit overwrote the record rather than adding a new one.
        assertEquals(1, new SnappyDbUtil().getTotalNumberOfKey(DbName.ITEMS.name()));
        // The list refreshes only after the edit screen's result is handed back.
        ItemFixture.returnResult(items, edit);
        assertEquals("Green apple", items.itemList.get(0).getName());
    }

    @Test
    public void deleteRemovesTheItem() {
        EditItemActivity edit = edit();
        ItemFixture.tap(edit, "Delete");
        ItemFixture.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(ItemFixture.load(apple.getKey()));
        ItemFixture.returnResult(items, edit);
        assertEquals(0, items.itemList.size());
    }

    @Test
    public void unknownKeyIsTold() {
        // ITEMS:09 does not exist, since setUp stores a single item.
        ItemFixture.open(EditItemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditItemActivity.class).putExtra("key", "ITEMS:09"));
        assertEquals("No Information Available", ShadowToast.getTextOfLatestToast());
    }
}
