/*
 * Accepts start requests and returns START_NOT_STICKY with no other work; onBind returns null, so
 * clients cannot bind to it.
 */
package in.talvetia.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class SaveConsumerFromContact extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
