package in.talvetia.business.view;

import android.app.AlertDialog;
import android.view.View;

/**
 * Callback of the alert boxes built by Utility.createAlertBox, one method per button.
 */
public interface OnAlertBoxButtonClick {

    void onPositiveButtonClick(View view, AlertDialog.Builder alertBox);

    void onNegativeButtonClick();
}
