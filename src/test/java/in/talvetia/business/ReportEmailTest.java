/*
 * Tests the emailed bills report in three parts. The first is the settings screen that turns the
 * scheduled send on and off and sets its time and interval. The second is the send-now path
 * through EmailReportService, and the third is the broadcast receiver that the alarm fires. The
 * schedule is read back from the shadow AlarmManager, the mail from the chooser intent the service
 * starts, and the spreadsheet from the file it writes to external storage. Without a network, the
 * receiver and the service each post a notice instead of sending.
 */
package in.talvetia.business;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.broadcast.BillsReportBroadcast;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.service.EmailReportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import jxl.Workbook;

import static in.talvetia.business.ReportBills.item;
import static in.talvetia.business.ReportBills.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportEmailTest {

    /**
     * One hour in milliseconds.
     */
    private static final int HOUR = 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * The spreadsheet that the send-now test reads and the no-network test expects to be absent.
     */
    private final File report = new File(Environment.getExternalStorageDirectory(), "TalveTia/Bills/bills.xls");

    /** Checks the report alarm: first at hour:minute today or tomorrow, then every interval, to the receiver. */
    private void assertAlarm(int hour, int minute, long interval) {
        // peekNextScheduledAlarm reads the next alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Hour and minute are joined unpadded, so 9:05 reads "9:5".
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // A trigger more than zero and at most one day away means the first send is the next
        // occurrence of that time, today or tomorrow.
        assertTrue(wait > 0 && wait <= 24L * HOUR);
        assertEquals(interval, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm's PendingIntent must target BillsReportBroadcast.
        assertEquals(BillsReportBroadcast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private static AlertDialog chooseFromTimeLine(TextView status, int choice) {
        // Tapping the status line opens a list; entry 0 leads to a time picker and entry 1 to an
        // interval list, returned to the caller as the latest dialog.
        status.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, 0);
        ReportBills.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsScheduleTheReportAlarm() {
        BillsReportActivity activity = Robolectric.buildActivity(BillsReportActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.timeIntervalStatus);
        // Before anything is saved, the schedule defaults to 21:00 every 24 hours.
        assertEquals("Every time 21:00 at Interval of 24 hour", status.getText().toString());
        CheckBox onOff = activity.findViewById(R.id.checkBox);

        onOff.performClick();
        // The flag is read with false as its default, so only a written true passes.
        assertTrue(new Utility(app).getSavedBoolean(EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name(), false));
        assertAlarm(21, 0, 24 * HOUR);

        TimePickerDialog picker = (TimePickerDialog) chooseFromTimeLine(status, 0);
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportBills.idle();
        assertAlarm(9, 5, 24 * HOUR);

        AlertDialog intervals = chooseFromTimeLine(status, 1);
        // Interval entry 2 gives a 6-hour repeat.
        intervals.getListView().performItemClick(null, 2, 0);
        intervals.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportBills.idle();
        assertAlarm(9, 5, 6 * HOUR);
        assertEquals("Every time 9:5 at Interval of 6 hour", status.getText().toString());
        // Changing the time and then the interval replaces the alarm rather than adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());

        onOff.performClick();
        // Turning the checkbox off saves false and cancels the alarm.
        assertFalse(new Utility(app).getSavedBoolean(EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name(), true));
        assertNull(alarms.peekNextScheduledAlarm());
        // While off, a new time or interval is saved but sets no alarm.
        picker = (TimePickerDialog) chooseFromTimeLine(status, 0);
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        intervals = chooseFromTimeLine(status, 1);
        intervals.getListView().performItemClick(null, 2, 0);
        intervals.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportBills.idle();
        assertNull(alarms.peekNextScheduledAlarm());
        // Opened again, the screen shows what was saved.
        activity = Robolectric.buildActivity(BillsReportActivity.class).setup().get();
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox)).isChecked());
        assertEquals("Every time 9:5 at Interval of 6 hour", ((TextView) activity.findViewById(R.id.timeIntervalStatus)).getText().toString());
    }

    @Test
    public void sendNowMailsTheReportToTheSavedRecipients() throws Exception {
        // The report is written to external storage, so that storage must be mounted; FileProvider
        // roots cached by an earlier test are dropped first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReportBills.forgetFileRoots();
        // One bill dated 5 March 2025 for Tea 50 × 2 with tax 10, paid in full with 110.
        save(DbName.BILLS.name(), "05/03/2025", "Asha", 110, item("Tea", 50, 2, "GST", 10, 0, "Drinks"));
        BillsReportActivity activity = Robolectric.buildActivity(BillsReportActivity.class).setup().get();
        TextView emails = activity.findViewById(R.id.emailEditText);

        emails.performClick();
        // Tapping the addresses field asks for them through InputTextActivity, started for a
        // result with the title "Enter Email".
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InputTextActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("Enter Email", ask.getStringExtra("title"));
        // -1 is Activity.RESULT_OK; the returned text is shown and saved as one comma-separated
        // string.
        shadowOf(activity).receiveResult(ask, -1, new Intent().putExtra("text", "a@x.in, b@y.in"));
        assertEquals("a@x.in, b@y.in", emails.getText().toString());
        assertEquals("a@x.in, b@y.in", new Utility(app).getSavedString(EbKeys.EMAILS_IDS_REPORT.name(), ""));

        ((ViewGroup) emails.getParent()).getChildAt(3).performClick();
        // The fourth child of the field's parent sends at once: it shows a toast, then starts
        // EmailReportService.
        assertEquals("Sending ... Check your email.", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(EmailReportService.class.getName(), service.getComponent().getClassName());
        // The service is created and its start command run directly, so the workbook and the mail
        // intent exist when the next lines run.
        Robolectric.buildService(EmailReportService.class, service).create().startCommand(0, 1);

        Workbook workbook = Workbook.getWorkbook(report);
        // Cell (0, 1) is the first column of the second row, which holds the saved bill's number,
        // "INV-1".
        assertEquals("INV-1", workbook.getSheet(0).getCell(0, 1).getContents());
        workbook.close();
        // The service starts a chooser from the application context, wrapping the actual send
        // intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The saved string is split at the comma into two separate, trimmed addresses.
        assertArrayEquals(new String[]{"a@x.in", "b@y.in"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("application/vnd.ms-excel", mail.getType());
        // The file is shared through the app's FileProvider as a content URI under its external
        // root, not as a file path.
        assertEquals("content://in.talvetia.business.fileprovider/external/TalveTia/Bills/bills.xls",
                mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void withoutNetworkTheReceiverPostsTheNoInternetNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the active network Robolectric provides by default, the receiver starts the service
        // and posts nothing.
        new BillsReportBroadcast().onReceive(app, new Intent());
        assertEquals(EmailReportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());

        // With the active network cleared, the receiver must not start the service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new BillsReportBroadcast().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("EB: Report Sending Issue", shadowOf(notification).getContentTitle().toString());
        // Tapping the notice opens the wireless settings screen.
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS,
                shadowOf(notification.contentIntent).getSavedIntent().getAction());

        // Started without a network, the service only posts the same notice and writes no report.
        notifications.cancelAll();
        Robolectric.buildService(EmailReportService.class).create().startCommand(0, 1);
        assertEquals("EB: Report Sending Issue", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle().toString());
        assertFalse(report.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
