/*
 * Runs the first-run path under Robolectric: the launcher hands off to the user guide, the guide
 * opens the sign-in profile form, and a saved profile seeds sample items, a customer, taxes and
 * discounts before home opens. The ProfileSupport helpers start activities, tap views by their
 * text and read the intents each screen started. Profile fields are checked through Utility's
 * saved strings and sample records through key counts in SnappyDbUtil. Other tests cover the logo
 * picker result, the order in which empty required fields are refused, the storage permission
 * gate, restoring a backup found on external storage, and editing the profile from settings.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.service.BackUpService;
import in.talvetia.business.setting.SettingActivity;

import static in.talvetia.business.ProfileSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFirstRunTest {

    /**
     * Counts stored keys per DbName table, to show whether samples were seeded.
     */
    private final SnappyDbUtil db = new SnappyDbUtil();

    @Test
    public void firstRunLeadsThroughTheGuideToTheProfile() throws Exception {
        // With no profile saved, launching yields HomeActivity2 already finishing, and its next
        // started screen is the guide.
        Activity home = launch();
        assertTrue(home instanceof HomeActivity2);
        assertTrue(home.isFinishing());
        UserGuideActivity guide = next(home, UserGuideActivity.class);
        tap(guide, "Start");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide pager has four pages; after moving to page 2 and idling, the third indicator
        // button must be checked.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle();
        assertTrue(((RadioButton) ((RadioGroup) guide.findViewById(R.id.indicator_radio_group)).getChildAt(2)).isChecked());
        // Get started opens sign-in and finishes the guide.
        tap(guide, "Get started");
        next(guide, SignInActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void savedProfileSeedsSamplesAndTheLauncherThenShowsHome() throws Exception {
        // Storage is granted up front, so Done seeds the samples at once instead of asking for
        // permission.
        grantSdCard();
        SignInActivity signIn = start(SignInActivity.class);
        fill(signIn, "Asha Stores", "9876543210", "1 Main Road", "asha@shop.example");
        // Expands the optional fields before the website and TIN are filled.
        tap(signIn, "SHOW MORE DETAIL");
        signIn.websiteEditText.setText("asha.example");
        signIn.tinEditText.setText("TIN42");
        tap(signIn, "Done");
        assertEquals("Asha Stores", utility().getSavedString("business_name"));
        assertEquals("9876543210", utility().getSavedString("phone"));
        assertEquals("1 Main Road", utility().getSavedString("address"));
        assertEquals("asha@shop.example", utility().getSavedString("email_address"));
        // The TIN field is saved under the "tan" key.
        assertEquals("TIN42", utility().getSavedString("tan"));
        assertEquals("asha.example", utility().getSavedString("website_address"));
        // Expected sample counts: four items, one customer, four taxes and two discounts.
        assertEquals(4, db.getTotalNumberOfKey(DbName.ITEMS.name()));
        assertEquals(1, db.getTotalNumberOfKey(DbName.CUSTOMER.name()));
        assertEquals(4, db.getTotalNumberOfKey(DbName.TAX.name()));
        assertFalse(utility().getSavedBoolean("isGSTadded", true)); // home must not add them again
        assertEquals(2, db.getTotalNumberOfKey(DbName.DISCOUNT.name()));
        assertEquals(HomeActivity2.class.getName(), startedClass(signIn));
        // After the home start is read, no further activity start is pending.
        assertNull(started(signIn));
        assertTrue(signIn.isFinishing());

        // With a profile now saved, launching stays on home and greets the business by name.
        Activity home = launch();
        assertTrue(home instanceof HomeActivity2);
        assertFalse(home.isFinishing());
        assertNotNull(find(home.getWindow().getDecorView(), "Welcome Asha Stores, create your first bill"));
    }

    @Test
    public void profileScreenShowsThePickedLogo() throws Exception {
        grantSdCard();
        SignInActivity signIn = start(SignInActivity.class);
        tap(signIn, "SHOW MORE DETAIL");
        // Tapping the logo asks ImageCreationActivity for a result with request code 1.
        signIn.logoImageView.performClick();
        ShadowActivity.IntentForResult logo = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(ImageCreationActivity.class.getName(), logo.intent.getComponent().getClassName());
        assertEquals(1, logo.requestCode);
        // Writes an 8 by 8 PNG to the file the screen reads back, before the OK result is
        // delivered.
        try (FileOutputStream out = new FileOutputStream(signIn.file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(signIn).receiveResult(logo.intent, Activity.RESULT_OK, null);
        assertNotNull(signIn.logoBitmap);
        // assertSame checks that the image view shows the very Bitmap the screen decoded, not just
        // an equal one.
        assertSame(signIn.logoBitmap, ((BitmapDrawable) signIn.logoImageView.getDrawable()).getBitmap());
    }

    @Test
    public void emptyBusinessPhoneAddressOrEmailIsRefusedInThatOrder() {
        grantSdCard();
        SignInActivity signIn = start(SignInActivity.class);
        // Each row blanks one field while the fields checked before it are filled, so the toasts
        // show the check order: business name, phone, address, then email; the last column names
        // the string resource expected in the toast.
        String[][] cases = {
                {"", "9876543210", "1 Main Road", "a@b.example", "error_message_on_not_filling_business_name"},
                {"Asha", "", "1 Main Road", "a@b.example", "phone_number_missing"},
                {"Asha", "9876543210", "", "a@b.example", "please_write_address"},
                {"Asha", "9876543210", "1 Main Road", "", "please_write_email"}};
        for (String[] c : cases) {
            fill(signIn, c[0], c[1], c[2], c[3]);
            tap(signIn, "Done");
            // Resolves the resource name to its id, so the comparison uses the localized message
            // text.
            int message = signIn.getResources().getIdentifier(c[4], "string", signIn.getPackageName());
            assertEquals(signIn.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // After every refusal nothing was saved, no screen was started and no samples were made.
        assertEquals("", utility().getSavedString("business_name"));
        assertNull(started(signIn));
        assertEquals(0, db.getTotalNumberOfKey(DbName.ITEMS.name()));
    }

    @Test
    public void withoutStoragePermissionSamplesWaitForTheGrant() {
        // Storage is not granted here, so Done must request it with request code 5 before seeding.
        SignInActivity signIn = start(SignInActivity.class);
        fill(signIn, "Asha Stores", "9876543210", "1 Main Road", "asha@shop.example");
        tap(signIn, "Done");
        assertEquals(5, shadowOf(signIn).getLastRequestedPermission().requestCode);
        String[] sdCard = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A denial shows a toast and leaves the screen open with nothing seeded; a later grant for
        // the same code seeds the four items and goes home.
        signIn.onRequestPermissionsResult(5, sdCard, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("This permission is needed for saving data on your phone", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getTotalNumberOfKey(DbName.ITEMS.name()));
        assertFalse(signIn.isFinishing());
        signIn.onRequestPermissionsResult(5, sdCard, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, db.getTotalNumberOfKey(DbName.ITEMS.name()));
        assertEquals(HomeActivity2.class.getName(), startedClass(signIn));
    }

    @Test
    public void backupOnTheSdCardIsOfferedForRestore() {
        grantSdCard();
        // A Backup folder under TalveTia on external storage makes Done offer a restore before
        // seeding anything.
        new File(Environment.getExternalStorageDirectory(), "TalveTia/Backup").mkdirs();
        SignInActivity signIn = start(SignInActivity.class);
        fill(signIn, "Asha Stores", "9876543210", "1 Main Road", "asha@shop.example");
        tap(signIn, "Done");
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected title ends with a space.
        assertEquals("RESTORE NOW ", shadowOf(offer).getTitle().toString());
        assertEquals(0, db.getTotalNumberOfKey(DbName.ITEMS.name()));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Restore starts BackUpService with isBackUp false rather than running inline.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackUpService.class.getName(), service.getComponent().getClassName());
        assertFalse(service.getBooleanExtra("isBackUp", true));
        // The screen waits for this local broadcast before reporting success and going home.
        LocalBroadcastManager.getInstance(signIn).sendBroadcast(new Intent("intent_backup_complete"));
        idle();
        assertEquals("Congrats! Restore successful", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity2.class.getName(), startedClass(signIn));

        SignInActivity again = start(SignInActivity.class);
        fill(again, "Asha Stores", "9876543210", "1 Main Road", "asha@shop.example");
        tap(again, "Done");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(4, db.getTotalNumberOfKey(DbName.ITEMS.name()));
        assertEquals(HomeActivity2.class.getName(), startedClass(again));
    }

    @Test
    public void profileEditedFromSettingsIsSavedWithoutNewSamples() {
        grantSdCard();
        // Seeds the saved profile so the edit screen has values to prefill.
        utility().saveStringData("Asha Stores", "business_name");
        utility().saveStringData("9876543210", "phone");
        utility().saveStringData("1 Main Road", "address");
        utility().saveStringData("asha@shop.example", "email_address");
        SettingActivity setting = start(SettingActivity.class);
        tap(setting, "Edit profile");
        EditProfileActivity edit = next(setting, EditProfileActivity.class);
        assertEquals("Asha Stores", edit.businessNameET.getText().toString());
        assertEquals("1 Main Road", edit.addressEditText.getText().toString());
        assertEquals(edit.getString(R.string.edit_profile), ((TextView) edit.findViewById(R.id.title)).getText().toString());
        edit.phoneNumberEditText.setText("9123456780");
        tap(edit, "Done");
        assertEquals("9123456780", utility().getSavedString("phone"));
        // Saving from the edit screen stores the change but must not seed sample items.
        assertEquals(0, db.getTotalNumberOfKey(DbName.ITEMS.name()));
        assertTrue(edit.isFinishing());
    }

    /**
     * Fills the four fields that Done requires before it saves.
     */
    private static void fill(SignInActivity signIn, String business, String phone, String address, String email) {
        signIn.businessNameET.setText(business);
        signIn.phoneNumberEditText.setText(phone);
        signIn.addressEditText.setText(address);
        signIn.emailTextView.setText(email);
    }
}
