// Stand-in for CleverTap's ActivityLifecycleCallback: nothing is tracked, so no callbacks are registered.
package com.clevertap.android.sdk;

import android.app.Application;

public class ActivityLifecycleCallback {

    public static synchronized void register(Application application) {
    }
}
