/*
 * Robolectric tests of the bill-status labels. One test drives the settings screen that adds,
 * renames and removes labels, which are kept as a string set in default preferences under
 * BILL_STATUS_LIST. The other checks that the receipt screen offers those labels and records the
 * one picked. saved() reads the set back, and typeStatus() fills the newest dialog's text field
 * and presses its positive button. Each label change is driven through the screen and then checked
 * in preferences.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillStatusHistory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static in.talvetia.business.BillListFixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillStatusTest {

    static Set<String> saved(BillStatusSettingActivity activity) {
        // Returns null, not an empty set, when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(activity).getStringSet(EbKeys.BILL_STATUS_LIST.name(), null);
    }

    static AlertDialog typeStatus(String text) {
        // Works on whichever dialog opened last, so it must follow the click that opens the text
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Returned so the caller can check whether the dialog stayed open.
        return dialog;
    }

    @Test
    public void labelsAreAddedRenamedRemovedAndSwitched() {
        BillStatusSettingActivity activity = BillListFixtures.start(BillStatusSettingActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Five defaults. The trailing space in "Payment received " is part of the stored label.
        assertEquals(new HashSet<>(Arrays.asList("Picked up", "Pending for delivery", "Ready for delivery", "Delivered",
                "Payment received ")), saved(activity));
        assertEquals(5, list.getCount());

        // "Add new status": empty text is refused and the dialog stays.
        ((ViewGroup) list.getParent()).getChildAt(2).performClick();
        // Empty text leaves the dialog showing and raises a toast instead of saving.
        assertTrue(typeStatus("").isShowing());
        assertEquals("Write Valid Name", ShadowToast.getTextOfLatestToast());
        typeStatus("Packed");
        assertTrue(saved(activity).contains("Packed"));
        assertEquals(6, list.getCount());

        String first = (String) list.getItemAtPosition(0);
        // Clicking an item opens a choice dialog. Choice 0 leads to a text dialog whose text
        // replaces the label, so the count stays at 6.
        shadowOf(list).performItemClick(0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        typeStatus("Shipped");
        assertTrue(saved(activity).contains("Shipped"));
        assertTrue(!saved(activity).contains(first));

        String removed = (String) list.getItemAtPosition(1);
        shadowOf(list).performItemClick(1);
        // Choice 1 removes the label, taking the count from 6 to 5.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertTrue(!saved(activity).contains(removed));
        assertEquals(5, list.getCount());

        ((CheckBox) activity.findViewById(R.id.includeBillStatusCheckBox)).performClick();
        // Read with a default of false, so a missing key fails the check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(EbKeys.IS_INCLUDE_BILL_STATUS.name(), false));
    }

    @Test
    public void receiptOffersTheSavedLabels() {
        BillStatusSettingActivity settings = BillListFixtures.start(BillStatusSettingActivity.class, new Intent());
        ((ViewGroup) settings.findViewById(R.id.listView).getParent()).getChildAt(2).performClick();
        typeStatus("Packed");
        BillEb bill = BillListFixtures.newBill(true, "Asha", "9876543210", "", 50, 7);
        bill.getBillingInfo().setBillStatus("Picked up");
        BillListFixtures.save(bill);

        BillReceiptActivity receipt = BillListFixtures.start(BillReceiptActivity.class,
                BillListFixtures.billIntent(BillReceiptActivity.class, bill.getKey(), true));
        receipt.findViewById(R.id.bill_update_button).performClick();
        ShadowAlertDialog choice = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        // Compared as sets, since the dialog's item order need not match the order of the
        // preference set.
        assertEquals(saved(settings), new HashSet<>(Arrays.asList(choice.getItems())));
        // The position is looked up by text because the test does not fix the order of the items.
        int packed = Arrays.asList(choice.getItems()).indexOf("Packed");
        choice.clickOnItem(packed);
        idle();

        // The pick is checked in three places: the stored bill, the first entry of its history
        // under BILL_STATUS_HISTORY, and the receipt's status text.
        assertEquals("Packed", BillListFixtures.read(bill.getKey(), true).getBillingInfo().getBillStatus());
        BillStatusHistory history = (BillStatusHistory) new SnappyDbUtil().getObjectFromKey(bill.getKey(),
                DbName.BILL_STATUS_HISTORY.name(), BillStatusHistory.class);
        assertEquals("Packed", history.getBillStatusEbs().get(0).getStatus());
        assertTrue(BillListFixtures.texts(receipt.findViewById(R.id.bill_status_layout)).startsWith("Bill Status: Packed"));
    }
}
