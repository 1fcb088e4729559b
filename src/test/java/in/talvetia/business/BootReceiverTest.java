/*
 * Robolectric tests that the boot broadcast rebuilds the app's repeating alarms from saved
 * settings. boot() finds the one receiver the manifest declares for BOOT_COMPLETED and hands it
 * the broadcast. byReceiver() then indexes the scheduled alarms by the receiver each pending
 * intent targets. assertAt checks the time of day, that the trigger lies ahead, and the repeat
 * interval. The first test also fires the backup alarm's intent at its receiver to check which
 * service it starts.
 */
package in.talvetia.business;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.talvetia.business.broadcast.BootupReceiver;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.service.BackUpService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    /**
     * One hour in milliseconds. 6 * HOUR = 21,600,000 still fits the int the interval preference
     * is stored as.
     */
    private static final long HOUR = 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager, read after each boot.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void bootSetsAlarmsAgainFromSavedSettings() throws Exception {
        // As BillsReportActivity saves them: "hour:minute" and the interval in milliseconds.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(EbKeys.TIME_OF_REPORT.name(), "8:30")
                .putBoolean(EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name(), true).putInt(EbKeys.INTERVAL_OF_REPORT.name(), (int) (6 * HOUR)).commit();
        boot();

        Map<String, ScheduledAlarm> byReceiver = byReceiver();
        // Report, stock, overdue bills and backup each get one alarm.
        assertEquals(4, byReceiver.size());
        assertAt(byReceiver.get(".broadcast.BillsReportBroadcast"), 8, 30, 6 * HOUR);
        // The stock and overdue alarms do not follow the report settings; they run daily at 9:00.
        assertAt(byReceiver.get(".broadcast.ItemStockBroadcast"), 9, 0, AlarmManager.INTERVAL_DAY);
        assertAt(byReceiver.get(".broadcast.OverDueBillsBroadCast"), 9, 0, AlarmManager.INTERVAL_DAY);
        ScheduledAlarm backup = byReceiver.get(".broadcast.BackUpBroadCast");
        // Only the interval is asserted for the backup alarm, not its time of day.
        assertEquals(AlarmManager.INTERVAL_DAY, backup.interval);

        // When the backup alarm goes off, its receiver starts the backup service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The intent the backup alarm would fire, delivered straight to the receiver class it
        // names. Storage is marked mounted just before, the state under which the service start is
        // expected.
        Intent fired = shadowOf(backup.operation).getSavedIntent();
        deliver(fired, fired.getComponent().getClassName());
        assertEquals(BackUpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void reportDefaultsToNineEveryDayAndOtherActionsSetNothing() throws Exception {
        // A locked-boot broadcast handed directly to the receiver schedules nothing.
        new BootupReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The report is off until it is turned on.
        boot();
        assertNull(byReceiver().get(".broadcast.BillsReportBroadcast"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name(), true).commit();
        boot();
        // With no saved time or interval, the report defaults to 21:00, repeating every 24 hours.
        assertAt(byReceiver().get(".broadcast.BillsReportBroadcast"), 21, 0, 24 * HOUR);
    }

    /** The system's broadcast, handed to each receiver the manifest declares for it. */
    private void boot() throws Exception {
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must be declared for the action in this package.
        assertEquals(1, receivers.size());
        deliver(intent, receivers.get(0).activityInfo.name);
    }

    /**
     * Builds the receiver by reflection, so it needs a public no-argument constructor, then calls
     * onReceive with the application as context.
     */
    private void deliver(Intent intent, String receiver) throws Exception {
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, intent);
    }

    private Map<String, ScheduledAlarm> byReceiver() {
        Map<String, ScheduledAlarm> map = new HashMap<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Keyed by short class name, such as ".broadcast.BackUpBroadCast". If two alarms
            // target the same receiver, the later one in the list replaces the earlier.
            map.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName(), alarm);
        }
        return map;
    }

    private static void assertAt(ScheduledAlarm alarm, int hour, int minute, long interval) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Compared as unpadded text, so 9:00 is passed as 9 and 0 and reads "9:0". The hour is
        // taken in the default time zone.
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        // The trigger must lie ahead of now, so a time already past today has to be scheduled on a
        // later day.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(interval, alarm.interval);
    }
}
