/*
 * Robolectric tests of copying the app's stores to external storage and restoring them. seed fills
 * the phone store and sets the estimate field. runService then runs BackUpService, and the results
 * are read from the phone store or from the sdCard store, the SnappyDbUtil opened with true. The
 * tests cover three paths: a backup started from the settings list, a restore offered at sign-in,
 * and the broadcast receiver that starts a backup only when storage is writable. setUp resets
 * LocalBroadcastManager so receivers from earlier tests cannot react.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.broadcast.BackUpBroadCast;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillStatusEb;
import in.talvetia.business.model.object.BillStatusHistory;
import in.talvetia.business.model.object.Category;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PaymentMethods;
import in.talvetia.business.model.object.PaymentHistoryEB;
import in.talvetia.business.model.object.PaymentStatusEB;
import in.talvetia.business.model.object.TaxEb;
import in.talvetia.business.service.BackUpService;
import in.talvetia.business.setting.GeneralSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupServiceTest {

    /**
     * Used to read the services the code under test started, to grant permissions and to build
     * service intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store the app reads and writes during normal use.
     */
    private final SnappyDbUtil phone = new SnappyDbUtil();
    /**
     * Opened with true. After a backup, the tests read the copied data through it.
     */
    private final SnappyDbUtil sdCard = new SnappyDbUtil(true);
    /**
     * Filled by seed. The tests look up its status history by its key.
     */
    private BillEb estimate;

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager is one per JVM: drop the receivers of screens earlier tests left resumed.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private and static. Passing null as the target sets the static value, so
        // the next getInstance builds a new manager.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void backUpNowCopiesEveryStoreToSdCard() {
        BillEb bill = seed();
        // Every save is also mirrored to the SD card; start from an empty backup folder.
        deleteTree(new File(Environment.getExternalStorageDirectory(), "TalveTia"));

        // setup() takes the settings screen through create, start, resume and visible before its
        // list is clicked.
        GeneralSettingActivity activity = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.settingListView)).performItemClick(null, 9, 9);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work so the toast and the started service are recorded before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Back Up In Progress...", ShadowToast.getTextOfLatestToast());
        // Consumes the intent the settings screen started and runs it through the service.
        runService(shadowOf(app).getNextStartedService());

        assertEquals("Back Up Success full!", ShadowToast.getTextOfLatestToast());
        // Each check below reads one store from the copy: customers, items, bills, estimates,
        // taxes, payment history, status history, categories and the payment methods entry.
        assertEquals("Ramesh", sdCard.getAllCustomersFromDB().get(0).getPeopleEb().getName());
        assertEquals(1, sdCard.getArrayOfObjectFromKeys(DbName.ITEMS.name(), null).size());
        assertEquals(bill.getKey(), sdCard.getAllBillsFromDB().get(0).getKey());
        assertEquals(1, sdCard.getAllEstimatesFromDB().size());
        assertEquals("GST", sdCard.getArrayOfTaxFromKeys(DbName.TAX.name(), null).get(0).getName());
        // Payment history is keyed by the bill's key, and status history by the estimate's key, as
        // seed saved them.
        assertEquals(bill.getKey(), sdCard.getAllPaymentHistory().get(0).getKey());
        assertEquals(estimate.getKey(), sdCard.getAllBillsStatus().get(0).getKey());
        assertEquals("Tea", sdCard.getAllCategoryFromDB().get(0).getCategory());
        assertEquals("Cash on delivery", ((PaymentMethods) sdCard.getObjectFromKey(EbKeys.PAYMENT_METHOD.name(),
                DbName.PAYMENT_METHOD.name(), PaymentMethods.class)).getOtherPaymentDetails());
    }

    @Test
    public void restoreAtSignInBringsBackRemovedData() {
        BillEb bill = seed();
        // The backup runs first, so the copy holds every seeded entry before any phone entry is
        // removed.
        runService(new Intent(app, BackUpService.class));
        String customerKey = bill.getCustomerEb().getKey();
        // One entry is removed from each of four stores, so the restore has to bring back each of
        // them.
        phone.deleteAnItem(DbName.CUSTOMER.name(), customerKey);
        phone.deleteAnItem(DbName.BILLS.name(), bill.getKey());
        phone.deleteAnItem(DbName.PAYMENT_HISTORY.name(), bill.getKey());
        phone.deleteAnItem(DbName.BILL_STATUS_HISTORY.name(), estimate.getKey());

        // Read access to external storage is granted before the sign-in screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.businessNameEditText)).setText("Ram Stores");
        ((EditText) signIn.findViewById(R.id.phoneNumberEditText)).setText("9876500001");
        ((EditText) signIn.findViewById(R.id.addresstextView)).setText("1 Main Road");
        ((EditText) signIn.findViewById(R.id.emailEditText)).setText("ram@mail.example");
        // Pressing done with the fields filled leads to the restore offer checked next.
        signIn.findViewById(R.id.doneButton).performClick();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Back Up data found. Restore now.", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restore = shadowOf(app).getNextStartedService();
        // The extra defaults to true here, so this passes only if the restore intent explicitly
        // sets isBackUp to false.
        assertFalse(restore.getBooleanExtra("isBackUp", true));
        runService(restore);

        assertEquals("Ramesh", ((CustomerEb) phone.getObjectFromKey(customerKey, DbName.CUSTOMER.name(), CustomerEb.class)).getPeopleEb().getName());
        // Field values come back with their entries, not only the keys, as the total of 100 shows.
        assertEquals(100, ((BillEb) phone.getObjectFromKey(bill.getKey(), DbName.BILLS.name(), BillEb.class)).getPaymentDetails().getTotalPrice(), 0);
        assertEquals(1, ((PaymentHistoryEB) phone.getObjectFromKey(bill.getKey(), DbName.PAYMENT_HISTORY.name(), PaymentHistoryEB.class)).getPaymentStatusEBArrayList().size());
        assertEquals("Sent", ((BillStatusHistory) phone.getObjectFromKey(estimate.getKey(), DbName.BILL_STATUS_HISTORY.name(), BillStatusHistory.class)).getBillStatusEbs().get(0).getStatus());
        // The progress dialog shown during the restore is closed once the service has finished.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("Congrats! Restore successful", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity2.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduledBackUpNeedsWritableStorage() {
        // With storage mounted and writable, the receiver starts BackUpService.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new BackUpBroadCast().onReceive(app, new Intent(app, BackUpBroadCast.class));
        assertEquals(BackUpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With read-only storage, no service starts. A notification is posted instead, and its
        // title is checked under the standard title extra.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        new BackUpBroadCast().onReceive(app, new Intent(app, BackUpBroadCast.class));
        // getNextStartedService removes what it returns. The earlier call already took the first
        // start, so null here means the second onReceive started nothing.
        assertNull(shadowOf(app).getNextStartedService());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Back Up Issue", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
    }

    /** A customer with a bill and its payment history, an estimate and its status history, an item,
     * a tax, a category and the payment methods. */
    private BillEb seed() {
        CustomerEb ramesh = SearchData.customer("Ramesh", "9876500001");
        SearchData.item("Rama tea");
        BillEb bill = SearchData.bill(DbName.BILLS, ramesh, 1);
        estimate = SearchData.bill(DbName.ESTIMATE, ramesh, 2);
        ArrayList<BillStatusEb> statuses = new ArrayList<>();
        // The single status, "Sent", is what the restore test reads back.
        statuses.add(new BillStatusEb("10:00 AM, 05/03/2024", "Sent", 0));
        phone.saveObjectFromKey(estimate.getKey(), DbName.BILL_STATUS_HISTORY.name(), new BillStatusHistory(estimate.getKey(), statuses));
        ArrayList<PaymentStatusEB> payments = new ArrayList<>();
        payments.add(new PaymentStatusEB(40, 60, bill.getKey(), "10:00 AM, 05/03/2024", 0));
        // BillReceiptActivity keeps a bill's payment history under the bill's key.
        phone.saveObjectFromKey(bill.getKey(), DbName.PAYMENT_HISTORY.name(), new PaymentHistoryEB(bill.getKey(), payments));
        // The tax key comes from getNewKey, so the tax is stored the way a newly added one would
        // be.
        String taxKey = phone.getNewKey(DbName.TAX.name());
        phone.saveObjectFromKey(taxKey, DbName.TAX.name(), new TaxEb("GST", taxKey, 18, false));
        phone.saveObjectFromKey("CATEGORY:01", DbName.CATEGORY.name(), new Category("CATEGORY:01", "Tea"));
        // Stored under the PAYMENT_METHOD key name, which is the same key the backup test reads
        // from the copy.
        phone.saveObjectFromKey(EbKeys.PAYMENT_METHOD.name(), DbName.PAYMENT_METHOD.name(),
                new PaymentMethods(null, null, "Cash on delivery", null, null));
        return bill;
    }

    /** Runs the IntentService as Android does: onStartCommand, then its worker thread, then the main thread. */
    private void runService(Intent intent) {
        // startCommand takes flags 0 and start id 1.
        Robolectric.buildService(BackUpService.class, intent).create().startCommand(0, 1);
        // Idling every looper lets the service's worker thread handle the intent. The main looper
        // is idled again afterwards for anything the worker posted back.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first, so children are deleted before their folder; File.delete does not remove a
     * folder that still has entries. listFiles returns null for a plain file or a missing path, so
     * a missing folder is simply skipped.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
