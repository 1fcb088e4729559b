/*
 * Counts tracked items whose stock is below the saved threshold and, when at least one is found,
 * posts one notification with the count. Returns START_NOT_STICKY so the system does not restart
 * it.
 */
package in.talvetia.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import in.talvetia.business.Util.NotificationUtility;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.ItemEb;

import java.util.ArrayList;

public class ItemStockAvilService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ItemStockService", "start now ");
        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
        ArrayList<ItemEb> allItemsFromDB = snappyDbUtil.getArrayOfObjectFromKeys(DbName.ITEMS.name(), ItemEb.class);
        Utility utility = new Utility(this);
        // The threshold comes from saved settings, with 5.0 passed as the second argument.
        float stockThreshold = utility.getSavedFloat(EbKeys.THRESHOLD_ITEM_STOCK.name(), 5.0f);
        float lowStockCount = 0;


        for (int i = 0; i < allItemsFromDB.size(); i++) {
            ItemEb itemeb = allItemsFromDB.get(i);
            // Only items marked for tracking on sale count: with a threshold of 5, stock 4.5
            // counts and stock 5 does not.
            if (itemeb.getStockAvailable() < stockThreshold && itemeb.isItemForTrackOnSale()) {
                lowStockCount++;
                Log.i("INFO_Stock", allItemsFromDB.get(i).getStockAvailable() + "stock" + stockThreshold + " value " + lowStockCount);
            }
        }
        if (lowStockCount > 0) {
            NotificationUtility notificationUtility = new NotificationUtility();
            notificationUtility.showLessStockItemAvailable(this, lowStockCount);
        }


        return START_NOT_STICKY;
    }
}
