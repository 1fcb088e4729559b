/*
 * Covers the customer list, its picker mode, the add screen and the spreadsheet export and import.
 * Customers are written straight into the CUSTOMER store with store(). The list screen is opened
 * with the isGetCustomer extra choosing between browsing and picking, and rows are driven through
 * the shared long-press, tap and search helpers. Because each started screen is brought up by the
 * test itself through next(), results are handed back with returnResult.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import in.talvetia.business.Util.FileChooser;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PeopleEb;
import jxl.Workbook;

import static in.talvetia.business.CustomerTaxSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    private final SnappyDbUtil db = new SnappyDbUtil();

    @Before
    public void setUp() {
        directAsyncTasks();
    }

    /**
     * Package-private and static with the database passed in, so other tests can seed customers
     * too. The email is left null.
     */
    static void store(SnappyDbUtil db, String key, String name, String phone) {
        CustomerEb customer = new CustomerEb();
        customer.setKey(key);
        customer.setPeopleEb(new PeopleEb(name, null, phone));
        db.saveObjectFromKey(key, DbName.CUSTOMER.name(), customer);
    }

    /**
     * Returns null for a key that is not stored, which the delete checks rely on.
     */
    private CustomerEb stored(String key) {
        return (CustomerEb) db.getObjectFromKey(key, DbName.CUSTOMER.name(), CustomerEb.class);
    }

    private CustomerActivity customers(boolean picker) {
        return start(CustomerActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)
                .putExtra("isGetCustomer", picker));
    }

    /**
     * getChildAt counts the row views currently laid out, so position matches the list index only
     * while the list shows its first rows.
     */
    private static String rowName(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.titletextView)).getText().toString();
    }

    private static void type(AddCustomerActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Presses the positive button of the most recently shown dialog and then drains the looper.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listIsSortedByNameSearchesAndDeletesTheChecked() {
        store(db, "CUSTOMER:01", "zed", "300");
        store(db, "CUSTOMER:02", "Amy", "100");
        store(db, "CUSTOMER:03", "bob", "200");
        CustomerActivity activity = customers(false);
        ListView list = (ListView) activity.findViewById(R.id.itemListView);
        // Keys 01, 02 and 03 hold "zed", "Amy" and "bob", so this order shows the list is sorted
        // by name, not by key.
        assertEquals("Amy", rowName(list, 0));
        assertEquals("bob", rowName(list, 1));
        assertEquals("zed", rowName(list, 2));
        // "20" matches no name, only the phone "200", so the search also looks at phones.
        search(activity, "20");
        assertEquals(1, list.getCount());
        assertEquals("bob", rowName(list, 0));
        // An empty query brings back all three rows before the selection starts.
        search(activity, "");

        // Row 0 ("Amy", CUSTOMER:02) starts the selection, and row 2 ("zed", CUSTOMER:01) is added
        // to it. Delete then removes both stored records.
        ActionMode mode = longPress(list, 0);
        tapRow(list, 2);
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        assertNull(stored("CUSTOMER:02"));
        assertNull(stored("CUSTOMER:01"));
        assertEquals(1, list.getCount());
        assertEquals("bob", rowName(list, 0));
    }

    @Test
    public void contactWithoutANameIsFoundByItsPhone() {
        store(db, "CUSTOMER:01", "Amy", "100");
        // This customer has a null name and can only be matched on its phone.
        store(db, "CUSTOMER:02", null, "200");
        CustomerActivity activity = customers(false);
        search(activity, "20");
        ListView list = (ListView) activity.findViewById(R.id.itemListView);
        assertEquals(1, list.getCount());
        // The subtitle of the row shows the phone.
        assertEquals("200", ((TextView) list.getChildAt(0).findViewById(R.id.subtitletextView)).getText().toString());
    }

    @Test
    public void pickerReturnsTheTappedCustomersKey() {
        store(db, "CUSTOMER:01", "zed", "300");
        store(db, "CUSTOMER:02", "Amy", "100");
        CustomerActivity picker = customers(true);
        // After sorting, row 1 is "zed", stored as CUSTOMER:01. The returned key therefore shows
        // the tap is mapped through the sorted list.
        tapRow((ListView) picker.findViewById(R.id.itemListView), 1);
        // The picker finishes with result code 1000 and the key extra.
        assertEquals(1000, shadowOf(picker).getResultCode());
        assertEquals("CUSTOMER:01", shadowOf(picker).getResultIntent().getStringExtra("key"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void customerAddedInThePickerIsStoredAndReturned() {
        store(db, "CUSTOMER:01", "zed", "300");
        CustomerActivity picker = customers(true);
        picker.findViewById(R.id.addbutton).performClick();
        AddCustomerActivity add = next(picker, AddCustomerActivity.class);
        type(add, R.id.nameEditText, "Ravi");
        type(add, R.id.phoneNumberEditText, "98450");
        type(add, R.id.emailEditText, "ravi@example.com");
        type(add, R.id.streetNameEditText, "MG Road");
        type(add, R.id.cityNameEditText, "Pune");
        // The company field is filled only after the "SHOW MORE DETAIL" button is clicked.
        clickText(add, "SHOW MORE DETAIL");
        type(add, R.id.companyEditText, "Ravi Traders");
        clickText(add, "Save");

        // CUSTOMER:01 already exists, so the new customer is expected under the next key,
        // CUSTOMER:02.
        CustomerEb customer = stored("CUSTOMER:02");
        assertEquals("Ravi", customer.getPeopleEb().getName());
        assertEquals("98450", customer.getPeopleEb().getPhone());
        assertEquals("ravi@example.com", customer.getPeopleEb().getEmail());
        assertEquals("Ravi Traders", customer.getBusinessEb().getCompanyName());
        // Only street and city were typed, and the full address joins just those two, with no
        // empty parts.
        assertEquals("MG Road, Pune", customer.getBillingAddressEb().getFullAddress());
        assertEquals("CUSTOMER:02", customer.getKey());
        // The add screen returns 200. Once that result reaches the picker, the picker finishes
        // with the new key.
        assertEquals(200, shadowOf(add).getResultCode());
        returnResult(picker, add);
        assertEquals(1000, shadowOf(picker).getResultCode());
        assertEquals("CUSTOMER:02", shadowOf(picker).getResultIntent().getStringExtra("key"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void emptyListKeepsOneFooterThatIsNoRow() {
        store(db, "CUSTOMER:01", "Amy", "100");
        CustomerActivity activity = customers(false);
        ListView list = (ListView) activity.findViewById(R.id.itemListView);
        // Deleting the only customer empties the list, leaving exactly one footer.
        longPress(list, 0).getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        assertEquals(1, list.getFooterViewsCount());
        // A tap on the "No Customer" footer opens nothing.
        View footer = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A real touch down and up is used rather than performItemClick, so the ListView's own
        // click handling decides. idleFor then lets any delayed click run.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, footer.getX() + 10, footer.getY() + 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, footer.getX() + 10, footer.getY() + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.addbutton).performClick();
        AddCustomerActivity add = next(activity, AddCustomerActivity.class);
        type(add, R.id.nameEditText, "Ravi");
        clickText(add, "Save");
        returnResult(activity, add);
        // Adding a customer removes the footer again rather than keeping it under the new row.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("Ravi", rowName(list, 0));
    }

    @Test
    public void emptyNameIsRefused() {
        AddCustomerActivity add = start(AddCustomerActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class));
        type(add, R.id.phoneNumberEditText, "98450");
        clickText(add, "Save");
        // With no name, Save only shows a toast; nothing is stored and the screen stays open.
        assertEquals("Name is missing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getTotalNumberOfKey(DbName.CUSTOMER.name()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void exportedSheetImportsBackThroughTheFileChooser() throws Exception {
        // The export writes to external storage, so the shadow reports it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReportBills.forgetFileRoots();
        store(db, "CUSTOMER:01", "zed", "300");
        store(db, "CUSTOMER:02", "Amy", "100");
        CustomerActivity activity = customers(false);
        tapMenu(activity, R.id.action_export);
        // The first confirm answers the export prompt and the second answers the Congrats box.
        confirm();
        confirm(); // Congrats! box: OPEN hands the sheet to a viewer
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        File sheet = new File(Environment.getExternalStorageDirectory(), "TalveTia/Customer/customer.xls");
        Workbook workbook = Workbook.getWorkbook(sheet);
        // jxl's getCell takes column then row. Row 0 is the header, so (0,1) is the first name in
        // sorted order. (1,2) is the second customer's phone, 300.
        assertEquals("Amy", workbook.getSheet(0).getCell(0, 1).getContents());
        assertEquals("300", workbook.getSheet(0).getCell(1, 2).getContents());
        workbook.close();

        tapMenu(activity, R.id.action_import);
        confirm();
        FileChooser chooser = next(activity, FileChooser.class);
        // Walks from the root down the path by tapping, on each level, the entry whose label
        // starts with the next part.
        for (String name : new String[]{"TalveTia", "Customer", "customer.xls"}) {
            ListView files = (ListView) chooser.findViewById(R.id.file_chooser_list);
            for (int i = 0; i < files.getCount(); i++) {
                if (files.getAdapter().getItem(i).toString().startsWith(name)) {
                    tapRow(files, i);
                    break;
                }
            }
        }
        // The chooser returns the picked file's absolute path in the fileSelected extra.
        assertEquals(sheet.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("fileSelected"));
        returnResult(activity, chooser);
        // The header row is not taken for a customer.
        assertEquals(4, db.getTotalNumberOfKey(DbName.CUSTOMER.name()));
        // Imported rows get the next keys in sheet order: "Amy" first at CUSTOMER:03, then "zed"
        // at CUSTOMER:04.
        assertEquals("Amy", stored("CUSTOMER:03").getPeopleEb().getName());
        assertEquals("300", stored("CUSTOMER:04").getPeopleEb().getPhone());
        assertEquals(4, ((ListView) activity.findViewById(R.id.itemListView)).getCount());
    }
}
