/*
 * Tests the morning overdue reminder end to end. Turning on the switch in
 * NotificationSettingActivity schedules a repeating alarm. morning() then plays that alarm by
 * hand: it hands the alarm's saved broadcast to OverDueBillsBroadCast and runs the
 * DueBillReminderService that the receiver starts. The reminder is read back from the shadow
 * NotificationManager as notification 900.
 */
package in.talvetia.business;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import in.talvetia.business.broadcast.OverDueBillsBroadCast;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.service.DueBillReminderService;
import in.talvetia.business.setting.NotificationSettingActivity;

import java.util.Arrays;
import java.util.Calendar;

import static in.talvetia.business.BillListFixtures.saveBill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillOverdueTest {

    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * What the host does when the morning alarm is due: the alarm's broadcast reaches
     * OverDueBillsBroadCast, and the service it starts runs.
     */
    void morning(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Robolectric does not fire scheduled alarms, so the intent saved in the alarm's
        // PendingIntent is delivered to the receiver directly.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(OverDueBillsBroadCast.class.getName(), broadcast.getComponent().getClassName());
        new OverDueBillsBroadCast().onReceive(app, broadcast);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DueBillReminderService.class.getName(), service.getComponent().getClassName());
        // create() followed by startCommand with flags 0 and start id 1 runs the service the way a
        // started service is run.
        Robolectric.buildService(DueBillReminderService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void morningReminderListsUnpaidBillsPastTheirDate() {
        // Only two of the four bills qualify. Asha's is fully paid and Ravi's is due in seven
        // days. Meena's INV-3 is unpaid three days past. Gopal's INV-4 still owes 100 of 118 and
        // has a delivery date four days past, so it is listed as UNDELIVERED.
        saveBill(true, "Asha", "9876543210", "", 118, -5);
        saveBill(true, "Ravi", "9123456780", "", 50, 7);
        saveBill(true, "Meena", "9000000000", "", 0, -3);
        BillEb delivery = BillListFixtures.newBill(true, "Gopal", "9000000001", "", 18, -4);
        delivery.getBillingInfo().setIsADeliveryDate(true);
        BillListFixtures.save(delivery);

        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.overdue_notifivation_checkBox)).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        // The alarm repeats once a day and first triggers at hour 9, local time.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        morning(alarm);

        Notification notification = shadowOf(notifications).getNotification(900);
        assertEquals("2 Overdue bills", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Arrays.asList("INV-3 is OVERDUE from 3 days", "INV-4 is UNDELIVERED from 4 days"),
                Arrays.asList(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        // A tap opens HomeActivity2, the last of the intents the notification's PendingIntent
        // holds.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(HomeActivity2.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void noReminderWhenNothingIsOverdue() {
        // Asha owes nothing and Ravi's date is tomorrow, so no bill qualifies. The alarm is
        // scheduled through Utility directly instead of the settings switch.
        saveBill(true, "Asha", "9876543210", "", 118, -5);
        saveBill(true, "Ravi", "9123456780", "", 50, 1);
        new in.talvetia.business.Util.Utility(app).startAlarmForImpotantNotificationOnMorning(OverDueBillsBroadCast.class);
        morning(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(900));
    }
}
