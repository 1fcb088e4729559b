/*
 * Robolectric tests of making invoices and estimates from start to finish. Items are picked in
 * CreateBillActivity and given quantities, modifiers, prices and discounts. The bill is then saved
 * through SaveAndShareBillActivity, and the stored BillEb is read back. setUp queues AsyncTasks
 * and stores three items; each test drives the screens with the BillCreateHelper methods. The
 * totals on screen are compared as a single string built by totals.
 */
package in.talvetia.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.fragment.SuccessOfBillFragment;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.NamePrice;

import static in.talvetia.business.BillCreateHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillCreateTest {

    /**
     * Called before any screen starts, so each screen's background loads wait until start runs
     * them.
     */
    @Before
    public void setUp() {
        runTasksInline();
        // The keys ITEMS:01 to 03 are fixed. Some tests overwrite them or add ITEMS:04 and later.
        storeItem("ITEMS:01", "Green Tea", 50, 0, 0);
        // Tax 5% on (200 - 20) = 9 a unit, flat discount 20 a unit, both on top of the price.
        storeItem("ITEMS:02", "Cheese Cake", 200, 5, 20);
        // Picking this item opens the modifier dialog, because it has a modifier.
        storeItem("ITEMS:03", "Pizza", 100, 0, 0, new NamePrice("Extra cheese", 30));
    }

    private static ViewGroup list(CreateBillActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.itemListView);
    }

    /**
     * A second click on an item that is already picked unpicks it. idle gives any dialog the pick
     * opens time to appear.
     */
    private static void check(CreateBillActivity activity, String name) {
        row(list(activity), name).findViewById(R.id.checkBox).performClick();
        idle();
    }

    /**
     * Newlines become " | ". Lines for a zero tax or discount do not appear, as in "Total ₹75.00 |
     * qty 1".
     */
    private static String totals(CreateBillActivity activity) {
        return text(activity, R.id.totalpriceTV).replace("\n", " | ") + " | qty " + text(activity, R.id.totalqtyTextView);
    }

    /**
     * Returns null when the screen refuses to move on, for example when the total is zero.
     */
    private static Intent next(CreateBillActivity activity) {
        find(activity.findViewById(R.id.sliding_layout), "Next").performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picksItemsAndSavesBill() {
        CreateBillActivity activity = start(CreateBillActivity.class, new Intent());
        assertEquals("New Invoice", text(activity, R.id.title));
        // Numbering starts at INV-1 in an empty store.
        assertEquals("Invoice No: INV-1", text(activity, R.id.subtitle));

        check(activity, "Cheese Cake");
        assertEquals("Total ₹200.00 | Tax ₹9.00 | Discount ₹20.00 | qty 1", totals(activity));
        // Long press on the quantity asks for it.
        row(list(activity), "Cheese Cake").findViewById(R.id.unitTextView).performLongClick();
        idle();
        ((EditText) dialog().findViewById(R.id.editText)).setText("2");
        press(AlertDialog.BUTTON_POSITIVE);
        // A quantity of 2 doubles each figure of the single unit: 400, 18 and 40.
        assertEquals("Total ₹400.00 | Tax ₹18.00 | Discount ₹40.00 | qty 2", totals(activity));
        // Text that is no number is refused.
        row(list(activity), "Cheese Cake").findViewById(R.id.unitTextView).performLongClick();
        idle();
        ((EditText) dialog().findViewById(R.id.editText)).setText(".");
        press(AlertDialog.BUTTON_POSITIVE);
        // The quantity stays 2, as the next total shows.
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());

        // An item with modifiers asks which: 100 + 30.
        check(activity, "Pizza");
        ListView modifiers = (ListView) dialog().findViewById(R.id.modifierListView);
        modifiers.getChildAt(0).findViewById(R.id.radioButton).performClick();
        assertEquals("TOTAL: ₹100.00  + ₹30.00 = ₹130.00", ((TextView) dialog().findViewById(R.id.priceTV)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // 400 + 130 = 530. Pizza has no tax or discount, so those figures stay at 18 and 40.
        assertEquals("Total ₹530.00 | Tax ₹18.00 | Discount ₹40.00 | qty 3", totals(activity));
        // Sorting by name, then not, keeps what was picked.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Pressed twice, so the list order is switched on and back off.
        toolbar.getMenu().performIdentifierAction(R.id.action_order, 0);
        toolbar.getMenu().performIdentifierAction(R.id.action_order, 0);

        Intent save = next(activity);
        assertEquals(SaveAndShareBillActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(530, save.getDoubleExtra("totalAmount", 0), 0.001);
        assertEquals(18, save.getDoubleExtra("totalTax", 0), 0.001);
        assertEquals(40, save.getDoubleExtra("totalDiscount", 0), 0.001);
        assertEquals(3, save.getDoubleExtra("quantity", 0), 0.001);

        SaveAndShareBillActivity saving = start(SaveAndShareBillActivity.class, save);
        // The save screen shows the same totals it was handed.
        assertEquals("Items: 3   Sub total: ₹530.00\nTax: ₹18.00   Discount: ₹40.00", text(saving, R.id.bill_total_text_view));
        saving.findViewById(R.id.bill_save_button).performClick();
        idle();

        BillEb bill = (BillEb) new SnappyDbUtil().getObjectFromKey("BILLS:01", DbName.BILLS.name(), BillEb.class);
        assertEquals("INV-1", bill.getBillNumber().toString());
        // 530 + 18 - 40 = 508.
        assertEquals(508, bill.getPaymentDetails().getTotalPrice(), 0.001);
        // Bills are paid in full unless told otherwise.
        assertEquals(0, bill.getPaymentDetails().getDueAmount(), 0.001);
        ArrayList<ItemEb> items = bill.getItemEbArrayList();
        // One line for each item, in the order they were picked, with the quantity inside the
        // line.
        assertEquals(2, items.size());
        assertEquals("Cheese Cake", items.get(0).getName());
        assertEquals(2, items.get(0).getChangeQuantity(), 0.001);
        // The chosen modifier is folded into Pizza's stored price.
        assertEquals(130, items.get(1).getPrice(), 0.001);

        Intent success = shadowOf(saving).getNextStartedActivity();
        // Saving starts the success screen and closes the save screen.
        assertTrue(saving.isFinishing());
        ActivityOfaFragment done = start(ActivityOfaFragment.class, success);
        assertEquals("Invoice INV-1\nTotal: ₹508.00", text(done, R.id.first_text_view));

        // The result closes the item screen.
        shadowOf(activity).receiveResult(save, shadowOf(saving).getResultCode(), shadowOf(saving).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroTotalIsRefused() {
        CreateBillActivity activity = start(CreateBillActivity.class, new Intent());
        // With nothing picked, next returns null and a toast explains why.
        assertNull(next(activity));
        assertEquals("Total Price must not be ZERO!", ShadowToast.getTextOfLatestToast());
        // A taxed item taken three times (from the quantity menu) and put back leaves nothing.
        check(activity, "Cheese Cake");
        // A short click opens the quantity popup. Its third entry sets 3, so the figures become
        // 600, 27 and 60.
        row(list(activity), "Cheese Cake").findViewById(R.id.unitTextView).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        idle();
        assertEquals("Total ₹600.00 | Tax ₹27.00 | Discount ₹60.00 | qty 3", totals(activity));
        check(activity, "Cheese Cake");
        // Unpicking the item resets its quantity too.
        assertEquals("Total ₹0.00 | qty 0", totals(activity));
        assertNull(next(activity));
    }

    @Test
    public void priceAndDiscountAreAskedWhenNeeded() {
        // An item priced at 0 makes the screen ask for a price.
        storeItem("ITEMS:04", "Repair", 0, 0, 0);
        storeItem("ITEMS:05", "Jam", 100, 18, 0);
        // This stored discount is the one offered in the list that Jam's neutral button opens.
        new SnappyDbUtil().saveObjectFromKey("DISCOUNT:01", DbName.DISCOUNT.name(), new DiscountEb("Tenth", "DISCOUNT:01", 10, false, 0, false));
        CreateBillActivity activity = start(CreateBillActivity.class, new Intent());
        check(activity, "Repair");
        assertEquals("Price of Repair", shadowOf(dialog()).getTitle().toString());
        ((EditText) dialog().findViewById(R.id.priceEditText)).setText("75");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Total ₹75.00 | qty 1", totals(activity));

        // With "Apply new discount" on, a checked item asks for its discount.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Switches the menu option on, so every later pick opens the discount dialog.
        toolbar.getMenu().performIdentifierAction(R.id.dynamic_discount, 0);
        check(activity, "Green Tea");
        assertEquals("Apply Discount on Green Tea (₹50.00)", shadowOf(dialog()).getTitle().toString());
        ((EditText) dialog().findViewById(R.id.discountPriceEditText)).setText("5");
        press(AlertDialog.BUTTON_POSITIVE);
        // 50 - 5 = 45 for Green Tea, and 75 + 50 = 125.
        assertEquals("Total ₹125.00 | Discount ₹5.00 | qty 2", totals(activity));
        // Tax on the price less a typed or chosen discount: (200 - 40) x 5% + (100 - 10) x 18%.
        check(activity, "Cheese Cake");
        AlertDialog discount = dialog();
        // A long press on the percentage asks only for it: 20% of 200 is 40.
        assertTrue(discount.findViewById(R.id.discountPercentageOfPaymentAmount).performLongClick());
        ((EditText) dialog().findViewById(R.id.percentageEditText)).setText("20");
        press(AlertDialog.BUTTON_POSITIVE);
        // With the percentage set, the discount dialog itself is confirmed.
        discount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        check(activity, "Jam");
        // The neutral button opens the list of stored discounts, and the first one is ticked.
        press(AlertDialog.BUTTON_NEUTRAL);
        ((ListView) dialog().findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.checkBox).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Prices add up to 75 + 50 + 200 + 100 = 425. Tax is 8 + 16.2 = 24.2. Discount is 5 + 40 +
        // 10 = 55, so the typed 40 takes the place of Cheese Cake's stored 20.
        assertEquals("Total ₹425.00 | Tax ₹24.20 | Discount ₹55.00 | qty 4", totals(activity));
    }

    @Test
    public void scannedSkuChecksTheItemAndAddsIt() {
        ItemEb tea = storeItem("ITEMS:01", "Green Tea", 50, 0, 0);
        // The item is stored again with its SKU, overwriting the copy from setUp.
        tea.setSKU("8901");
        new SnappyDbUtil().saveObjectFromKey("ITEMS:01", DbName.ITEMS.name(), tea);
        CreateBillActivity activity = start(CreateBillActivity.class, new Intent());
        // Request code 1111 with a SCAN_RESULT extra, the way a scan result is delivered back.
        activity.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8901"));
        idle();
        assertEquals("Total ₹50.00 | qty 1", totals(activity));
        // An item made through "add new item" is picked and stays picked on the way to the bill.
        storeItem("ITEMS:04", "Tofu", 80, 0, 0);
        // Request code 1 with the new item's key, the way the add-item screen returns.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("key", "ITEMS:04"));
        SaveAndShareBillActivity saving = start(SaveAndShareBillActivity.class, next(activity));
        saving.findViewById(R.id.bill_save_button).performClick();
        idle();
        // Both the scanned item and the new item end up on the bill.
        assertEquals(2, ((BillEb) new SnappyDbUtil().getObjectFromKey("BILLS:01", DbName.BILLS.name(), BillEb.class)).getItemEbArrayList().size());
    }

    @Test
    public void pricePointIsOptionalAndCancelForgetsThePick() {
        // Burger has a modifier and a price point, so picking it opens the choice dialog.
        ItemEb burger = storeItem("ITEMS:04", "Burger", 60, 0, 0, new NamePrice("Egg", 10));
        ArrayList<NamePrice> points = new ArrayList<>();
        points.add(new NamePrice("Double", 80));
        burger.setPricePointArrayList(points);
        new SnappyDbUtil().saveObjectFromKey("ITEMS:04", DbName.ITEMS.name(), burger);
        CreateBillActivity activity = start(CreateBillActivity.class, new Intent());
        check(activity, "Pizza");
        ((ListView) dialog().findViewById(R.id.modifierListView)).getChildAt(0).findViewById(R.id.radioButton).performClick();
        // Cancelling the Pizza dialog leaves Pizza unpicked, so only Burger counts below.
        press(AlertDialog.BUTTON_NEGATIVE);
        check(activity, "Burger");
        // Confirming with nothing chosen keeps the item's own price of 60.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Total ₹60.00 | qty 1", totals(activity));
        // Unpicks Burger, so the next click picks it again.
        check(activity, "Burger");
        // Only a modifier picked: the item's own price is the base, 60 + 10.
        check(activity, "Burger");
        ((ListView) dialog().findViewById(R.id.modifierListView)).getChildAt(0).findViewById(R.id.radioButton).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Total ₹70.00 | qty 1", totals(activity));
    }

    @Test
    public void draftIsKeptAndResumed() {
        // isBill false makes the screen an estimate.
        CreateBillActivity activity = start(CreateBillActivity.class, new Intent().putExtra("isBill", false));
        assertEquals("New Estimate", text(activity, R.id.title));
        check(activity, "Green Tea");
        // Going back with an item picked stores a draft under DRAFT_BILL:01.
        activity.onBackPressed();
        assertTrue(new SnappyDbUtil().isKeyExist("DRAFT_BILL:01", DbName.DRAFT_BILL.name()));
        // NO drops the draft and starts afresh.
        CreateBillActivity second = start(CreateBillActivity.class, new Intent());
        assertEquals("Draft Bill Found", shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        // Runs anything that pressing NO queued before the store is checked.
        runTasks();
        assertFalse(new SnappyDbUtil().isKeyExist("DRAFT_BILL:01", DbName.DRAFT_BILL.name()));
        assertEquals("Total ₹0.00 | qty 0", totals(second));

        check(second, "Cheese Cake");
        second.onBackPressed();
        CreateBillActivity third = start(CreateBillActivity.class, new Intent().putExtra("isBill", false));
        // YES loads the draft, which restores Cheese Cake and its totals.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Total ₹200.00 | Tax ₹9.00 | Discount ₹20.00 | qty 1", totals(third));
        SaveAndShareBillActivity saving = start(SaveAndShareBillActivity.class, next(third));
        saving.findViewById(R.id.bill_save_button).performClick();
        BillEb estimate = (BillEb) new SnappyDbUtil().getObjectFromKey("ESTIMATE:01", DbName.ESTIMATE.name(), BillEb.class);
        assertEquals("EST-1", estimate.getBillNumber().toString());
        // 200 + 9 - 20 = 189. Estimates are numbered on their own, starting at EST-1.
        assertEquals(189, estimate.getPaymentDetails().getTotalPrice(), 0.001);
        // The saved draft is used up.
        assertFalse(new SnappyDbUtil().isKeyExist("DRAFT_BILL:01", DbName.DRAFT_BILL.name()));
    }

    @Test
    public void selectionReachesTheBillAsPicked() {
        // Adds ITEMS:04 to ITEMS:12, zero-padding the keys below 10, for eleven picks in all.
        for (int i = 4; i <= 12; i++) {
            storeItem("ITEMS:" + (i < 10 ? "0" : "") + i, "Item " + i, 10, 0, 0);
        }
        CreateBillActivity activity = start(CreateBillActivity.class, new Intent());
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"Green Tea", "Cheese Cake", "Item 4", "Item 5", "Item 6", "Item 7", "Item 8", "Item 9", "Item 10", "Item 11", "Item 12"}) {
            check(activity, name);
            picked.add(name);
        }
        // Back from the save screen, one item is taken out again.
        start(SaveAndShareBillActivity.class, next(activity)).onBackPressed();
        check(activity, "Green Tea");
        picked.remove("Green Tea");
        SaveAndShareBillActivity saving = start(SaveAndShareBillActivity.class, next(activity));
        saving.findViewById(R.id.bill_save_button).performClick();
        ArrayList<String> billed = new ArrayList<>();
        for (ItemEb item : ((BillEb) new SnappyDbUtil().getObjectFromKey("BILLS:01", DbName.BILLS.name(), BillEb.class)).getItemEbArrayList()) {
            billed.add(item.getName());
        }
        // The bill must keep the exact pick order, with the removed item left out.
        assertEquals(picked, billed);
    }

    @Test
    public void editsStoredBill() {
        // The first bill is saved with a shipping charge of 10 and the order number PO-5.
        CreateBillActivity first = start(CreateBillActivity.class, new Intent());
        check(first, "Cheese Cake");
        SaveAndShareBillActivity saving = start(SaveAndShareBillActivity.class, next(first));
        ((EditText) saving.findViewById(R.id.bill_shipping_edit_text)).setText("10");
        ((EditText) saving.findViewById(R.id.bill_order_number_edit_text)).setText("PO-5");
        saving.findViewById(R.id.bill_save_button).performClick();

        // As the receipt's edit does.
        CreateBillActivity edit = start(CreateBillActivity.class, new Intent().putExtra("key", "BILLS:01").putExtra("isBill", true));
        assertEquals("Edit Invoice", text(edit, R.id.title));
        assertEquals("Edit: INV-1", text(edit, R.id.subtitle));
        // The figures are rebuilt from the stored bill's single item.
        assertEquals("Total ₹200.00 | Tax ₹9.00 | Discount ₹20.00 | qty 1", totals(edit));
        check(edit, "Green Tea");
        Intent save = next(edit);
        // Passing the key and isEditable on lets the save screen overwrite the stored bill.
        assertEquals("BILLS:01", save.getStringExtra("key"));
        assertTrue(save.getBooleanExtra("isEditable", false));

        SaveAndShareBillActivity again = start(SaveAndShareBillActivity.class, save);
        // Shipping and the order number are filled in from the stored bill.
        assertEquals("10", ((EditText) again.findViewById(R.id.bill_shipping_edit_text)).getText().toString());
        assertEquals("PO-5", ((EditText) again.findViewById(R.id.bill_order_number_edit_text)).getText().toString());
        again.findViewById(R.id.bill_save_button).performClick();
        // Still one bill, because the save replaced it rather than adding a second.
        assertEquals(1, new SnappyDbUtil().getTotalNumberOfKey(DbName.BILLS.name()));
        BillEb bill = (BillEb) new SnappyDbUtil().getObjectFromKey("BILLS:01", DbName.BILLS.name(), BillEb.class);
        assertEquals(2, bill.getItemEbArrayList().size());
        // 250 + 9 - 20 + 10 shipping
        assertEquals(249, bill.getPaymentDetails().getTotalPrice(), 0.001);
        // Editing keeps the original number.
        assertEquals("INV-1", bill.getBillNumber().toString());
    }

    @Test
    public void successScreenWithoutTextsShowsAnEstimate() {
        // Started with an empty intent, then given a fragment built with no arguments.
        ActivityOfaFragment done = start(ActivityOfaFragment.class, new Intent());
        done.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, SuccessOfBillFragment.newInstance()).commitNow();
        // The button text ends with a space.
        assertEquals("View Estimate ", text(done, R.id.view_button));
        assertEquals("", text(done, R.id.first_text_view));
    }
}
