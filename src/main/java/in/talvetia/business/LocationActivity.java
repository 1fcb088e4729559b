/*
 * Lets the user pick a point on a map and saves its reverse-geocoded address. onCreate checks
 * location settings through Play services and asks for coarse location permission. The map is
 * built once the settings are resolved or the permission is granted, and onMapReady centres it on
 * the device's position from LocationTracker or on a point already known. Every camera move stores
 * the map centre in latLng and shows its geocoded address, while the search box can jump to typed
 * coordinates. The toolbar's done action geocodes latLng again, stores the result through
 * SnappyDbUtil and closes the screen.
 */
package in.talvetia.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import in.talvetia.business.Util.LocationTracker;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.AddressEb;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until onMapReady runs with the permission granted; plotMarker and
     * onRequestPermissionsResult use this to tell whether the map is set up.
     */
    GoogleMap googleMap;
    /**
     * The chosen point, written by the location result, the search box and every camera move, and
     * read by plotMarker and the done action; null until one of these sets it.
     */
    LatLng latLng;
    Context mContext;
    String city, address;
    /**
     * Request code passed to startResolutionForResult in settingsrequest and matched in
     * onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    GoogleApiClient googleApiClient;
    EditText searchEditText;
    private LocationTracker locationTracker;
    TextView locationAddress;
    Toolbar toolbar;
    /**
     * Becomes true the first time the marker is shifted for a positive screen y; after that
     * onCameraChange no longer moves the marker layout.
     */
    private boolean initialAdjustment;
    /**
     * Only coarse location is asked for; index 0 is what onCreate and onMapReady check, with
     * request code 5 in both requests.
     */
    private static String[] PERMISSIONS_LOCATION = {"android.permission.ACCESS_COARSE_LOCATION"};


    /**
     * Receives a fix from LocationTracker; a null location is ignored, so the camera stays where
     * it was.
     */
    public LocationTracker.LocationResult locationResult = new LocationTracker.LocationResult() {
        @Override
        public void gotLocation(Location location, boolean isFromNetworkProvider) {
            if (location != null) {
                double lati = location.getLatitude();
                double longi = location.getLongitude();

                latLng = new LatLng(lati, longi);
                plotMarker();
            }
        }
    };

    /**
     * Last address text from onCameraChange; empty until a camera move finds one.
     */
    String addressString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location);
        mContext = this;
        locationTracker = new LocationTracker();
        // The map is built only from the settings callback, onActivityResult or the permission
        // grant, so it stays empty until the location settings check is answered or the
        // permission granted.
        settingsrequest();
        initLayout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission_location = checkSelfPermission(PERMISSIONS_LOCATION[0]);
            if (permission_location != PackageManager.PERMISSION_GRANTED) {
                // Code 5 is the one onRequestPermissionsResult checks before building the map.
                requestPermissions(PERMISSIONS_LOCATION, 5);
            }
        }
    }

    private void initLayout() {

        searchEditText = (EditText) findViewById(R.id.lotlongEditText);
        locationAddress = (TextView) findViewById(R.id.fromMarkerLocationTextView);
        // Stays until the first camera move yields a non-empty address.
        locationAddress.setText("Please Wait");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_done);
            final Drawable upArrow = getResources().getDrawable(in.talvetia.business.R.drawable.ic_action_arrow_back);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }

        toolbar.setTitle("Set Address");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuItemID = item.getItemId();

                // Any other menu item, or done pressed before a point is known, falls to the else
                // branch and shows the toast.
                if (menuItemID == R.id.action_done && latLng != null) {
                    AddressEb addressEb = getAddress();
                    // Geocoding runs again here for the final point; the result is saved only when
                    // its string form is longer than ten characters, yet the screen closes either
                    // way.
                    if (addressEb != null && addressEb.toString().length() > 10)
                        new SnappyDbUtil().saveObjectFromKey("address", DbName.JUST_FOR_PASSING.name(), addressEb);
                    finish();
                } else {
                    new Utility(EBApp.getContext());
                    Utility.showToast("No Address Found");
                }

                return false;
            }
        };
        toolbar.setOnMenuItemClickListener(menuListener);

    }

    /**
     * Reverse-geocodes latLng, which must be non-null, into an AddressEb built from the first
     * match. The two address lines are joined with no separator, so "A" and "B" give "AB", and a
     * null postal code becomes an empty string. With no match it shows a toast and returns an
     * empty AddressEb instead of null.
     */
    private AddressEb getAddress() {

        List<Address> listAddress = getListAddress(latLng.latitude, latLng.longitude);
        if (listAddress != null && listAddress.size() > 0) {

            Address address = listAddress.get(0);
            String line1 = address.getAddressLine(0) + (address.getAddressLine(1) != null ? address.getAddressLine(1) : "");
            String city = address.getLocality();
            String state = address.getAdminArea();
            String zip = address.getPostalCode();
            if (zip == null) zip = "";
            String country = address.getCountryName();
            return new AddressEb(line1, city, state, zip, country, getAddressInString(address), latLng.latitude, latLng.longitude);

        } else {
            Utility.showToast("No address found");
            return new AddressEb();
        }

    }

    /**
     * Called from the settings callback, onActivityResult and the permission grant; getMapAsync
     * then calls onMapReady.
     */
    private void initMap() {
        /**
         * Get handle to map object from fragment
         */
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Setup runs only when the permission is granted, as it always is below M. Otherwise the
        // permission is requested again, and its grant builds the map once more.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(PERMISSIONS_LOCATION[0]) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap = googleMap;
            // The device-location layer depends on the permission checked just above.
            this.googleMap.setMyLocationEnabled(true);
            UiSettings uiSettings = this.googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setMapToolbarEnabled(true);
            // From here on every camera move runs onCameraChange.
            this.googleMap.setOnCameraChangeListener(this);
            // A point that arrived before the map was ready is shown now; otherwise a device fix
            // is requested.
            if (latLng != null)
                plotMarker();
            else
                getLocation();
        } else {
            requestPermissions(PERMISSIONS_LOCATION, 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A map that was ready before the grant is set up now.
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && googleMap == null)
            initMap();
    }

    private void getLocation() {
        // LOCATION_PROVIDERS_ALLOWED holds the enabled providers as text, such as "gps,network".
        // The network provider is tried first and gps only when network is unavailable or not
        // listed; when neither matches, or the text is null or empty, no fix is requested and the
        // map keeps its default view.
        String provider = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider != null && !provider.equalsIgnoreCase("")) {
            if (LocationTracker.hasNetworkProvider(mContext) && provider.contains("network")) {
                locationTracker.getCoarseLocation(mContext, locationResult);
                return;
            }
            if (LocationTracker.hasGPSProvider(mContext) && provider.contains("gps")) {
                locationTracker.getFineLocation(mContext, locationResult);
                return;
            }
        }
    }

    private void plotMarker() {
        // Zoom level 13 is fixed, so each jump resets the zoom. Before the map is ready the point
        // waits for onMapReady, which plots it.
        if (googleMap != null)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The camera target becomes the chosen point, so the done action always takes the map
        // centre.
        latLng = googleMap.getCameraPosition().target;
        Point mappoint = googleMap.getProjection().toScreenLocation(latLng);

        if (!initialAdjustment)
            shiftMarkerPosition(mappoint.y);
        // An empty result keeps the previous text instead of clearing it.
        addressString = getAddressFromLatLong(latLng.latitude, latLng.longitude);
        if (addressString != null && addressString.length() > 0)
            locationAddress.setText(addressString);
    }

    public void shiftMarkerPosition(float y) {

        LinearLayout markerLayout = (LinearLayout) findViewById(R.id.markerLayout);
        int bottom = markerLayout.getBottom();
        // Moves the layout's bottom edge onto y: with y 600 and bottom 500 it shifts down by 100,
        // so the marker's lower end sits on the camera target.
        markerLayout.setTranslationY(y - bottom);
        // A y of 0 or less leaves the flag false, so the next camera change tries again.
        if (y > 0) {
            initialAdjustment = true;
        }
    }

    /**
     * Expects "lat,lng", for example "12.5,77.25". parseDouble trims surrounding spaces. Input
     * without a comma or with non-numeric parts shows a toast and keeps the point.
     */
    public void onSearchClick(View v) {

        String coords = searchEditText.getText().toString();
        String[] latlong = coords.split(",");
        try {
            latLng = new LatLng(Double.parseDouble(latlong[0]), Double.parseDouble(latlong[1]));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Utility.showToast("Enter latitude,longitude");
            return;
        }
        // Only a parsed point moves the camera, after which onCameraChange replaces latLng with
        // the camera target.
        plotMarker();
    }


    /**
     * Returns the first match's text from getAddressInString, or an empty string when geocoding
     * fails or finds nothing.
     */
    public String getAddressFromLatLong(double latitude, double longitude) {

        List<Address> listAddress = getListAddress(latitude, longitude);
        if (listAddress != null && listAddress.size() > 0) {

            Address address = listAddress.get(0);
            return getAddressInString(address);

        } else {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Applied after super, so the closing screen leaves with these animations.
        overridePendingTransition(in.talvetia.business.R.anim.right_out, in.talvetia.business.R.anim.right_in);
    }

    /**
     * Asks for at most one match in the default locale. An IOException is printed and yields null,
     * so callers check for both null and an empty list.
     */
    private List<Address> getListAddress(double latitude, double longitude) {

        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(mContext, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * Builds "line1, city, state, country - zip", for example "A, B, C, D - 12345". A null zip
     * and a missing second address line are dropped. Other null parts appear as the text "null".
     */
    private String getAddressInString(Address address) {

        String line1 = address.getAddressLine(0) + (address.getAddressLine(1) != null ? address.getAddressLine(1) : "");
        String city = address.getLocality();
        String state = address.getAdminArea();
        String zip = address.getPostalCode();
        String country = address.getCountryName();

        return line1 + ", " + city + ", " + state + ", " + country + (zip != null ? (" - " + zip) : "");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        switch (requestCode) {
            // RESULT_OK means the user enabled location in the dialog, so the map can be built
            // now. When the user declines, the map is built as well, without the device's
            // location, so a point can still be searched or moved to.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        initMap();
                        break;
                    case Activity.RESULT_CANCELED:
                        initMap();
                        break;
                    // Any other result code builds no map.
                    default:
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The connection callbacks take no action; the settings check in settingsrequest is started
     * without waiting for onConnected.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Builds the client and starts the settings check only on the first call, since a non-null
     * client skips everything. The request asks for high accuracy with updates every 30 seconds
     * and at fastest every 5 seconds, and the check only tests whether the device settings can
     * serve it.
     */
    public void settingsrequest() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true); //this is the key ingredient

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi
                            .checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Status codes other than the two below, and a failed resolution intent, build
                    // no map here; only a later permission grant can.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            initMap();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(
                                        LocationActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        }
    }
}
