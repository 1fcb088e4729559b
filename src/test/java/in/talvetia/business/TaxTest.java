/*
 * Robolectric tests of the tax list, create and edit screens against the TAX store of
 * SnappyDbUtil. Each test seeds or reads TaxEb records through the db field under keys such as
 * "TAX:01" and drives the screens with the statically imported support helpers. It then checks the
 * stored records, the latest toast, the result code or intent, and the list rows. The checks on
 * stored records and toasts come straight after a tap with no wait, and setUp calls
 * directAsyncTasks before every test.
 */
package in.talvetia.business;

import android.content.Intent;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.TaxEb;

import static in.talvetia.business.CustomerTaxSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaxTest {

    /**
     * The tests depend on this handle seeing what the activities write, since stored reads their
     * saves back with no other link to them.
     */
    private final SnappyDbUtil db = new SnappyDbUtil();

    @Before
    public void setUp() {
        directAsyncTasks();
    }

    private ActivityController<TaxActivity> taxScreen() {
        return bringUp(TaxActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaxActivity.class));
    }

    /**
     * A key with no record gives null here, which the delete test relies on.
     */
    private TaxEb stored(String key) {
        return (TaxEb) db.getObjectFromKey(key, DbName.TAX.name(), TaxEb.class);
    }

    /**
     * The key goes both into the store and into the object, so stored(key).getKey() equals key;
     * the fourth constructor argument is fixed at false.
     */
    private void store(String key, String name, double percentage) {
        db.saveObjectFromKey(key, DbName.TAX.name(), new TaxEb(name, key, percentage, false));
    }

    /**
     * getChildAt counts only the row views now laid out, so position is relative to the first
     * visible row, not the adapter.
     */
    private static String rowName(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.itemTV)).getText().toString();
    }

    @Test
    public void addsTaxFromTheList() {
        ActivityController<TaxActivity> screen = taxScreen();
        screen.get().findViewById(R.id.addbutton).performClick();
        CreateTaxActivity create = next(screen.get(), CreateTaxActivity.class);
        create.nameEditText.setText("VAT");
        create.percentageEditTax.setText("12.5");
        // Typing "12.5" reads back as "12.5%", so the field shows a percent sign the user did not
        // type.
        assertEquals("12.5%", create.percentageEditTax.getText().toString());
        create.findViewById(R.id.applicapleOnAllcheckBox).performClick();
        tapMenu(create, R.id.action_done);

        // With an empty store the first tax gets the key "TAX:01".
        TaxEb tax = stored("TAX:01");
        assertEquals("VAT", tax.getName());
        assertEquals(12.5, tax.getPercentage(), 0);
        assertTrue(tax.isApplicableOnTotal());
        assertEquals("TAX:01", tax.getKey());
        assertTrue(create.isFinishing());
        assertEquals(10, shadowOf(create).getResultCode());
        // The list is read only after this, so the row checked below depends on the create
        // screen's result reaching the list screen.
        returnResult(screen.get(), create);
        ListView list = (ListView) screen.get().findViewById(R.id.itemListView);
        assertEquals("VAT", rowName(list, 0));
        assertEquals("12.5%", ((TextView) list.getChildAt(0).findViewById(R.id.priceTV)).getText().toString());
    }

    @Test
    public void createRefusesMissingNameOrPercentageAndZeroesAWrongOne() {
        CreateTaxActivity create = start(CreateTaxActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateTaxActivity.class));
        create.percentageEditTax.setText("5");
        tapMenu(create, R.id.action_done);
        assertEquals("Name or percentage missing!", ShadowToast.getTextOfLatestToast());
        create.nameEditText.setText("VAT");
        create.percentageEditTax.setText("");
        tapMenu(create, R.id.action_done);
        assertEquals("Name or percentage missing!", ShadowToast.getTextOfLatestToast());
        // Neither refusal wrote anything or closed the screen.
        assertEquals(0, db.getTotalNumberOfKey(DbName.TAX.name()));
        assertFalse(create.isFinishing());

        // The check lets a percentage that does not parse through: it is warned about and stored as 0.
        create.percentageEditTax.setText("1.2.3");
        tapMenu(create, R.id.action_done);
        assertEquals("Wrong percentage", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("TAX:01").getPercentage(), 0);
    }

    @Test
    public void editLoadsByKeyAndSavesUnderIt() {
        store("TAX:01", "GST", 18);
        TaxActivity taxes = taxScreen().get();
        tapRow((ListView) taxes.findViewById(R.id.itemListView), 0);
        EditTaxActivity edit = next(taxes, EditTaxActivity.class);
        assertEquals("GST", edit.nameEditText.getText().toString());
        // The seeded double 18 is shown as "18.0%", that is, its Java text form with a percent
        // sign.
        assertEquals("18.0%", edit.percentageEditTax.getText().toString());
        edit.percentageEditTax.setText("28");
        tapMenu(edit, R.id.action_done);

        assertEquals(28, stored("TAX:01").getPercentage(), 0);
        assertEquals("TAX:01", stored("TAX:01").getKey());
        // The count stays 1 and the key stays "TAX:01", so editing overwrites the record instead
        // of adding "TAX:02".
        assertEquals(1, db.getTotalNumberOfKey(DbName.TAX.name()));
        // The list screen gets the edited key back under the extra "key".
        assertEquals("TAX:01", shadowOf(edit).getResultIntent().getStringExtra("key"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void searchFiltersAndMultiSelectDeletesTheCheckedRows() {
        store("TAX:01", "CGST", 9);
        store("TAX:02", "SGST", 9);
        store("TAX:03", "Cess", 1);
        TaxActivity taxes = taxScreen().get();
        ListView list = (ListView) taxes.findViewById(R.id.itemListView);
        search(taxes, "sgs");
        // The adapter count includes the footer row, so it is subtracted; "sgs" matches "SGST" but
        // not "CGST", so the match ignores case.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("SGST", rowName(list, 0));
        search(taxes, "");
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Rows show in key order (CGST, SGST, Cess), so rows 0 and 2 are TAX:01 and TAX:03; the
        // long press checks row 0 and the tap adds row 2.
        ActionMode mode = longPress(list, 0);
        tapRow(list, 2);
        assertEquals("2 selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The checks below come only after idle.
        idle();
        assertNull(stored("TAX:01"));
        assertNull(stored("TAX:03"));
        assertEquals("SGST", stored("TAX:02").getName());
        assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("SGST", rowName(list, 0));
        // After the delete, SGST moves up to row 0 and the single footer stays.
        assertEquals(1, list.getFooterViewsCount());
    }
}
