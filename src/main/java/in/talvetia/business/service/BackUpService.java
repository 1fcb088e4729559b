/*
 * Copies every store between two databases on IntentService's worker thread: with isBackUp true,
 * which is the default, data goes from SnappyDbUtil(false) into SnappyDbUtil(true), and with false
 * it goes the other way. onHandleIntent runs the copy and then sends a local
 * "intent_backup_complete" broadcast so a screen can react.
 */
package in.talvetia.business.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentMethods;
import in.talvetia.business.model.object.TaxEb;

public class BackUpService extends IntentService {


    public BackUpService() {
        super("BackupService");
    }


    /**
     * Both stores are opened before the copy and closed after it. Tables are copied one after
     * another, so an IllegalStateException stops the rest and shows a toast, while the tables
     * already written stay written.
     */
    public void backUpAndRestore(Intent intent) {
        boolean isBackUp = intent.getBooleanExtra("isBackUp", true);
        // Holds the service's lock for the copy so two calls on the same instance cannot overlap.
        synchronized (this) {
            SnappyDbUtil SbuPrimary = new SnappyDbUtil(isBackUp);
            SnappyDbUtil SbuSecondary = new SnappyDbUtil(!isBackUp);

            SbuPrimary.createAllDB();
            SbuSecondary.createAllDB();
            boolean isCopied = false;
            try {
                SbuPrimary.saveArrayOfObject(SbuSecondary.getArrayOfObjectFromKeys(
                        DbName.ITEMS.name(), ItemEb.class), DbName.ITEMS.name());
                SbuPrimary.saveArrayOfCustomer(SbuSecondary.getAllCustomersFromDB(), DbName.CUSTOMER.name());
                SbuPrimary.saveArrayOfBills(SbuSecondary.getAllBillsFromDB(), DbName.BILLS.name());
                // Estimates are saved through the bills saver into the ESTIMATE table.
                SbuPrimary.saveArrayOfBills(SbuSecondary.getAllEstimatesFromDB(), DbName.ESTIMATE.name());
                SbuPrimary.saveArrayOfDiscount(SbuSecondary.getArrayOfDiscountFromKeys(DbName.DISCOUNT.name(), DiscountEb.class), DbName.DISCOUNT.name());
                SbuPrimary.saveArrayOfTax(SbuSecondary.getArrayOfTaxFromKeys(DbName.TAX.name(), TaxEb.class), DbName.TAX.name());
                // Payment methods are one object under a fixed key, not a list, so they are read
                // and written singly.
                PaymentMethods paymentMethod = (PaymentMethods) SbuSecondary.getObjectFromKey(EbKeys.PAYMENT_METHOD.name(), DbName.PAYMENT_METHOD.name(), PaymentMethods.class);
                SbuPrimary.saveObjectFromKey(EbKeys.PAYMENT_METHOD.name(), DbName.PAYMENT_METHOD.name(), paymentMethod);
                SbuPrimary.saveArrayOfCategory(SbuSecondary.getAllCategoryFromDB(), DbName.CATEGORY.name());
                SbuPrimary.saveArrayOfBillsStatusHistory(SbuSecondary.getAllBillsStatus(), DbName.BILL_STATUS_HISTORY.name());
                SbuPrimary.saveArrayOfPaymentHistory(SbuSecondary.getAllPaymentHistory(), DbName.PAYMENT_HISTORY.name());
                SbuPrimary.saveArrayOfUnits(SbuSecondary.getAllUnitsFromDB(), DbName.UNIT.name());
                isCopied = true;
            } catch (IllegalStateException e) {
                Utility.showToast("Not able to access SD card");
            }
            SbuPrimary.closeAllDB();
            SbuSecondary.closeAllDB();


            // The success toast is shown only for a backup that finished every table; a restore
            // shows none.
            if (isBackUp && isCopied)
                Utility.showToast("Back Up Success full!");
        }
        Utility utility = new Utility(getApplicationContext());
        // Runs after either direction, whether or not the copy succeeded, clearing the isGSTadded
        // flag.
        utility.saveBooleanData(false, "isGSTadded");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        backUpAndRestore(intent);
        LocalBroadcastManager localBroadcastManager
                = LocalBroadcastManager.getInstance(getApplicationContext());
        // The broadcast is sent even when the copy failed.
        localBroadcastManager.sendBroadcast(new Intent("intent_backup_complete"));
    }


}
