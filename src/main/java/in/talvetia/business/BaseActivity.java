package in.talvetia.business;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;

/**
 * Base of the app's screens: holds the app tracker that subclasses report screen views and events
 * to, and one progress dialog that a screen can show while it loads data.
 */
public class BaseActivity extends AppCompatActivity {

    protected Tracker tracker;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((EBApp) getApplication()).getTracker(EBApp.TrackerName.APP_TRACKER);
    }

    public void showProgressDailog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void stopProgressDailog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
