/*
 * Test helpers that take activities through the lifecycle Robolectric exposes, follow the intents
 * they start, and tap views by their visible text. Started intents come from the shadow queue, and
 * each read consumes one, so started, startedClass and next see only intents not yet read. Every
 * helper that changes the UI idles the main looper before returning.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import in.talvetia.business.Util.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Brings screens up as Android does and taps them as a user would. */
class ProfileSupport {

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // An activity that finishes itself during onCreate is returned without start, resume or
        // being made visible, as on a device.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Runs whatever the activity posted to the main looper, so callers see its settled state.
        idle();
        return controller.get();
    }

    /** Starts what the manifest names as launcher, as the home screen does. */
    static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher activity the package manager reports for this package and names
        // it in the intent, making the intent explicit.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setClassName(info.packageName, info.name);
        return start(Class.forName(info.name).asSubclass(Activity.class), launch);
    }

    /** The screen that from started last, brought up with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is started with the same intent, so its extras reach it.
        return start(type, intent);
    }

    static Intent started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so calling this twice yields
        // successive intents, and null once none are left.
        return shadowOf(from).getNextStartedActivity();
    }

    static String startedClass(Activity from) {
        Intent intent = started(from);
        // Returns null when nothing was started or when the intent names no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows text (or the nearest parent that listens for taps). */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the matched view to the nearest ancestor with a click listener; if none has
        // one, it stops at the top view of the tree and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        // The whole text must match exactly; the search is depth-first in child order and returns
        // the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void grantSdCard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static Utility utility() {
        // A fresh Utility on each call, reading the saved preference values of the test
        // application.
        return new Utility(RuntimeEnvironment.getApplication());
    }
}
