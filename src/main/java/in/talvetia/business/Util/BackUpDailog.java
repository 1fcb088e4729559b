/*
 * Shows a "Back Up" alert with three buttons. BACK UP NOW shows a progress toast and starts
 * BackUpService. RESTORE only shows a toast saying restore happens at login, and CLOSE just
 * dismisses the dialog.
 */
package in.talvetia.business.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import in.talvetia.business.service.BackUpService;

public class BackUpDailog {

    public void showDailog(final Activity activity){
        AlertDialog.Builder  builder=new AlertDialog.Builder(activity);
        builder.setMessage("Back Up is automatically taking place in SD card under folder TalveTia/BackUp.(IMPORTANT: Keep this file always safe.) \n" +
                "\n" +
                "You can backup any time by tapping on BACKUP NOW.\n" +
                "---------\n" +
                "RESTORE can be done at the time of login( Just after setting of your business)");
        builder.setTitle("Back Up");
        builder.setPositiveButton("BACK UP NOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.showToast("Back Up In Progress...");
                // The service is started from the given activity; the toast shows before the
                // backup actually begins, so it reports only that one was requested.
                activity.startService(new Intent(activity, BackUpService.class));
            }
        });
        builder.setNeutralButton("RESTORE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.showToast("RESTORE can be done at the time of login( Just after setting of your business)");
            }
        });
        // A null listener still dismisses the dialog, since AlertDialog buttons dismiss by
        // default.
        builder.setNegativeButton("CLOSE",null);
        builder.create().show();
    }
}
