/*
 * Sends app events and customer profiles to two sinks, a Google Analytics Tracker and CleverTap,
 * and skips whichever one is absent. getInstance refreshes the shared static tracker from the
 * application on each call and creates the single instance lazily. Each report method pushes to
 * the tracker first, then to CleverTap.
 */
package in.talvetia.business.analytics;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.android.gms.analytics.Tracker;

import in.talvetia.business.EBApp;
import in.talvetia.business.Util.Reporter;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    /**
     * Static and overwritten by each getInstance call, so instances built through the public
     * constructor also use it; it stays null until getInstance runs.
     */
    static Tracker tracker;
    private static Analytics analytics;
    CleverTapAPI cleverTap;

    public Analytics(Context context) {
        init(context);
    }

    public CleverTapAPI getCleverTap() {
        return cleverTap;
    }

    /**
     * The context's application must be EBApp, or the cast fails.
     */
    public static synchronized Analytics getInstance(Context context) {
        // Obtain the shared Tracker instance.
        tracker = ((EBApp) context.getApplicationContext())
                .getTracker(EBApp.TrackerName.APP_TRACKER);
        if (analytics == null) {
            analytics = new Analytics(context);
        }
        return analytics;
    }


    /**
     * If the CleverTap metadata or permissions are missing, the exception is swallowed and
     * cleverTap stays null; events then go to the tracker alone.
     */
    public void init(Context context) {
        try {
            cleverTap = CleverTapAPI.getInstance(context);
        } catch (CleverTapMetaDataNotFoundException e) {

        } catch (CleverTapPermissionsNotSatisfied e) {
        }

    }

    public void reportEvent(String event) {
        if (tracker != null)
            Reporter.event(tracker, event, event, event);
        if (cleverTap != null)
            cleverTap.event.push(event);
    }


    public void reportEvent(String event, Map<String, ?> params) {
        // A null params map skips the tracker but is still passed to CleverTap; the tracker
        // receives the map's toString text.
        if (tracker != null && params != null)
            Reporter.event(tracker, event, params.toString(), "");
        if (cleverTap != null)
            cleverTap.event.push(event, params);
    }

    public void reportProfile(HashMap<String, Object> params) {
        if (tracker != null && params != null)
            Reporter.event(tracker, "customer_profile", params.toString(), "");
        if (cleverTap != null)
            cleverTap.profile.push(params);
    }

}
