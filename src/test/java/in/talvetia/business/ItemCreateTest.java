/*
 * Robolectric tests of creating items in CreateItemActivity, reached from the items list or opened
 * directly with the "fromItem" extra. Each test drives the screen's fields, dialogs, popups and
 * the price-point or modifier sub-screen, then reads back what SnappyDb holds under the ITEMS
 * keys. The tests also check toasts, and they check whether the screen stays open for the next
 * item or finishes with the new key as its result. Items are expected under ITEMS:01, ITEMS:02 and
 * so on, in the order they are saved.
 */
package in.talvetia.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.TaxEb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemCreateTest {

    @Before
    public void setUp() {
        ReportBills.runTasksInline();
    }

    @Test
    public void createsItemFromTheList() {
        // One tax is stored first, so the tax dialog has a row at index 0 for the checkbox click
        // below.
        new SnappyDbUtil().saveObjectFromKey("TAX:01", DbName.TAX.name(), new TaxEb("GST", "TAX:01", 5, false));
        ItemsActivity items = ItemFixture.open(ItemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemsActivity.class));
        items.findViewById(R.id.addbutton).performClick();
        // follow opens the activity the list's add button started, so it can be driven like a live
        // screen.
        CreateItemActivity create = (CreateItemActivity) ItemFixture.follow(items);

        ItemFixture.type(create, R.id.nameEditText, "Sugar");
        ItemFixture.type(create, R.id.priceEditText, "45");
        ItemFixture.tap(create, "Category");
        // The positive button leads to a text dialog, and enter types the new category name into
        // that dialog.
        ItemFixture.press(DialogInterface.BUTTON_POSITIVE);
        ItemFixture.enter("GROCERY");
        create.findViewById(R.id.unitTextView).performClick();
        // The unit picker is a list dialog; choose matches on the adapter item's String.valueOf.
        ItemFixture.choose(ItemFixture.dialog().getListView(), "KG");
        ItemFixture.tap(create, "Tax");
        ListView taxes = ItemFixture.dialog().findViewById(android.R.id.list);
        taxes.getChildAt(0).findViewById(R.id.checkBox).performClick();
        ItemFixture.press(DialogInterface.BUTTON_POSITIVE);
        ItemFixture.tap(create, "Stock");
        // Stock opens a popup menu rather than a dialog; "10" is one of its fixed entries.
        ItemFixture.pick("10");
        create.findViewById(R.id.trackInSaleCheckBox).performClick();

        ItemFixture.tap(create, "Price points");
        // Price points open AddPriceAndModifierActivity; returnResult then delivers its result to
        // create as Android would on finish.
        AddPriceAndModifierActivity prices = (AddPriceAndModifierActivity) ItemFixture.follow(create);
        ItemFixture.type(prices, R.id.nameEditText, "Large");
        ItemFixture.type(prices, R.id.priceEditText, "60");
        ItemFixture.tap(prices, "Add");
        ItemFixture.tap(prices, "Done");
        ItemFixture.returnResult(create, prices);

        ItemFixture.tap(create, "Save");
        assertEquals("Added!", ShadowToast.getTextOfLatestToast());
        // The first save is expected under ITEMS:01; the second save gets ITEMS:02.
        ItemEb saved = ItemFixture.load("ITEMS:01");
        assertEquals("Sugar", saved.getName());
        assertEquals(45, saved.getPrice(), 0);
        assertEquals("GROCERY", saved.getCategory());
        assertEquals("KG", saved.getUnit());
        assertEquals(10, saved.getStockAvailable(), 0);
        assertTrue(saved.isItemForTrackOnSale());
        assertEquals("Large", saved.getPricePointArrayList().get(0).getName());
        assertEquals(60, saved.getPricePointArrayList().get(0).getPrice(), 0);
        assertEquals("GST", saved.getTaxEbArrayList().get(0).getName());
        // A category typed while creating an item is also written to the category store.
        assertEquals("GROCERY", new SnappyDbUtil().getAllCategoryFromDB().get(0).getCategory());
        // The screen stays open; the next item keeps neither the price nor the stock of Sugar.
        ItemFixture.type(create, R.id.nameEditText, "Milk");
        ItemFixture.tap(create, "Save");
        ItemEb milk = ItemFixture.load("ITEMS:02");
        // Both fields come back as 0, showing the form was reset after Sugar was saved.
        assertEquals(0, milk.getPrice(), 0);
        assertEquals(0, milk.getStockAvailable(), 0);

        create.onBackPressed();
        // The list only shows Sugar after the result is handed back to it.
        ItemFixture.returnResult(items, create);
        assertEquals("Sugar", items.itemList.get(0).getName());
    }

    /**
     * fromList is sent as the "fromItem" extra: true keeps the screen open after Save, and false
     * finishes it with the new key as the result.
     */
    private CreateItemActivity openCreate(boolean fromList) {
        return ItemFixture.open(CreateItemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CreateItemActivity.class).putExtra("fromItem", fromList));
    }

    @Test
    public void refusesMissingNameAndStaysOpenForTheNextItem() {
        CreateItemActivity create = openCreate(true);
        ItemFixture.tap(create, "Save");
        assertEquals("Name missing!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new SnappyDbUtil().getTotalNumberOfKey(DbName.ITEMS.name()));

        ItemFixture.type(create, R.id.nameEditText, "Tea");
        ItemFixture.tap(create, "Stock");
        // "More" in the stock popup leads to a text dialog, where "lots" is typed; it is not a
        // number.
        ItemFixture.pick("More");
        ItemFixture.enter("lots");
        ItemFixture.tap(create, "Save");
        // a stock that is no number is told and left out; the item is still saved
        assertTrue(ShadowToast.showedToast("Incorrect format"));
        // The bad stock is dropped and the stored value stays 0, while the item itself is saved.
        assertEquals(0, ItemFixture.load("ITEMS:01").getStockAvailable(), 0);
        assertFalse(create.isFinishing());
        assertEquals("", ((EditText) create.findViewById(R.id.nameEditText)).getText().toString());
        // After a save the name field is emptied and the track-on-sale box is disabled.
        assertFalse(create.findViewById(R.id.trackInSaleCheckBox).isEnabled());

        ItemFixture.type(create, R.id.nameEditText, "Coffee");
        ItemFixture.tap(create, "Save");
        assertEquals("Coffee", ItemFixture.load("ITEMS:02").getName());
    }

    @Test
    public void fromOtherScreensSavingReturnsTheKey() {
        CreateItemActivity create = openCreate(false);
        ItemFixture.type(create, R.id.nameEditText, "Tea");
        ItemFixture.tap(create, "Save");
        assertTrue(create.isFinishing());
        // Result code 1 and a "key" extra carry the new record back to the screen that opened this
        // one.
        assertEquals(1, shadowOf(create).getResultCode());
        assertEquals("ITEMS:01", shadowOf(create).getResultIntent().getStringExtra("key"));
    }

    @Test
    public void modifiersAreAddedEditedAndReturned() {
        CreateItemActivity create = openCreate(true);
        ItemFixture.tap(create, "Modifiers");
        AddPriceAndModifierActivity modifiers = (AddPriceAndModifierActivity) ItemFixture.follow(create);
        // The shared sub-screen titles itself "Modifier" when opened from Modifiers.
        assertEquals("Modifier", ((TextView) modifiers.findViewById(R.id.textView)).getText().toString());
        ItemFixture.tap(modifiers, "Add");
        assertEquals("Name missing!", ShadowToast.getTextOfLatestToast());
        for (String[] entry : new String[][]{{"Cheese", "10"}, {"Extra", "5"}}) {
            ItemFixture.type(modifiers, R.id.nameEditText, entry[0]);
            ItemFixture.type(modifiers, R.id.priceEditText, entry[1]);
            ItemFixture.tap(modifiers, "Add");
        }
        ListView entries = (ListView) modifiers.findViewById(R.id.listView);
        // An entry saved without a price shows none, though its row is reused.
        entries.performItemClick(null, 0, 0);
        ((EditText) ItemFixture.dialog().findViewById(R.id.priceEditText)).setText("");
        ItemFixture.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", ((TextView) entries.getChildAt(0).findViewById(R.id.priceTV)).getText().toString());
        // Reopening Cheese and pressing the negative button removes it, which is why "1 added"
        // follows and Extra is the only modifier saved.
        entries.performItemClick(null, 0, 0);
        ItemFixture.press(DialogInterface.BUTTON_NEGATIVE);
        ItemFixture.tap(modifiers, "Done");
        ItemFixture.returnResult(create, modifiers);
        assertEquals("1 added", ((TextView) create.findViewById(R.id.selectedNoOfModifierTextView)).getText().toString());

        ItemFixture.type(create, R.id.nameEditText, "Pizza");
        ItemFixture.tap(create, "Save");
        ItemEb saved = ItemFixture.load("ITEMS:01");
        assertEquals("Extra", saved.getModifiersArrayList().get(0).getName());
        assertEquals(5, saved.getModifiersArrayList().get(0).getPrice(), 0);
    }
}
