/*
 * Shows a toast naming the outcome of an SMS send, read from the result code the sender set on
 * this broadcast.
 */
package in.talvetia.business.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import in.talvetia.business.Util.Utility;

public class SMSsentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Utility(context);
        // Codes without a case, such as other SmsManager errors, show no toast.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Utility.showToast("SMS Sent");
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Utility.showToast("Generic Failure");
                break;
            // No service shows the same "Generic Failure" text as the generic error, so the toast
            // cannot tell the two apart.
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Utility.showToast("Generic Failure");
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Utility.showToast("Null PDU");
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Utility.showToast("Radio Off");
                break;
        }

    }
}
