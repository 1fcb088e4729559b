/*
 * Shows a toast for an SMS delivery report: delivered on RESULT_OK, not delivered on
 * RESULT_CANCELED.
 */
package in.talvetia.business.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.talvetia.business.Util.Utility;

public class SMSdeliveryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The instance is not stored, so only the constructor's side effects remain.
        new Utility(context);
        // Any other result code shows nothing.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Utility.showToast("SMS Delivered");
                break;
            case Activity.RESULT_CANCELED:
                Utility.showToast("SMS not Delivered");
                break;
        }
    }
}
