/*
 * Obtains a device position for a LocationResult callback. getFineLocation and getCoarseLocation
 * check that the GPS or network provider is enabled, then register listeners that pass each fix to
 * the callback; a GPS fix also stops network updates. getFineLocation also schedules a one-shot
 * task that, after 30 seconds, reports the newest last-known fix or the fixed fallback location.
 * The callback may therefore be called more than once. closeListeners removes the listeners,
 * cancels the task and drops the callback, after which pending callbacks are ignored.
 */
package in.talvetia.business.Util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationTracker {

    /**
     * Fallback reported by the timer task when neither provider has a last-known fix.
     */
    public static final Location hardFixLocation;

    static {
        hardFixLocation = new Location("hardfix");
        hardFixLocation.setLatitude(12.971545);
        hardFixLocation.setLongitude(77.594606);
        hardFixLocation.setAltitude(1.0);

    }

    Timer timer1;
    /**
     * Taken from the first context passed to any instance method and reused afterwards.
     */
    LocationManager locManager;
    /**
     * Set by the provider checks and read later by GetLastLocation to decide which providers to
     * query.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;
    Timer lastLocTimer = null;
    /**
     * Current callback; closeListeners nulls it so listener and timer callbacks become no-ops.
     */
    LocationResult locationResult;

    public boolean getCoarseLocation(Context context, LocationResult result) {
        locationResult = result;
        if (locManager == null) {
            locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        }
        try {
            // If this throws, the flag keeps its earlier value (false on a fresh tracker) and the
            // method returns false.
            network_enabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception e) {
            e.printStackTrace();

        }
        if (!network_enabled) {
            return false;

        } else {

            // Updates come with no minimum interval, but only after moving at least 100 metres.
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 100, networkLocationListener);

            return true;
        }

    }

    public boolean getFineLocation(Context context, LocationResult result) {
        locationResult = result;
        if (locManager == null) {
            locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        }
        try {
            gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception ex) {
        }
        if (!gps_enabled) {
            return false;

        } else {
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 100, locationListenerGps);
            lastLocTimer = new Timer();
            // Runs once, 30000 ms later, on the timer's own thread, even if a GPS fix has already
            // arrived.
            lastLocTimer.schedule(new GetLastLocation(), 30000);
            return true;
        }
    }

    /**
     * Tries the GPS, network and passive providers in that order and returns the first non-null
     * last-known fix, or null. A provider the device lacks throws IllegalArgumentException, which
     * is logged and skipped.
     */
    public Location getLastKnowLocation(Context context, LocationResult result ) {
        if (locManager == null) {
            locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        Location location = null;

        for (String provider : providers) {
            try {
                location = locManager.getLastKnownLocation(provider);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
            if (location != null) {
                break;
            }
        }

        return location;
    }


    public void closeListeners(){
        // Nothing was registered if no manager was ever obtained.
        if(locManager==null){
            return;
        }

        if(locationListenerGps!=null){
            locManager.removeUpdates(locationListenerGps);
        }
        if(networkLocationListener!=null){
            locManager.removeUpdates(networkLocationListener);
        }
        if (lastLocTimer != null) {
            lastLocTimer.cancel();
            lastLocTimer.purge();
            lastLocTimer = null;
        }
        locationResult=null;

    }

    public static boolean hasNetworkProvider(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing false lists disabled providers too, so this tells whether the device has the
        // provider, not whether it is on.
        List<String> providers = lm.getProviders(false);
        boolean hasNetwork = false;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            hasNetwork = true;
        }
        return hasNetwork;

    }
    public static boolean hasGPSProvider(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(false);
        boolean hasGPS = false;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            hasGPS = true;
        }
        return hasGPS;

    }

    class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            if(locationResult==null){
                return;
            }
            // Only providers whose flag an earlier check set are consulted; network_enabled is set
            // only by getCoarseLocation.
            Location net_loc = null, gps_loc = null;
            if (gps_enabled)
                gps_loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (network_enabled)
                net_loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            //if there are both values use the latest one
            if (gps_loc != null && net_loc != null) {
                // The newer fix wins by timestamp, and equal times pick the network fix. Every
                // result here is flagged as GPS.
                if (gps_loc.getTime() > net_loc.getTime())
                    locationResult.gotLocation(gps_loc, true);
                else
                    locationResult.gotLocation(net_loc, true);
                return;
            }

            if (gps_loc != null) {
                locationResult.gotLocation(gps_loc, true);
                return;
            }
            if (net_loc != null) {
                locationResult.gotLocation(net_loc, true);
                return;
            }
            locationResult.gotLocation(hardFixLocation, true);
        }
    }

    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Once GPS delivers a fix, network updates stop, even when no callback is set.
            locManager.removeUpdates(networkLocationListener);
            if(locationResult==null){
                return;
            }
            locationResult.gotLocation(location, true);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    LocationListener networkLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if(locationResult==null){
                return;
            }
            locationResult.gotLocation(location, false);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location, boolean isGPSLocation);
    }
}
