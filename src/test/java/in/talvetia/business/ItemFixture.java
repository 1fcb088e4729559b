package in.talvetia.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.ItemEb;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the item tests: stored items, screens brought up, views, dialogs and popups used. */
class ItemFixture {

    static ItemEb store(String name, double price, String category, double stock, boolean track) {
        SnappyDbUtil db = new SnappyDbUtil();
        ItemEb item = new ItemEb(name, price, "KG", 1);
        item.setCategory(category);
        item.setStockAvailable(stock);
        item.setItemForTrackOnSale(track);
        item.setKey(db.getNewKey(DbName.ITEMS.name()));
        db.saveObjectFromKey(item.getKey(), DbName.ITEMS.name(), item);
        return item;
    }

    static ItemEb load(String key) {
        return (ItemEb) new SnappyDbUtil().getObjectFromKey(key, DbName.ITEMS.name(), ItemEb.class);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Brings up the screen the last started intent of from names, as Android would. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result from set back to caller, as Android does when from finishes. */
    static void returnResult(Activity caller, Activity from) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view showing text, or the clickable row holding it. */
    static void tap(Activity activity, String text) {
        View view = ProfileSupport.find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Types text into the shown dialog's field and presses its positive button. */
    static void enter(String text) {
        ((EditText) dialog().findViewById(R.id.editText)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the entry titled title from the shown popup menu. */
    static void pick(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        choose(content instanceof ListView ? (ListView) content : (ListView) content.findViewById(android.R.id.list), title);
    }

    /** Taps the row of list whose entry reads text. */
    static void choose(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
