/*
 * Round-trips items through an .xls workbook, read and written with jxl. Export and import both
 * start from the items list's toolbar menu and a confirmation dialog. Export writes
 * TalveTia/Items/items.xls under external storage, one item per row below a header row. Import
 * goes through a file-chooser screen. The second test builds a workbook directly and calls
 * ExcelExportUtil.importFromExcelToDB to see which rows are kept and which values fall back to
 * defaults.
 */
package in.talvetia.business;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import in.talvetia.business.Util.ExcelExportUtil;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.ItemEb;

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemExcelTest {

    @Before
    public void setUp() throws Exception {
        ReportBills.runTasksInline();
        ReportBills.forgetFileRoots();
        // Storage is reported as mounted so the export has a directory to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private ItemsActivity openList() {
        return ItemFixture.open(ItemsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemsActivity.class));
    }

    private void menu(ItemsActivity items, int id) {
        ((Toolbar) items.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // Both menu actions first show a dialog, and nothing happens until its positive button is
        // pressed.
        ItemFixture.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void exportsThenImportsTheItems() throws Exception {
        ItemEb apple = ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        apple.setSKU("8901");
        apple.setHSN_SAC_number("0808");
        new SnappyDbUtil().saveObjectFromKey(apple.getKey(), DbName.ITEMS.name(), apple);
        ItemFixture.store("Rice", 40, "FOOD", 2, true);
        ItemsActivity items = openList();
        menu(items, R.id.action_export);
        File xls = new File(Environment.getExternalStorageDirectory(), "TalveTia/Items/items.xls");
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Row 0 holds headers and column 0 holds names, so Apple is in row 1 and Rice in row 2.
        assertEquals("Apple", sheet.getCell(0, 1).getContents());
        assertEquals("Rice", sheet.getCell(0, 2).getContents());
        // Congrats! dialog: OPEN hands the file to a viewer
        ItemFixture.press(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());

        // Clearing the store means the two records counted after import can only come from the
        // file.
        new SnappyDbUtil().destroyDb(DbName.ITEMS.name());
        items = openList();
        menu(items, R.id.action_import);
        Activity chooser = ItemFixture.follow(items);
        ListView files = chooser.findViewById(R.id.file_chooser_list);
        // The chooser moves one folder at a time; folders are listed with a trailing slash.
        ItemFixture.choose(files, "TalveTia/");
        ItemFixture.choose(files, "Items/");
        ItemFixture.choose(files, "items.xls");
        ItemFixture.returnResult(items, chooser);

        ArrayList<ItemEb> stored = new SnappyDbUtil().getArrayOfObjectFromKeys(DbName.ITEMS.name(), ItemEb.class);
        assertEquals(2, stored.size());
        // the list opened empty shows the imported rows at once
        assertEquals(2, items.itemList.size());
        // Apple comes back first with its SKU and HSN/SAC values intact, so those columns take
        // part in the round trip.
        ItemEb imported = stored.get(0);
        assertEquals("Apple", imported.getName());
        assertEquals(100, imported.getPrice(), 0);
        assertEquals("KG", imported.getUnit());
        assertEquals("FRUIT", imported.getCategory());
        assertEquals(10, imported.getStockAvailable(), 0);
        assertEquals("8901", imported.getSKU());
        assertEquals("0808", imported.getHSN_SAC_number());
    }

    @Test
    public void importSkipsShortNamesAndKeepsDefaultsForBadNumbers() throws Exception {
        File xls = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("items", 0);
        // The first row has a one-letter name and the last row has an empty name. The Tea row has
        // text that is not a number in columns 1, 2 and 5, "CUP" in column 3 and an empty column
        // 4.
        String[][] rows = {{"A", "10"}, {"Tea", "abc", "x", "CUP", "", "lots"}, {"", "5"}};
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < rows[row].length; col++) {
                sheet.addCell(new Label(col, row, rows[row][col]));
            }
        }
        // The workbook must be written and then closed before the import reads the file.
        book.write();
        book.close();
        ExcelExportUtil.importFromExcelToDB(xls.getPath(), 0);
        ArrayList<ItemEb> stored = new SnappyDbUtil().getArrayOfObjectFromKeys(DbName.ITEMS.name(), ItemEb.class);
        // Only Tea is stored. Its numbers stay 0, the unit stays CUP, and the empty category
        // becomes null.
        assertEquals(1, stored.size());
        assertEquals("Tea", stored.get(0).getName());
        assertEquals(0, stored.get(0).getPrice(), 0);
        assertEquals(0, stored.get(0).getQuantity(), 0);
        assertEquals(0, stored.get(0).getStockAvailable(), 0);
        assertEquals("CUP", stored.get(0).getUnit());
        assertNull(stored.get(0).getCategory());
    }
}
