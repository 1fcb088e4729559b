/*
 * Handles Firebase instance-ID token refresh callbacks: on each refresh it reads the current token
 * from FirebaseInstanceId and writes it to the debug log under the GCMTokenListener tag.
 */
package in.talvetia.business.gcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class GCMTokenListener extends FirebaseInstanceIdService {
    private static final String TAG = "GCMTokenListener";

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + token);
    }

    private void sendRegistrationToServer(String token) {
    }
}
