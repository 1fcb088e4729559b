/*
 * Application class that holds process-wide state. It keeps a static context and instance, the
 * currency symbol loaded from saved settings, analytics trackers created on demand, and a Volley
 * request queue created on first use. attachBaseContext installs MultiDex before onCreate runs.
 * onCreate registers lifecycle callbacks, starts Crashlytics and fills the static fields that
 * other classes read through getContext and getInstance. Requests added through addToRequestQueue
 * always carry a tag, so cancelPendingRequests can cancel them by that tag.
 */
package in.talvetia.business;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EbKeys;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class EBApp extends MultiDexApplication {

    /**
     * Read from resources in onCreate; creating an APP_TRACKER before onCreate has run would pass
     * null.
     */
    private static String PROPERTY_ID;
    public static int GENERAL_TRACKER = 0;
    public static boolean IS_TRACK_INVENTORY = false;

    /**
     * At most one tracker per TrackerName, created on its first request and reused after that.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public static Context context;
    public static String CURRENCY;
    static EBApp mInstanceTalveTiaApplication;
    RequestQueue requestQueue;
    Utility utility;

    public static Context getContext() {
        return context;
    }

    //for analytics
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // The method is synchronized so that two threads cannot both create and store a tracker
        // for the same name.
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            analytics.getLogger().setLogLevel(0);

            if (trackerId == TrackerName.APP_TRACKER) {

                t = analytics.newTracker(PROPERTY_ID);

            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                // ECOMMERCE_TRACKER shares the global tracker configuration.
                t = analytics.newTracker(R.xml.global_tracker);
            }
            t.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        PROPERTY_ID = getResources().getString(R.string.ga_trackingId);
        // Stored statically; getContext returns null until onCreate has run.
        context = getBaseContext();
        Fabric.with(this, new Crashlytics());
        mInstanceTalveTiaApplication = this;

        utility = new Utility(context);
        // The rupee sign is used when nothing is saved. A saved empty string is replaced below
        // with the symbol from getCurrencySymbol.
        CURRENCY = utility.getSavedString(EbKeys.CURRENCY.name(), "\u20b9");
        if (CURRENCY == null || (CURRENCY != null && CURRENCY.length() == 0))
            CURRENCY = utility.getCurrencySymbol(getResources());

    }

    public static synchronized EBApp getInstance() {
        return mInstanceTalveTiaApplication;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first use from the static context; this method is not
        // synchronized.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    String TAG = EBApp.class.getSimpleName();

    public <T> void addToRequestQueue(Request<T> req, String tag) {
// set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Checking for null avoids creating a queue only to cancel nothing.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

}
