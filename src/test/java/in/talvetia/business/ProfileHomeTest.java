/*
 * Checks that the home screen's tiles and navigation drawer start the screens they name, that a
 * recycled tile without an action ignores clicks, and that the view section shows stored item
 * counts. setUp saves a business name and phone and grants storage before starting HomeActivity2,
 * so home opens as the main screen. The h2000dp qualifier gives a tall screen so the list lays out
 * every tile and each label can be found and tapped. The ProfileSupport helpers tap by text and
 * read started intents.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.adapter.MenuHomeActionAdapter;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.IconTextModel;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.setting.BillingSettingActivity;
import in.talvetia.business.setting.GeneralSettingActivity;
import in.talvetia.business.setting.PDFSettingsActivity;
import in.talvetia.business.setting.SettingActivity;

import static in.talvetia.business.ProfileSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileHomeTest {

    /**
     * Started fresh in setUp for every test.
     */
    private HomeActivity2 home;

    @Before
    public void setUp() {
        utility().saveStringData("Asha Stores", "business_name");
        utility().saveStringData("9876543210", "phone");
        grantSdCard();
        home = start(HomeActivity2.class);
    }

    @Test
    public void sectionsOpenTheScreensTheyName() {
        View list = home.findViewById(R.id.recyclerview);
        // Pairs each tile label with the activity it must start; the greeting tile opens
        // SearchActivity.
        Object[][] tiles = {
                {"New Bill", CreateBillActivity.class}, {"New item", CreateItemActivity.class},
                {"Customer", AddCustomerActivity.class}, {"Tax", CreateTaxActivity.class},
                {"Bills", BillsActivity.class}, {"Estimates", EstimatesActivity.class},
                {"Items", ItemsActivity.class}, {"Customers", CustomerActivity.class},
                {"Report", ReportActivity.class}, {"General setting", GeneralSettingActivity.class},
                {"Billing", BillingSettingActivity.class}, {"Template", PDFSettingsActivity.class},
                {"Bill Status", BillStatusSettingActivity.class}, {"Edit Profile", EditProfileActivity.class},
                {"FAQ", FAQActivity.class}, {"Customer support", CustomerCareActivity.class},
                {"About us", AboutTalveTiaActivity.class},
                {"Welcome Asha Stores, create your first bill", SearchActivity.class}};
        for (Object[] tile : tiles) {
            tap(list, (String) tile[0]);
            // The label is the assertion message, so a failure names the tile.
            assertEquals((String) tile[0], ((Class) tile[1]).getName(), startedClass(home));
        }
        tap(list, "New Estimate");
        Intent estimate = started(home);
        assertEquals(CreateBillActivity.class.getName(), estimate.getComponent().getClassName());
        // Read with default true, so only an explicit false passes: New Estimate reuses the bill
        // screen with isBill false.
        assertFalse(estimate.getBooleanExtra("isBill", true));
        tap(list, "Payment");
        // Default 0 makes a missing WHICH_ONE extra fail.
        assertEquals(ActivityOfaFragment.PAYMENT, started(home).getIntExtra(ActivityOfaFragment.WHICH_ONE, 0));
        home.findViewById(R.id.search_edit_text).performClick();
        assertEquals(SearchActivity.class.getName(), startedClass(home));
        home.findViewById(R.id.aiHashTagLinearLayout).performClick();
        assertEquals(WhatsToolPromoActivity.class.getName(), startedClass(home));
    }

    @Test
    public void recycledTileWithoutAnActionDoesNothing() {
        // One-element array so the lambda can record that it ran.
        final boolean[] ran = {false};
        ArrayList<IconTextModel> tiles = new ArrayList<>();
        tiles.add(new IconTextModel("Bills", 0, v -> ran[0] = true));
        tiles.add(new IconTextModel("Soon", 0, null));
        MenuHomeActionAdapter adapter = new MenuHomeActionAdapter(home, tiles, false);
        GridView grid = new GridView(home);
        // The view from position 0 is passed back as the convertView for position 1; clicking it
        // must follow tile 1's null action, so tile 0's listener must not stay attached.
        adapter.getView(1, adapter.getView(0, null, grid), grid).findViewById(R.id.linearlayout).performClick();
        assertFalse(ran[0]);
    }

    @Test
    public void viewSectionCountsWhatIsStored() {
        SnappyDbUtil db = new SnappyDbUtil();
        for (int i = 0; i < 3; i++) {
            db.saveObjectFromKey(db.getNewKey(DbName.ITEMS.name()), DbName.ITEMS.name(), new ItemEb());
        }
        // A new home is started after three items are saved, since counts are read when the screen
        // is built.
        HomeActivity2 again = start(HomeActivity2.class);
        View items = find(again.findViewById(R.id.recyclerview), "Items");
        // The Items label's grandparent is the whole tile, where the count "3" must appear.
        View tile = (View) items.getParent().getParent();
        assertNotNull(find(tile, "3"));
    }

    @Test
    public void drawerOpensTheScreensItNames() throws Exception {
        View nav = home.findViewById(R.id.nav_view);
        assertNotNull(find(nav, "Asha Stores"));
        assertNotNull(find(nav, "9876543210"));
        Object[][] items = {{"Create bill", CreateBillActivity.class}, {"Bills", BillsActivity.class},
                {"Estimates", EstimatesActivity.class}, {"Customers", CustomerActivity.class},
                {"Items", ItemsActivity.class}, {"Taxes", TaxActivity.class}, {"Discounts", DiscountActivity.class},
                {"Reports", ReportActivity.class}, {"Settings", SettingActivity.class}, {"Home", HomeActivity2.class}};
        for (Object[] item : items) {
            tap(nav, (String) item[0]);
            // The drawer's start can come after the click returns; this polls up to 100 times 20
            // ms, two seconds in all.
            for (int i = 0; i < 100 && shadowOf(home).peekNextStartedActivity() == null; i++) {
                Thread.sleep(20);
            }
            assertEquals((String) item[0], ((Class) item[1]).getName(), startedClass(home));
        }
        tap(nav, "View profile");
        AlertDialog profile = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(profile.getWindow().getDecorView(), "Business Name: Asha Stores"));
        // OK in the profile dialog opens EditProfileActivity with the edit extra true; its default
        // false makes a missing extra fail.
        profile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent edit = started(home);
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("edit", false));
    }

}
