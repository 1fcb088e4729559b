/*
 * Shared set-up for the bill tests. runTasksInline must run before any screen starts. It sends
 * AsyncTask work into a queue so each test decides when background work runs: start runs the queue
 * after bringing a screen up, and startOnly throws it away. find and row locate views by their
 * text. idle advances the main looper. storeItem writes an item straight into the items store.
 */
package in.talvetia.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.NamePrice;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the bill tests: stored items, screens brought up as Android does, view lookup. */
class BillCreateHelper {

    /**
     * Static, so it outlives a single test. runTasksInline clears it.
     */
    private static final ArrayList<Runnable> tasks = new ArrayList<>();

    /** AsyncTasks wait in a queue that start() runs on the main thread; their results are posted to the main looper. */
    static void runTasksInline() {
        tasks.clear();
        // From this point every AsyncTask hands its background work to this executor, which only
        // queues it.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                tasks.add(command);
            }
        });
    }

    static void runTasks() {
        // The loop runs until the queue is empty, because a task or its posted result can queue
        // another. Idling after each task delivers that task's result on the main looper before
        // the next task runs.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            idle();
        }
    }

    /**
     * A taxPercent or discount of zero or less leaves that list null. The tax goes in as a
     * percentage, and the discount goes in as an amount with true as the last flag. Any modifiers
     * are copied into a list.
     */
    static ItemEb storeItem(String key, String name, double price, double taxPercent, double discount, NamePrice... modifiers) {
        ArrayList<DiscountEb> taxes = null, discounts = null;
        if (taxPercent > 0) {
            taxes = new ArrayList<>();
            taxes.add(new DiscountEb("GST", taxPercent, false, 0, false));
        }
        if (discount > 0) {
            discounts = new ArrayList<>();
            discounts.add(new DiscountEb("Off", 0, false, discount, true));
        }
        ArrayList<NamePrice> mods = null;
        if (modifiers.length > 0) {
            mods = new ArrayList<>();
            for (NamePrice m : modifiers) mods.add(m);
        }
        ItemEb item = new ItemEb(name, price, "pc", 1, taxes, discounts, null, mods, null, key);
        // With both flags set, the tax and the discount are added on top of the price rather than
        // taken out of it.
        item.setIsTaxExclusive(true);
        item.setIsDiscountExclusive(true);
        // The key is used both inside the item and as its store key.
        new SnappyDbUtil().saveObjectFromKey(key, DbName.ITEMS.name(), item);
        return item;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = bringUp(type, intent);
        runTasks();
        return activity;
    }

    /** Brings the screen up and drops its AsyncTasks. */
    static <T extends Activity> T startOnly(Class<T> type, Intent intent) {
        T activity = bringUp(type, intent);
        tasks.clear();
        return activity;
    }

    private static <T extends Activity> T bringUp(Class<T> type, Intent intent) {
        if (intent == null) intent = new Intent();
        // setClass replaces any component the intent already names.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // A screen that finishes during onCreate is not taken further through its lifecycle.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Runs whatever the screen posted while starting up.
        idle();
        return controller.get();
    }

    /** Runs the main looper, the next frame included. */
    static void idle() {
        // Advancing the clock by 20 ms also runs frame callbacks, not only tasks that are already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    static android.app.AlertDialog dialog() {
        return (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button of the dialog in front. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The first visible view under root whose text is exactly text (or starts with it, with a '*' at the end). */
    static View find(View root, String text) {
        // A view that is not visible is skipped together with all of its children.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            String t = ((TextView) root).getText().toString();
            // Example: "Total*" matches "Total ₹200.00", while "Next" matches only "Next". The
            // search is pre-order, so the first match in tree order is returned.
            if (text.endsWith("*") ? t.startsWith(text.substring(0, text.length() - 1)) : t.equals(text)) return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (child of the list) that shows text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the direct child rather than the matching view, so callers can call
            // findViewById inside the row. Only rows that currently exist as children of the list
            // are searched.
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("No row shows " + text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
