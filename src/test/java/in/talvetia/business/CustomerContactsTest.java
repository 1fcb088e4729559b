/*
 * Robolectric tests of importing phone contacts as customers: in bulk from the customer list, and
 * one at a time from the new-customer form. PhoneContacts is a test provider registered under the
 * contacts authority in setUp, with read permission granted, so the screens query it as they would
 * the system provider. The first contact has a number, an e-mail and a company; the second has no
 * number, which is why a bulk import stores a single customer. Results are read back through
 * SnappyDbUtil, where the first stored customer has the key "CUSTOMER:01".
 */
package in.talvetia.business;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.fragment.ContactsFragment;
import in.talvetia.business.model.object.CustomerEb;

import static in.talvetia.business.CustomerTaxSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerContactsTest {

    /** The phone's contacts: Asha with a number, e-mail and company, and Ravi without a number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String path = uri.getPath();
            boolean asha = args == null || args[0].equals("1");
            // The phone and e-mail paths are tested before the bare "/data" prefix because both
            // start with it. Any other data path gets organization rows, company in data1 and
            // title in data4.
            if (path.startsWith("/data/phones")) {
                return rows(new String[]{"data1"}, asha ? new Object[]{"98450"} : null);
            } else if (path.startsWith("/data/emails")) {
                // data2 holds the e-mail type, here 1.
                return rows(new String[]{"data1", "data2"}, asha ? new Object[]{"asha@example.com", 1} : null);
            } else if (path.startsWith("/data")) {
                return rows(new String[]{"data1", "data4"}, asha ? new Object[]{"Asha Stores", "Owner"} : null);
            }
            // Any path outside /data is answered as the contacts table.
            MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            contacts.addRow(new Object[]{"1", "Asha", "1"});
            // A path ending in "/1", as for a single picked contact, returns only the first
            // contact. Otherwise the second, with has_phone_number "0", follows it.
            if (!path.endsWith("/1")) {
                contacts.addRow(new Object[]{"2", "Ravi", "0"});
            }
            return contacts;
        }

        /**
         * Returns an empty cursor with the given columns when row is null.
         */
        private static Cursor rows(String[] columns, Object[] row) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (row != null) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: inserts return null, and deletes and updates report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final SnappyDbUtil db = new SnappyDbUtil();

    @Before
    public void setUp() {
        directAsyncTasks();
        // Registers PhoneContacts for ContactsContract.AUTHORITY, so the contact URIs the app
        // queries resolve to it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granted so that checks for READ_CONTACTS succeed without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private CustomerEb stored(String key) {
        return (CustomerEb) db.getObjectFromKey(key, DbName.CUSTOMER.name(), CustomerEb.class);
    }

    private static void addAllContacts(CustomerActivity customers) {
        tapMenu(customers, R.id.action_add_all_contact);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Hosts the fragment in a plain AppCompatActivity. commitNow attaches it synchronously, before
     * the idle.
     */
    private static ContactsFragment showContacts() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContactsFragment fragment = new ContactsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void addAllContactsSavesThoseWithANumber() {
        CustomerActivity customers = start(CustomerActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class));
        addAllContacts(customers);

        // Only the contact with a number is stored: one key from two contacts.
        assertEquals(1, db.getTotalNumberOfKey(DbName.CUSTOMER.name()));
        CustomerEb asha = stored("CUSTOMER:01");
        assertEquals("Asha", asha.getPeopleEb().getName());
        assertEquals("98450", asha.getPeopleEb().getPhone());
        assertEquals("asha@example.com", asha.getPeopleEb().getEmail());
        assertEquals("Asha Stores", asha.getBusinessEb().getCompanyName());
        ListView list = (ListView) customers.findViewById(R.id.itemListView);
        // The first row of the list shows the stored customer's name.
        assertEquals("Asha", ((TextView) list.getChildAt(0).findViewById(R.id.titletextView)).getText().toString());

        // The task runs once per screen, so a second tap neither imports again nor crashes.
        addAllContacts(customers);
        assertEquals(1, db.getTotalNumberOfKey(DbName.CUSTOMER.name()));
    }

    @Test
    public void pickedContactFillsTheNewCustomer() {
        AddCustomerActivity add = start(AddCustomerActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class));
        clickText(add, "Pick from contacts");
        Intent pick = shadowOf(add).getNextStartedActivity();
        // Tapping the pick control must start the system picker as an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result arrives as if the user chose contact id 1. Its URI ends in "/1", so the
        // provider returns only the first contact and that contact's data rows.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("Asha", ((EditText) add.findViewById(R.id.nameEditText)).getText().toString());
        assertEquals("98450", ((EditText) add.findViewById(R.id.phoneNumberEditText)).getText().toString());
        assertEquals("asha@example.com", ((EditText) add.findViewById(R.id.emailEditText)).getText().toString());
        assertEquals("Asha Stores", ((EditText) add.findViewById(R.id.companyEditText)).getText().toString());
        clickText(add, "Save");
        // Saving the filled form stores it under the first customer key.
        assertEquals("98450", stored("CUSTOMER:01").getPeopleEb().getPhone());
    }

}
