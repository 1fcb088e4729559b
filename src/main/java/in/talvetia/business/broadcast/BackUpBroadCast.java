/*
 * When the broadcast arrives, starts the backup service if Utility reports usable storage.
 * Otherwise it posts a low-space notification instead, and no backup runs for this broadcast.
 */
package in.talvetia.business.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.talvetia.business.Util.NotificationUtility;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.service.BackUpService;

public class BackUpBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Back Up Service", "Broadcast service");
        Utility utility = new Utility();
        if (utility.checkStorageState()) {
            Intent i = new Intent(context, BackUpService.class);
            context.startService(i);
        } else {
            new NotificationUtility().showLessSpaceNotification(context);
        }

    }
}
