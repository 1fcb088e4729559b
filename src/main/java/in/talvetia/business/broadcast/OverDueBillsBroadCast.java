/*
 * Starts the due bill reminder service each time the broadcast arrives; the incoming intent's
 * extras are not forwarded to it.
 */
package in.talvetia.business.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.talvetia.business.service.DueBillReminderService;

public class OverDueBillsBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent(context, DueBillReminderService.class);
        context.startService(intent1);
    }
}
