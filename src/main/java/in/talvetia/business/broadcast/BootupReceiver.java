package in.talvetia.business.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EbKeys;

/**
 * Alarms do not survive a reboot, so the report (while it is on), backup, stock and morning alarms
 * are registered again here once boot completes.
 */
public class BootupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Utility utility = new Utility(context);
            // The saved time must have the form "hours:minutes", otherwise parsing throws. The
            // default "21:00" gives {21, 0}.
            String time [] = utility.getSavedString(EbKeys.TIME_OF_REPORT.name(), "21:00").split(":");
            // default interval is one day in milliseconds. The report alarm is set only while the
            // report is on, as BillsReportActivity sets it.
            if (utility.getSavedBoolean(EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name(), false))
                Utility.startAlarmForTheReport(new int[]{Integer.parseInt(time[0]), Integer.parseInt(time[1])}, utility.getSavedInt(EbKeys.INTERVAL_OF_REPORT.name(), 86400000));

            utility.startAlarmForBackup();
            utility.startAlarmForStockAvailability();
            utility.startAlarmForImpotantNotificationOnMorning(ItemStockBroadcast.class);
            utility.startAlarmForImpotantNotificationOnMorning(OverDueBillsBroadCast.class);
        }
    }
}
