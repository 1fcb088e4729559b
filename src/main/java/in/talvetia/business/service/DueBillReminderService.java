/*
 * When started, scans every bill for money still due after its due date and posts one notification
 * listing them, e.g. a bill number "is OVERDUE from 3 days". Bills found are also kept in
 * overDueBillsArrayList, and the service returns START_NOT_STICKY so the system does not restart
 * it.
 */
package in.talvetia.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import in.talvetia.business.Util.NotificationUtility;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.PaymentDetails;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DueBillReminderService extends Service {

    /**
     * Each scan appends to this list and nothing clears it, so two scans list a bill twice.
     */
    ArrayList<BillEb> overDueBillsArrayList=new ArrayList<>();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //get all bills from snappydb
        Log.i("Due Bill Reminder", "start now ");
        ArrayList<String> overDueBills = getOverDueBills();
        // No notification is posted when nothing is overdue.
        if (overDueBills.size() > 0) {
            String[] array = new String[overDueBills.size()];
            overDueBills.toArray(array);
            NotificationUtility notificationUtility = new NotificationUtility();
            notificationUtility.showOverDueNotification(this, array);
        }

        return START_NOT_STICKY;
    }


    @NonNull
    private ArrayList<String> getOverDueBills() {
        ArrayList<String> strings = new ArrayList<>();
        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
        ArrayList<BillEb> allBillsFromDB = snappyDbUtil.getAllBillsFromDB();
        long currentTimeStamp = System.currentTimeMillis();
        //filter due bils
        for (int i = 0; i < allBillsFromDB.size(); i++) {
            BillEb billEb = allBillsFromDB.get(i);
            PaymentDetails paymentDetails = billEb.getPaymentDetails();
            BillingInfo billingInfo = billEb.getBillingInfo();
            // Time since the due date, in ms. It stays 0 without billing info and goes negative
            // for a future date, and both fail the > 0 test below, so those bills are skipped.
            long scheduleDate = 0;
            if (billingInfo != null) {
                scheduleDate = currentTimeStamp - Utility.getTimeStampFromDateString(billingInfo.getDueDate());
            }
            if (paymentDetails != null && paymentDetails.getDueAmount() > 0 && scheduleDate > 0) {
                String status = "";
                // Bills whose date is a delivery date are labelled UNDELIVERED, the rest OVERDUE.
                if (billingInfo.isADeliveryDate()) {
                    status = "UNDELIVERED ";
                } else {
                    status = "OVERDUE ";
                }
                // A due date 259,200,000 ms ago converts to 3 days; part days are dropped.
                status += "from " + TimeUnit.MILLISECONDS.toDays(scheduleDate) + " days";
                strings.add(billEb.getBillNumber().toString() + " is " + status);
                overDueBillsArrayList.add(billEb);
                Log.e("Due bill reminder", billEb.getBillNumber().toString() + " is " + status);

            }

        }
        return strings;
    }

    /**
     * The field is created with the service, so this returns it as it stands, empty until a scan
     * has run.
     */
    public ArrayList<BillEb> getOverDueBillsArrayList() {
        if (overDueBillsArrayList != null) {
            return overDueBillsArrayList;
        }
        getOverDueBills();
        return overDueBillsArrayList;
    }
}
