/*
 * When the broadcast arrives, starts the email report service if a network is available. With no
 * network it posts a no-internet notification instead, and the report is not sent for this
 * broadcast.
 */
package in.talvetia.business.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.talvetia.business.Util.NotificationUtility;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.service.EmailReportService;

public class BillsReportBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("bills report", "Broadcast service");
        if (Utility.isNetworkAvailable(context)) {
            Intent i = new Intent(context, EmailReportService.class);
            context.startService(i);
        } else {
            NotificationUtility notificationUtility = new NotificationUtility();
            notificationUtility.showNoInternetNotification(context);
        }

    }
}
