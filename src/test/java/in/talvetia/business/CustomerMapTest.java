/*
 * Tests picking a customer's address on the map screen. A shadow Geocoder answers every reverse
 * lookup with one fixed address whose first line carries the latitude, so each asserted text shows
 * which point was looked up. Location providers and the coarse-location permission are set per
 * test through Robolectric shadows. The point comes either from a simulated network fix or from
 * "lat,long" typed in the search field and sent with Go. The picked AddressEb is passed back
 * through the JUST_FOR_PASSING store under the key "address", which the add-customer screen is
 * expected to read and remove when it gets the result.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.AddressEb;
import in.talvetia.business.model.object.CustomerEb;

import static in.talvetia.business.CustomerTaxSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomerMapTest.PuneGeocoder.class)
public class CustomerMapTest {

    /** A geocoder that knows one street in Pune and puts the point in its first line. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "MG Road " + latitude);
            // This line starts with a space, so the expected "MG Road 18.52 Camp" shows the
            // address lines are joined with nothing between them.
            address.setAddressLine(1, " Camp");
            address.setLocality("Pune");
            address.setAdminArea("MH");
            address.setPostalCode("411001");
            address.setCountryName("India");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        directAsyncTasks();
    }

    @Test
    public void centreOfTheMapBecomesTheCustomersAddress() {
        // The permission is granted before the screen opens, so the map screen does not need to
        // ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and network on, only the simulated network fix can move the map.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AddCustomerActivity add = start(AddCustomerActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class));
        ((EditText) add.findViewById(R.id.nameEditText)).setText("Asha");
        add.findViewById(R.id.mapButton).performClick();
        LocationActivity map = next(add, LocationActivity.class);
        TextView shown = (TextView) map.findViewById(R.id.fromMarkerLocationTextView);
        // Before any fix the marker text reads "Please Wait", and done is refused with a toast
        // while the screen stays open.
        assertEquals("Please Wait", shown.getText().toString());
        tapMenu(map, R.id.action_done);
        assertEquals("No Address Found", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());

        // The network fix moves the camera there, and its centre becomes the point.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        // simulateLocation delivers the fix, and idle() runs the posted camera move whose centre
        // becomes latLng.
        shadowOf(locations).simulateLocation(fix);
        idle();
        assertEquals(18.52, map.latLng.latitude, 0);
        // The full text is the address lines, then locality, admin area and country joined with ",
        // ", then " - " and the postal code.
        assertEquals("MG Road 18.52 Camp, Pune, MH, India - 411001", shown.getText().toString());
        ((EditText) map.findViewById(R.id.lotlongEditText)).setText("18.5,73.8");
        clickText(map, "Go");
        // The typed "18.5,73.8" is split at the comma into latitude 18.5 and longitude 73.8,
        // replacing the earlier fix.
        assertEquals(73.8, map.latLng.longitude, 0);
        assertEquals("MG Road 18.5 Camp, Pune, MH, India - 411001", shown.getText().toString());
        tapMenu(map, R.id.action_done);
        // Reads the store directly to check what done wrote before the result is handed back.
        AddressEb picked = (AddressEb) new SnappyDbUtil().getObjectFromKey("address", DbName.JUST_FOR_PASSING.name(), AddressEb.class);
        assertEquals(18.5, picked.getLatitude(), 0);
        assertEquals("India", picked.getCountry());
        assertTrue(map.isFinishing());

        returnResult(add, map);
        // Once the add screen has taken the result, the passing key is gone from the store.
        assertFalse(new SnappyDbUtil().isKeyExist("address", DbName.JUST_FOR_PASSING.name()));
        assertEquals("MG Road 18.5 Camp", ((EditText) add.findViewById(R.id.streetNameEditText)).getText().toString());
        assertEquals("411001", ((EditText) add.findViewById(R.id.pinCodeEditText)).getText().toString());
        clickText(add, "Save");
        CustomerEb saved = (CustomerEb) new SnappyDbUtil().getObjectFromKey("CUSTOMER:01", DbName.CUSTOMER.name(), CustomerEb.class);
        assertEquals("MG Road 18.5 Camp, Pune, MH - 411001", saved.getBillingAddressEb().getFullAddress());
        // The coordinates picked on the map are kept in the saved billing address.
        assertEquals(73.8, saved.getBillingAddressEb().getLongitude(), 0);
    }

    /**
     * Sets GPS off and network to locationOn, and leaves the permission to the caller.
     */
    private LocationActivity openMap(boolean locationOn) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        return start(LocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class));
    }

    /**
     * Because it is declared in this class, this method hides the statically imported toolbar
     * search of the same name. It types into the lat/long field instead.
     */
    private static void search(LocationActivity map, String text) {
        ((EditText) map.findViewById(R.id.lotlongEditText)).setText(text);
        clickText(map, "Go");
    }

    @Test
    public void withLocationDeclinedThePointIsSearchedOnTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationActivity map = openMap(false);
        // A value with no comma is rejected with a toast, and no point is set.
        search(map, "18.5");
        assertEquals("Enter latitude,longitude", ShadowToast.getTextOfLatestToast());
        assertNull(map.latLng);
        // searched while the settings dialog is still up, then shown once it is declined
        search(map, "18.5,73.8");
        // Simulates declining the location-settings dialog. The point searched while that dialog
        // was up is expected to be shown only after this.
        map.onActivityResult(LocationActivity.REQUEST_CHECK_SETTINGS, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("MG Road 18.5 Camp, Pune, MH, India - 411001", ((TextView) map.findViewById(R.id.fromMarkerLocationTextView)).getText().toString());
    }

    @Test
    public void mapReadyBeforeThePermissionIsSetUpOnTheGrant() {
        // Without the permission, the screen is expected to ask for it with request code 5.
        LocationActivity map = openMap(true);
        assertEquals(5, shadowOf(map).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not answer permission requests by itself, so the grant is delivered to
        // the screen by hand.
        map.onRequestPermissionsResult(5, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        search(map, "18.5,73.8");
        assertEquals("MG Road 18.5 Camp, Pune, MH, India - 411001", ((TextView) map.findViewById(R.id.fromMarkerLocationTextView)).getText().toString());
    }
}
