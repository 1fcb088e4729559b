/*
 * When started with a network connection, exports every bill to a spreadsheet and emails the file
 * to the saved report addresses. Without a connection it posts a notification asking the user to
 * connect. Returns START_NOT_STICKY either way.
 */
package in.talvetia.business.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import in.talvetia.business.EBApp;
import in.talvetia.business.Util.ExcelExportUtil;
import in.talvetia.business.Util.NotificationUtility;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;

import java.io.File;
import java.util.ArrayList;

public class EmailReportService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context context = EBApp.getContext();
        if (Utility.isNetworkAvailable(context)) {
            SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
            ArrayList<BillEb> allBillsFromDB = snappyDbUtil.getAllBillsFromDB();
            // The file attached below is built from a fixed path, not from any result of this
            // export.
            ExcelExportUtil.exportBillsToExcel(allBillsFromDB);
            File sdCard = Environment.getExternalStorageDirectory();
            // Points at TalveTia/Bills/bills.xls under external storage.
            String fileName = sdCard.getAbsolutePath() + "/TalveTia/Bills/bills.xls";
            File file = new File(fileName);
            Utility utility = new Utility(EBApp.getContext());
            // Reads the report addresses saved under EMAILS_IDS_REPORT, passing the saved
            // email_address value as the second argument.
            String emails = utility.getSavedString(EbKeys.EMAILS_IDS_REPORT.name(), utility.getSavedString("email_address"));
            Log.i("bills report", "Email Report Service");
            // Sends the file with a fixed subject and body naming the file.
            Utility.sendEmailTo(emails, "Bills Report", "Bills report attached: " + file.getName(), file);
        } else {
            NotificationUtility notificationUtility = new NotificationUtility();
            //push notification to get connect internet
            notificationUtility.showNoInternetNotification(context);
        }

        return START_NOT_STICKY;
    }
}
