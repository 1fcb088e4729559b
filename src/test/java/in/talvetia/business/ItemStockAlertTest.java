/*
 * Tests the low-stock alert end to end. Items are stored with a stock figure and a last boolean
 * argument, and the alert level is set through the item list's toolbar dialog. fire then replays
 * what the scheduled alarm does: it runs the broadcast receiver, then the service that receiver
 * starts, and returns the notifications posted. The notification title gives how many items with a
 * true last argument sit strictly below the level, formatted as a float.
 */
package in.talvetia.business;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.broadcast.ItemStockBroadcast;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.service.ItemStockAvilService;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemStockAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReportBills.runTasksInline();
    }

    /** What the alarm does: the receiver starts the service, which runs its check. */
    private List<Notification> fire(Intent alarm) {
        new ItemStockBroadcast().onReceive(app, alarm);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ItemStockAvilService.class.getName(), service.getComponent().getClassName());
        // The service is built from the exact intent the receiver started, so any extras the
        // receiver set reach it. startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(ItemStockAvilService.class, service).create().startCommand(0, 1);
        // Returns every notification posted in this test's app, so callers see the result of this
        // one check.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alertLevelSetInTheListThenAlarmPostsTheCount() {
        ItemFixture.store("Rice", 40, "FOOD", 2, true);
        ItemFixture.store("Sugar", 45, "FOOD", 7.5, true);
        ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        ItemsActivity items = ItemFixture.open(ItemsActivity.class, new Intent(app, ItemsActivity.class));
        // The dialog is opened, confirmed and given a value twice, so the second entry finds a
        // level already saved that it must leave in place.
        for (String level : new String[]{"8", "7,5"}) {
            ((Toolbar) items.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_stock_limit, 0);
            ItemFixture.press(DialogInterface.BUTTON_POSITIVE);
            ItemFixture.enter(level);
        }
        // a level that is not a number leaves the saved one
        assertEquals(8f, new Utility(app).getSavedFloat(EbKeys.THRESHOLD_ITEM_STOCK.name(), 5f), 0);

        // Setting the level leaves an alarm scheduled. The intent saved in its PendingIntent must
        // target the receiver, and that same intent is the one fired.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ItemStockBroadcast.class.getName(), fired.getComponent().getClassName());
        List<Notification> posted = fire(fired);
        assertEquals(1, posted.size());
        // With the level at 8, Rice at 2 and Sugar at 7.5 are below it and Apple at 10 is not, so
        // the count is 2, shown as 2.0.
        assertEquals("2.0 items LOW in stock", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void countsOnlyTrackedItemsBelowTheLevel() {
        // default level 5: at the level and untracked items are not counted
        ItemFixture.store("Rice", 40, "FOOD", 4.5, true);
        ItemFixture.store("Salt", 20, "FOOD", 5, true);
        ItemFixture.store("Oil", 90, "FOOD", 1, false);
        // Fired with a bare intent to the receiver, since this test sets no level through the
        // list.
        List<Notification> posted = fire(new Intent(app, ItemStockBroadcast.class));
        // At level 5, Rice at 4.5 counts. Salt at exactly 5 does not, because the comparison is
        // strict. Oil's false flag keeps it out, so the count is 1.0.
        assertEquals("1.0 items LOW in stock", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void noNotificationWhenNothingIsLow() {
        ItemFixture.store("Apple", 100, "FRUIT", 10, true);
        // With only Apple at 10, above the default of 5, the service posts nothing at all rather
        // than a zero count.
        assertEquals(0, fire(new Intent(app, ItemStockBroadcast.class)).size());
    }
}
