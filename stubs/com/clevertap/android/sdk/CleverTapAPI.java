// Stand-in for CleverTap's CleverTapAPI: accepts events and profiles and sends nothing.
package com.clevertap.android.sdk;

import android.content.Context;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI instance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public static class EventHandler {
        /**
         * Nothing is recorded or sent in this stub, unlike CleverTap, which records the event.
         */
        public void push(String eventName) {
        }

        public void push(String eventName, Map<String, ?> eventActions) {
        }
    }

    public static class ProfileHandler {
        public void push(Map<String, Object> profile) {
        }
    }
}
