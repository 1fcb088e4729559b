/*
 * Posts four kinds of status notification: no internet, low storage for backup, low stock and
 * overdue bills. Each method builds a back stack with a target intent and wraps it in a
 * PendingIntent used for the tap, and for the action button where there is one. It then builds an
 * auto-cancelling notification with default sound, vibration and lights, posts it and returns the
 * NotificationManager. The first three share notification id 0, so each replaces whichever of them
 * is showing. Overdue bills use id 900 and stay separate.
 */
package in.talvetia.business.Util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import in.talvetia.business.BillsReportActivity;
import in.talvetia.business.HomeActivity2;
import in.talvetia.business.ItemsActivity;
import in.talvetia.business.R;

public class NotificationUtility {
    public NotificationUtility() {

    }

    /**
     * Tapping the notification or its action opens the system wireless settings screen.
     */
    public NotificationManager showNoInternetNotification(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Only the parent chain declared for BillsReportActivity in the manifest is pushed under
        // the target, so Back from the target returns through those parents.
        taskStackBuilder.addParentStack(BillsReportActivity.class);
        taskStackBuilder.addNextIntent(intent);
        // FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent but replaces its extras with
        // this one's.
        PendingIntent contentIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .addAction(R.drawable.ic_action_settings,
                                "CONNECT INTERNET", contentIntent)
                        .setContentTitle("EB: Report Sending Issue")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_launcher_icon))
                        .setContentText("No Internet connection! Please connect\\n to continue receiving bills report in email.");
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is shared with the storage and stock notifications.
        mNotifyMgr.notify(0, mBuilder.build());

        // The returned manager lets callers cancel id 0 later.
        return mNotifyMgr;

    }
    public NotificationManager showLessSpaceNotification(Context context) {
        // Tapping opens HomeActivity2 on top of the built back stack.
        Intent intent = new Intent(context, HomeActivity2.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(BillsReportActivity.class);
        taskStackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .addAction(R.drawable.ic_action_settings,
                                "CONNECT INTERNET", contentIntent)
                        .setContentTitle("Back Up Issue")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_launcher_icon))
                        .setContentText("Clear some memory for Back Up.");
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(0, mBuilder.build());

        return mNotifyMgr;

    }

    /**
     * count is a float concatenated into the title, so 3 shows as "3.0 items LOW in stock".
     */
    public NotificationManager showLessStockItemAvailable(Context context, float count) {
        // Tapping opens ItemsActivity; no action button is added.
        Intent intent = new Intent(context, ItemsActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(BillsReportActivity.class);
        taskStackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon_item)
                        .setContentTitle(count + " items LOW in stock")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher_icon))
                        .setContentText("Tap to update the stock items.");
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(0, mBuilder.build());

        return mNotifyMgr;
    }

    /**
     * Each array entry becomes one line of the expanded inbox view, and the array length is the
     * count in both titles. An empty array gives "0 Overdue bills" with no lines, and a null array
     * fails on its length.
     */
    public NotificationManager showOverDueNotification(Context context, String[] listOverdueBills ) {
        Intent intent = new Intent(context, HomeActivity2.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(BillsReportActivity.class);
        taskStackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_invoice)
                        .setContentTitle(listOverdueBills.length + " Overdue bills")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher_icon))
                        .setContentText("Tap to see the overdue bills.");
        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();
        // Sets a title for the Inbox style big view
        inboxStyle.setBigContentTitle(listOverdueBills.length+" Overdue bills");
        // Moves the overdue bill lines into the big view
        for (int i=0; i < listOverdueBills.length; i++) {

            inboxStyle.addLine(listOverdueBills[i]);
        }
        mBuilder.setStyle(inboxStyle);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 900 keeps this apart from the other three notifications, and a later overdue
        // notification replaces it.
        mNotifyMgr.notify(900, mBuilder.build());

        return mNotifyMgr;

    }


}
