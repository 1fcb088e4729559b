/*
 * Starts the item stock availability service each time the broadcast arrives, with no checks and
 * without passing on any extras from the incoming intent.
 */
package in.talvetia.business.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.talvetia.business.service.ItemStockAvilService;

public class ItemStockBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent(context, ItemStockAvilService.class);
        context.startService(intent1);
    }
}
