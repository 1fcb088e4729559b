/*
 * Drives the bills screen's Excel export end to end under Robolectric. Bills and their payment and
 * status histories are saved into the app's stores, the export menu action is tapped, and the
 * confirm dialog is accepted. The written workbook is then read back with jxl and checked cell by
 * cell. After that, the closing dialog's positive button must start a view intent for the file as
 * a content URI. A second case removes external storage and expects neither a dialog nor a file.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillStatusEb;
import in.talvetia.business.model.object.BillStatusHistory;
import in.talvetia.business.model.object.PaymentHistoryEB;
import in.talvetia.business.model.object.PaymentStatusEB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import static in.talvetia.business.ReportBills.item;
import static in.talvetia.business.ReportBills.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportExportTest {

    /**
     * One hour in milliseconds. The payment and status entries below carry their times as
     * multiples of it, and the expected lag texts follow from the differences between those times.
     */
    private static final long HOUR = 3600000L;
    /**
     * The spreadsheet the export is expected to write, under external storage.
     */
    private File file;

    /**
     * Runs before each test, so every test starts from the same ReportBills settings and the same
     * target path.
     */
    @Before
    public void setUp() {
        ReportBills.runTasksInline();
        ReportBills.forgetFileRoots();
        file = new File(Environment.getExternalStorageDirectory(), "TalveTia/Bills/bills.xls");
    }

    /** Opens the bills screen and taps "Export to Excel" in its toolbar menu. */
    private BillsActivity export() {
        // setup() takes the activity through create, start, resume and visible, so its toolbar
        // menu exists before the menu item is tapped.
        BillsActivity activity = Robolectric.buildActivity(BillsActivity.class).setup().get();
        ReportBills.idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_export, 0);
        ReportBills.idle();
        return activity;
    }

    /**
     * Joins one sheet row's cell contents, each followed by " | ". Expected strings therefore end
     * with a separator, and an empty cell shows as "|  |".
     */
    private static String row(Sheet sheet, int row) {
        StringBuilder text = new StringBuilder();
        for (Cell cell : sheet.getRow(row)) {
            text.append(cell.getContents()).append(" | ");
        }
        return text.toString();
    }

    @Test
    public void exportWritesTheBillsWithTheirPaymentsAndStatuses() throws Exception {
        // Storage must read as mounted here; the second test shows that with storage removed
        // nothing is exported.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The fourth argument is the amount paid. 110 equals this bill's total (Tea 50 x 2 = 100
        // plus 10 tax), so the bill reads PAID with DUE ₹0.00.
        save(DbName.BILLS.name(), "05/03/2025", "Asha", 110, item("Tea", 50, 2, "GST", 10, 0, "Drinks"));
        // A null customer leaves the Customer cell empty. Rice 100 x 3 = 300 less a discount of 20
        // gives 280, and with only 80 paid the bill reads UNPAID.
        BillEb due = save(DbName.BILLS.name(), "20/03/2025", null, 80, item("Rice", 100, 3, null, 0, 20, "Food"));
        ArrayList<PaymentStatusEB> payments = new ArrayList<>();
        // Each payment carries the amount paid and the balance due after it: 280 - 50 = 230, then
        // 230 - 30 = 200.
        payments.add(new PaymentStatusEB(50, 230, due.getKey(), "10:00 AM, 21/03/2025", HOUR));
        // HOUR * 5 / 2 is 2.5 hours, 1.5 hours after the first payment, which the sheet shows as
        // lag time 1 hours 30 minutes.
        payments.add(new PaymentStatusEB(30, 200, due.getKey(), "11:30 AM, 21/03/2025", HOUR * 5 / 2));
        new SnappyDbUtil().saveObjectFromKey(due.getKey(), DbName.PAYMENT_HISTORY.name(), new PaymentHistoryEB(due.getKey(), payments));
        ArrayList<BillStatusEb> statuses = new ArrayList<>();
        statuses.add(new BillStatusEb("10:00 AM, 21/03/2025", "Packed", HOUR));
        // HOUR + 48 * HOUR lies 48 hours after Packed, which the sheet shows as after 2 days.
        statuses.add(new BillStatusEb("10:00 AM, 23/03/2025", "Delivered", HOUR + 48 * HOUR));
        new SnappyDbUtil().saveObjectFromKey(due.getKey(), DbName.BILL_STATUS_HISTORY.name(), new BillStatusHistory(due.getKey(), statuses));

        export();
        // The export asks first; its positive button is pressed and the tasks idled before the
        // file is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportBills.idle();

        Workbook workbook = Workbook.getWorkbook(file);
        Sheet sheet = workbook.getSheet(0);
        assertEquals("Bills Report", sheet.getName());
        // One header row plus one row for each of the two bills.
        assertEquals(3, sheet.getRows());
        assertEquals("Billing No | Customer | Payment Status | Billing Date | Due Date | Payment Mode | Sales Person | Note | "
                + "Terms & Condition | Items | Sub Total | Total Price | Total quantity | Payment History | "
                + "Bill Status History | Total Discount | Total Tax | ", row(sheet, 0));
        // With no payment or status history saved, the first bill's cells read DUE ₹0.00 and No
        // Status Available.
        assertEquals("INV-1 | Asha 99000 asha@x.in | PAID | 05/03/2025 | 05/03/2025 | Cash | Ravi | Thank you for your Business. |  | "
                + "1.  Tea      2kg      ₹100.00\n | ₹100.00 | ₹110.00 | 2.0 | DUE ₹0.00 | No Status Available | ₹0.00 | ₹10.00 | ", row(sheet, 1));
        assertEquals("INV-2 |  | UNPAID | 20/03/2025 | 20/03/2025 | Cash | Ravi | Thank you for your Business. |  | "
                + "1.  Rice      3kg      ₹300.00\n | ₹300.00 | ₹280.00 | 3.0 | "
                + "1.   DUE ₹230.00  on 10:00 AM, 21/03/2025\n2.   DUE ₹200.00  on 11:30 AM, 21/03/2025 lag time 1 hours 30 minutes\n | "
                + "1.  Packed  on 10:00 AM, 21/03/2025\n2.  Delivered  on 10:00 AM, 23/03/2025 after 2 days\n | ₹20.00 | ₹0.00 | ", row(sheet, 2));
        workbook.close();

        // After the write, the latest dialog is the one titled Congrats!, and its positive button
        // asks to open the file.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congrats!", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportBills.idle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        // The file under external storage is handed out through the app's fileprovider authority,
        // with the path after the storage root kept.
        assertEquals("content://in.talvetia.business.fileprovider/external/TalveTia/Bills/bills.xls", view.getData().toString());
    }

    @Test
    public void withoutStorageNothingIsExported() {
        // With storage removed the export shows no dialog and creates no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        save(DbName.BILLS.name(), "05/03/2025", "Asha", 110, item("Tea", 50, 2, "GST", 10, 0, "Drinks"));

        export();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(file.exists());
    }
}
