/*
 * Wraps SnappyDB key-value stores, one store per name from DbName, to save, list, count, key and
 * delete the app's records: items, customers, bills, estimates, taxes, discounts, units,
 * categories and histories. Most operations open a fresh handle through getDb and close it before
 * returning on the normal path; no handle is kept in a field between calls. getDb picks a store in
 * the TalveTia/Backup folder on external storage when the instance was built with toSdCard true,
 * and the app's own store via DBFactory otherwise. A SnappydbException is caught inside and passed
 * to onException, which logs it and closes the handle, so callers get empty lists, null, false or
 * 0 rather than exceptions. getNewKey makes keys of the form name:NN, and most list and count
 * methods find records by that name prefix.
 */
package in.talvetia.business.Util;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappyDB;
import com.snappydb.SnappydbException;

import in.talvetia.business.EBApp;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillStatusHistory;
import in.talvetia.business.model.object.Category;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentHistoryEB;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.model.object.TaxEb;
import in.talvetia.business.model.object.Unit;

import java.io.File;
import java.util.ArrayList;

public class SnappyDbUtil {
    /**
     * Folder for stores on external storage. It is set by the one-argument constructor, or later
     * by getExternalDb on first use. It stays null when external storage gave no root, and then
     * SD-card mode in getDb opens nothing.
     */
    File directory;
    /**
     * Fixed at construction. When true, getDb builds stores inside directory; when false, it opens
     * them by name with DBFactory. The no-argument constructor leaves it false.
     */
    private boolean TO_SD_CARD = false;

    /**
     * Records the storage mode and prepares the backup folder under the external storage root,
     * even when toSdCard is false, so getExternalDb can reuse it. An IllegalStateException raised
     * in this block sends the user to the permission page. The object is still built, possibly
     * with directory null.
     */
    public SnappyDbUtil(boolean toSdCard) {
        synchronized (this) {
            try {
                TO_SD_CARD = toSdCard;
                File storage = Environment.getExternalStorageDirectory();
                if (storage != null) {
                    String path = storage.getAbsolutePath();
                    final String DIRECTORY_NAME = "/TalveTia/Backup";
                    directory = new File(path + DIRECTORY_NAME);
                }

                // The folder is made with its parents; the result of mkdirs is not checked.
                if (directory != null) {
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                }
            } catch (IllegalStateException ex) {
                Utility.launchThePermissionPage();
            }
        }
    }

    /**
     * Gives an instance that uses only the app-private stores in getDb, since TO_SD_CARD keeps its
     * default false; directory stays null until getExternalDb fills it.
     */
    public SnappyDbUtil() {
    }

    /**
     * Returns the object stored under key in the named store, read as tclass. It returns null when
     * the key is absent, the store could not be opened or the read fails. The handle is closed in
     * finally, whichever way the read ended.
     */
    public Object getObjectFromKey(String key, String dbName, Class tclass) {
        synchronized (this) {
            Object obj = null;
            DB db = null;

            try {
                db = getDb(dbName, db);
                // exists is checked first so that a missing key gives null instead of an exception
                // from getObject.
                if (db != null && db.exists(key)) {
                    obj = db.getObject(key, tclass);
                } else {
                    obj = null;
                }
            } catch (SnappydbException e) {
                onException(db, e);
                obj = null;
            } finally {
                try {
                    if (db != null) {
                        db.close();
                    }
                } catch (SnappydbException e) {
                    onException(db, e);
                }
                if (obj != null) {
                    return obj;
                } else {
                    obj = null;
                }
            }
            return obj;
        }
    }

    /**
     * Opens the named store and hands ownership of the handle to the caller, who must close it. In
     * SD-card mode it builds a SnappyDB in directory; otherwise DBFactory.open uses the app's
     * internal storage. The db argument comes back unchanged in three cases: dbName is null, or in
     * SD-card mode directory is null or the builder throws IllegalStateException. Every caller
     * here passes null for it. The nested synchronized blocks take the same lock the method
     * already holds, so they add no waiting.
     */
    @NonNull
    private DB getDb(String dbName, DB db) throws SnappydbException {
        synchronized (this) {

            if (TO_SD_CARD) {
                synchronized (this) {
                    try {
                        if (directory != null && dbName != null) {
                            db = new
                                    SnappyDB.Builder(EBApp.getContext())
                                    .directory(directory.getAbsolutePath())
                                    .name(dbName)
                                    .build();
                        }
                    } catch (IllegalStateException e) {

                    }
                }
            } else {
                synchronized (this) {
                    if (dbName != null) {
                        db = DBFactory.open(EBApp.getContext(), dbName);
                    }
                }
            }

        }
        return db;
    }

    /**
     * Always targets the external backup folder, whatever TO_SD_CARD says. It creates directory on
     * first use if the constructor did not, and builds the store there. If that gives no handle,
     * it falls back to the app-private store of the same name through DBFactory. An
     * IllegalStateException on the external path is swallowed so that the fallback still runs.
     */
    private DB getExternalDb(String dbName, DB db) throws SnappydbException {
        synchronized (this) {
            try {
                if (directory == null) {
                    File storage = Environment.getExternalStorageDirectory();
                    String path = storage.getAbsolutePath();
                    final String DIRECTORY_NAME = "/TalveTia/Backup";
                    directory = new File(path + DIRECTORY_NAME);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                }

                synchronized (this) {
                    if (directory != null) {
                        db = new
                                SnappyDB.Builder(EBApp.getContext())
                                .directory(directory.getAbsolutePath())
                                .name(dbName)
                                .build();
                    }
                }
            } catch (IllegalStateException e) {

            }


            if (db == null) {
                db = DBFactory.open(EBApp.getContext(), dbName);
            }

        }
        return db;
    }

    /**
     * Shared failure path for every method here: it prints the stack trace and closes the handle
     * so that a failed operation does not leave the store open. A failure while closing is only
     * printed.
     */
    private void onException(DB db, SnappydbException e) {
        synchronized (this) {
            if (e != null) {
                e.printStackTrace();
            }
            try {
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Loads every record whose key starts with dbName and reads each one as ItemEb, leaving out
     * null results. A record that fails to read is logged and the loop moves on to the next key. A
     * failure opening the store or listing keys gives an empty list.
     */
    public ArrayList<ItemEb> getArrayOfObjectFromKeys(String dbName, Class tclass) {
        synchronized (this) {

            String[] keys = null;
            ArrayList<ItemEb> arrayList = new ArrayList<>();
            DB db = null;
            try {
                db = getDb(dbName, db);
                if (db != null) {
                    // Keys are matched by the dbName prefix, the same prefix getNewKey puts in
                    // front of every key it makes. Records saved under those keys are found here.
                    keys = db.findKeys(dbName);

                    for (int i = 0; i < keys.length; i++) {
                        try {

                            ItemEb itemEb = db.getObject(keys[i], ItemEb.class);
                            if (itemEb != null) {
                                arrayList.add(itemEb);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    // No store was opened, so there is no handle to close and the empty list goes
                    // back at once.
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }
            return arrayList;

        }
    }

    /**
     * Same flow as getArrayOfObjectFromKeys: keys are listed by the dbName prefix and each record
     * is read as TaxEb. One failed record is logged without stopping the rest.
     */
    public ArrayList<TaxEb> getArrayOfTaxFromKeys(String dbName, Class tclass) {
        synchronized (this) {

            String[] keys = null;
            ArrayList<TaxEb> arrayList = new ArrayList<>();
            DB db = null;
            try {
                db = getDb(dbName, db);
                if (db != null) {
                    keys = db.findKeys(dbName);

                    for (int i = 0; i < keys.length; i++) {
                        try {

                            TaxEb taxEb = db.getObject(keys[i], TaxEb.class);
                            arrayList.add(taxEb);

                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {

                onException(db, e);

            }
            return arrayList;

        }
    }

    /**
     * Same flow again, reading each dbName-prefixed record as DiscountEb. An unopenable store
     * gives an empty list.
     */
    public ArrayList<DiscountEb> getArrayOfDiscountFromKeys(String dbName, Class tclass) {
        synchronized (this) {

            String[] keys = null;
            ArrayList<DiscountEb> arrayList = new ArrayList<>();
            DB db = null;
            try {
                db = getDb(dbName, db);

                if (db != null) {
                    keys = db.findKeys(dbName);

                    for (int i = 0; i < keys.length; i++) {
                        try {

                            DiscountEb discountEb = db.getObject(keys[i], DiscountEb.class);
                            arrayList.add(discountEb);

                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {

                onException(db, e);

            }
            return arrayList;

        }
    }

    /**
     * Writes each item under its own getKey(), so an item whose key is already stored replaces the
     * old record. A null list or a store that could not be opened returns without writing. Null
     * entries are skipped, and a failed put is logged while the remaining items are still written.
     */
    public void saveArrayOfObject(ArrayList<ItemEb> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                ItemEb itemEb;
                if (db != null && arrList != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            itemEb = arrList.get(i);
                            if (itemEb != null) {
                                db.put(itemEb.getKey(), itemEb);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }

    /**
     * Stores the list by position, not by each item's own key. Element i goes under dbName:NN with
     * NN = i + 1, zero-padded below 10, the same format getNewKey makes. Only positions 1 to size
     * are written, and nothing already in the store is deleted first.
     */
    public void saveArrayOfSelectedItems(ArrayList<ItemEb> arrayList, String dbName) {

        StringBuilder key;
        DB db = null;

        try {
            db = getDb(dbName, db);
            for (int i = 0; i < arrayList.size(); i++) {
                key = new StringBuilder();
                key.append(dbName);
                // Example with dbName SELECTED_ITEM: i = 0 gives SELECTED_ITEM:01, i = 8 gives
                // SELECTED_ITEM:09, and i = 9 gives SELECTED_ITEM:10 with no zero.
                if (i < 9) {
                    key.append(":0");
                } else {
                    key.append(":");
                }
                key.append(i + 1);
                try {
                    // onException closes the handle after a failed put. The handle is therefore
                    // checked, and reopened if closed, before every write, so the next element is
                    // still saved after one fails.
                    db = isOpen(db, dbName);
                    db.put(key.toString(), arrayList.get(i));
                } catch (SnappydbException e) {
                    onException(db, e);

                }
            }
            db.close();
        } catch (SnappydbException e) {
            onException(db, e);

        }

    }


    /**
     * Same rules as saveArrayOfObject, for customers. Each record goes under its own key and
     * replaces any record already there. Nulls are skipped and a failed record is logged.
     */
    public void saveArrayOfCustomer(ArrayList<CustomerEb> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                CustomerEb customerEb;
                if (db != null && arrList != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            customerEb = arrList.get(i);
                            if (customerEb != null) {
                                db.put(customerEb.getKey(), customerEb);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }

    /**
     * Writes bills under their own keys with the same per-record rules: null list or store means
     * no writes, null entries skipped, failures logged one by one.
     */
    public void saveArrayOfBills(ArrayList<BillEb> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                BillEb billEb;
                if (db != null && arrList != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            billEb = arrList.get(i);
                            if (billEb != null) {
                                db.put(billEb.getKey(), billEb);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }

    /**
     * Writes discounts under their own keys. A failed put on one discount does not stop the
     * others.
     */
    public void saveArrayOfDiscount(ArrayList<DiscountEb> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                DiscountEb discountEb;
                if (db != null && arrList != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            discountEb = arrList.get(i);
                            if (discountEb != null) {
                                db.put(discountEb.getKey(), discountEb);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }


    /**
     * Writes taxes under their own keys with the same per-record handling as the other save
     * methods.
     */
    public void saveArrayOfTax(ArrayList<TaxEb> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                TaxEb taxEb;
                if (db != null && arrList != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            taxEb = arrList.get(i);
                            if (taxEb != null) {
                                db.put(taxEb.getKey(), taxEb);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }

    /**
     * Writes units under their own keys. Null units are skipped, and a null list returns without
     * writing.
     */
    public void saveArrayOfUnits(ArrayList<Unit> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                Unit unit;
                if (db != null && arrList != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            unit = arrList.get(i);
                            if (unit != null) {
                                db.put(unit.getKey(), unit);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }

    /**
     * Writes categories under their own keys with the same per-record handling.
     */
    public void saveArrayOfCategory(ArrayList<Category> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                Category category;
                if (db != null && arrList != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            category = arrList.get(i);
                            if (category != null) {
                                db.put(category.getKey(), category);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }

    /**
     * Writes status history records, each under its own getKey(). Null entries are skipped and a
     * failed put is logged while the rest continue.
     */
    public void saveArrayOfBillsStatusHistory(ArrayList<BillStatusHistory> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                BillStatusHistory billStatusHistory;
                if (db != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            billStatusHistory = arrList.get(i);
                            if (billStatusHistory != null) {
                                db.put(billStatusHistory.getKey(), billStatusHistory);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }

    /**
     * Writes payment history records under their own keys. A null list or unopenable store returns
     * without writing.
     */
    public void saveArrayOfPaymentHistory(ArrayList<PaymentHistoryEB> arrList, String dbName) {
        synchronized (this) {

            DB db = null;
            try {
                db = getDb(dbName, db);


                PaymentHistoryEB paymentHistoryEB;
                if (db != null && arrList != null) {
                    for (int i = 0; i < arrList.size(); i++) {
                        try {

                            paymentHistoryEB = arrList.get(i);
                            if (paymentHistoryEB != null) {
                                db.put(paymentHistoryEB.getKey(), paymentHistoryEB);
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    return;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

        }
    }


    /**
     * Saves object under key in the store named entity through getDb. It then always repeats the
     * same write to the backup store through saveObjectFromKeyToExternalDb, even when the first
     * write failed. A null object writes nothing in either place.
     */
    public void saveObjectFromKey(String key, String entity, Object object) {

        synchronized (this) {
            DB db = null;
            try {
                db = getDb(entity, db);

                if (object != null) {
                    if (db != null) {


                        db.put(key, object);


                        // Closed right after the put. If the put throws, the catch below closes
                        // the handle through onException instead.
                        db.close();

                    }
                }

            } catch (SnappydbException e) {
                onException(db, e);

            }

            // Runs after the first store's handle is closed, so the two stores are never open
            // together inside this call.
            saveObjectFromKeyToExternalDb(key, entity, object);
        }
    }

    /**
     * Writes one object to the store from getExternalDb, which is in the backup folder when that
     * path works. An IllegalStateException escaping the write shows a toast asking for storage
     * permission and opens the permission page. A SnappydbException is only logged.
     */
    public void saveObjectFromKeyToExternalDb(String key, String entity, Object object) {
        synchronized (this) {
            DB db = null;
            try {
                try {
                    db = getExternalDb(entity, db);

                    if (object != null) {
                        if (db != null) {


                            db.put(key, object);


                            db.close();

                        }
                    }

                } catch (SnappydbException e) {
                    onException(db, e);

                }
            } catch (IllegalStateException ex) {

                Utility.showToast("Please grant the permission of storage for back up.");
                Utility.launchThePermissionPage();

            }
        }


    }

    /**
     * Loads all customers from the CUSTOMER store. Null records are left out. A failure listing
     * keys leaves the list empty; a failure on one record is logged and the rest are still read.
     */
    public ArrayList<CustomerEb> getAllCustomersFromDB() {
        synchronized (this) {

            ArrayList<CustomerEb> arrayList = new ArrayList<>();
            DB db = null;

            CustomerEb customerEb;


            try {

                db = getDb(DbName.CUSTOMER.name(), db);
                if (db != null) {
                    try {
                        // Keys are listed with the store's own name as prefix, matching the keys
                        // getNewKey builds. A null array leaves the list empty.
                        String[] keys = db.findKeys(DbName.CUSTOMER.name());
                        if (keys != null) {

                            for (int i = 0; i < keys.length; i++) {
                                try {

                                    customerEb = db.getObject(keys[i], CustomerEb.class);
                                    if (customerEb != null) {
                                        arrayList.add(customerEb);
                                    }

                                } catch (SnappydbException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    } catch (SnappydbException e) {
                        onException(db, e);
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }
            return arrayList;


        }
    }

    /**
     * Loads every unit from the UNIT store by the UNIT key prefix. Null records are skipped and
     * records that fail to read are logged. An unopenable store or a failed key listing gives an
     * empty list.
     */
    public ArrayList<Unit> getAllUnitsFromDB() {
        synchronized (this) {

            ArrayList<Unit> arrayList = new ArrayList<>();
            DB db = null;

            Unit unit;


            try {

                db = getDb(DbName.UNIT.name(), db);
                if (db != null) {
                    try {
                        String[] keys = db.findKeys(DbName.UNIT.name());
                        if (keys != null) {

                            for (int i = 0; i < keys.length; i++) {
                                try {

                                    unit = db.getObject(keys[i], Unit.class);
                                    if (unit != null) {
                                        arrayList.add(unit);
                                    }

                                } catch (SnappydbException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    } catch (SnappydbException e) {
                        onException(db, e);
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }
            return arrayList;


        }
    }

    /**
     * Loads every category from the CATEGORY store by the CATEGORY key prefix, with the same
     * handling of null records and per-record failures as getAllUnitsFromDB.
     */
    public ArrayList<Category> getAllCategoryFromDB() {
        synchronized (this) {

            ArrayList<Category> arrayList = new ArrayList<>();
            DB db = null;

            Category category;


            try {

                db = getDb(DbName.CATEGORY.name(), db);
                if (db != null) {
                    try {
                        String[] keys = db.findKeys(DbName.CATEGORY.name());
                        if (keys != null) {

                            for (int i = 0; i < keys.length; i++) {
                                try {

                                    category = db.getObject(keys[i], Category.class);
                                    if (category != null) {
                                        arrayList.add(category);
                                    }

                                } catch (SnappydbException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    } catch (SnappydbException e) {
                        onException(db, e);
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }
            return arrayList;


        }
    }

    /**
     * Lists the BILL_STATUS_HISTORY store, whose records are kept under their bill's or
     * estimate's key.
     */
    public ArrayList<BillStatusHistory> getAllBillsStatus() {
        synchronized (this) {

            ArrayList<BillStatusHistory> arrayList = new ArrayList<>();
            DB db = null;

            BillStatusHistory billStatusHistory;


            try {

                db = getDb(DbName.BILL_STATUS_HISTORY.name(), db);
                if (db != null) {
                    try {
                        String[] keys = db.findKeys("");
                        if (keys != null) {

                            for (int i = 0; i < keys.length; i++) {
                                try {

                                    // Each listed key is read as BillStatusHistory. Records that
                                    // come back null or fail to read are left out of the list.
                                    billStatusHistory = db.getObject(keys[i], BillStatusHistory.class);
                                    if (billStatusHistory != null) {
                                        arrayList.add(billStatusHistory);
                                    }

                                } catch (SnappydbException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    } catch (SnappydbException e) {
                        onException(db, e);
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

            return arrayList;


        }
    }

    /**
     * Lists the PAYMENT_HISTORY store, whose records are kept under their bill's or estimate's key.
     */
    public ArrayList<PaymentHistoryEB> getAllPaymentHistory() {
        synchronized (this) {

            ArrayList<PaymentHistoryEB> arrayList = new ArrayList<>();
            DB db = null;

            PaymentHistoryEB paymentHistoryEB;


            try {

                db = getDb(DbName.PAYMENT_HISTORY.name(), db);
                if (db != null) {
                    try {
                        String[] keys = db.findKeys("");
                        if (keys != null) {

                            for (int i = 0; i < keys.length; i++) {
                                try {

                                    // Each listed key is read as PaymentHistoryEB. Null results
                                    // are dropped, and a failing record is logged while the others
                                    // are still read.
                                    paymentHistoryEB = db.getObject(keys[i], PaymentHistoryEB.class);
                                    if (paymentHistoryEB != null) {
                                        arrayList.add(paymentHistoryEB);
                                    }

                                } catch (SnappydbException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    } catch (SnappydbException e) {
                        onException(db, e);
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

            return arrayList;


        }
    }

    /**
     * Returns a usable handle for dbName: a fresh one from getDb when db is null, the same handle
     * when it is still open, and otherwise a new one opened by name through DBFactory.open.
     * saveArrayOfSelectedItems uses it to carry on after onException has closed the handle.
     */
    @NonNull
    private DB isOpen(DB db, String dbName) throws SnappydbException {
        if (db == null) {
            return getDb(dbName, db);
        } else if (db.isOpen()) {
            return db;
        } else {
            return DBFactory.open(EBApp.getContext(), dbName);
        }
    }

    /**
     * Loads all bills from the BILLS store by the BILLS key prefix. Null records are skipped and
     * failures are logged one by one. getBillsOfFromDB uses this list when isBill is true.
     */
    public ArrayList<BillEb> getAllBillsFromDB() {
        synchronized (this) {

            ArrayList<BillEb> arrayList = new ArrayList<>();
            DB db = null;

            BillEb billEb;


            try {

                db = getDb(DbName.BILLS.name(), db);
                if (db != null) {
                    try {
                        String[] keys = db.findKeys(DbName.BILLS.name());
                        if (keys != null) {

                            for (int i = 0; i < keys.length; i++) {
                                try {

                                    billEb = db.getObject(keys[i], BillEb.class);
                                    if (billEb != null) {
                                        arrayList.add(billEb);
                                    }

                                } catch (SnappydbException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    } catch (SnappydbException e) {
                        onException(db, e);
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

            return arrayList;


        }
    }

    /**
     * Estimates are BillEb records kept in the ESTIMATE store and are read exactly as bills are.
     * getBillsOfFromDB uses this list when isBill is false.
     */
    public ArrayList<BillEb> getAllEstimatesFromDB() {
        synchronized (this) {

            ArrayList<BillEb> arrayList = new ArrayList<>();
            DB db = null;

            BillEb billEb;


            try {

                db = getDb(DbName.ESTIMATE.name(), db);
                if (db != null) {
                    try {
                        String[] keys = db.findKeys(DbName.ESTIMATE.name());
                        if (keys != null) {

                            for (int i = 0; i < keys.length; i++) {
                                try {

                                    billEb = db.getObject(keys[i], BillEb.class);
                                    if (billEb != null) {
                                        arrayList.add(billEb);
                                    }

                                } catch (SnappydbException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    } catch (SnappydbException e) {
                        onException(db, e);
                    }
                } else {
                    return arrayList;
                }
                if (db != null) {
                    db.close();
                }
            } catch (SnappydbException e) {
                onException(db, e);

            }

            return arrayList;


        }
    }

    /**
     * Returns the next free key for the store, in the form dbName:NN, or null if the store cannot
     * be read. It starts at the key count plus one and steps up until a key is not taken, so it
     * never returns a key already in use. A gap left by a deleted key below the starting number is
     * not reused.
     */
    public String getNewKey(String dbName) {
        synchronized (this) {
            DB db = null;
            String[] keys = null;
            try {
                db = getDb(dbName, db);
                if (db != null) {
                    keys = db.findKeys(dbName);
                }


            } catch (SnappydbException e) {
                onException(db, e);
                return null;
            }


            int keyLength = 0;
            try {
                if (keys != null) {
                    // Example: keys ITEMS:01 to ITEMS:03 give keyLength 4 and the key ITEMS:04. If
                    // ITEMS:02 had been deleted, the keys :01 and :03 give keyLength 3; :03 is
                    // taken, so the loop returns ITEMS:04.
                    keyLength = keys.length + 1;
                } else {
                    // A null key array here means no store was opened, and null tells the caller
                    // that no key could be made.
                    return null;
                }
                // numbers below 10 are zero-padded; skip keys that are already taken
                while (true) {
                    StringBuilder key = new StringBuilder();
                    key.append(dbName);
                    // With nine keys already stored, keyLength is 10 and the key becomes ITEMS:10
                    // without the zero.
                    if (keyLength < 10) {
                        key.append(":0");
                    } else {
                        key.append(":");
                    }
                    key.append(keyLength);
                    // The handle is closed only on this path, right before the free key is
                    // returned. A failing exists call goes to onException, which closes it.
                    if (!db.exists(key.toString())) {
                        db.close();
                        return key.toString();
                    } else {
                        keyLength++;
                    }

                }


            } catch (SnappydbException e) {
                onException(db, e);
            }


            return null;
        }

    }


    /**
     * Counts the keys that start with dbName, which is how many records were saved under
     * getNewKey-style keys. It returns 0 when the store cannot be opened or listing fails.
     */
    public int getTotalNumberOfKey(String dbName) {
        synchronized (this) {
            DB db = null;
            String[] keys = null;
            try {
                db = getDb(dbName, db);
                if (db != null) {
                    try {
                        keys = db.findKeys(dbName);
                    } catch (SnappydbException e) {
                        onException(db, e);
                    }
                }
                if (db != null) {
                    db.close();
                }

            } catch (SnappydbException e) {
                onException(db, e);
                return 0;
            }

            return (keys != null) ? keys.length : 0;
        }
    }

    /**
     * Deletes the whole named store through SnappyDB's destroy, removing all of its records at
     * once. A failure is logged and the handle is closed through onException.
     */
    public void destroyDb(String dbName) {

        synchronized (this) {
            DB db = null;
            try {
                db = getDb(dbName, db);
                if (db != null) {
                    db.destroy();
                }


            } catch (SnappydbException e) {
                onException(db, e);
            }


        }
    }

    /**
     * Removes a single key from the named store and closes the handle. A failure is logged and
     * leaves the other records as they were.
     */
    public void deleteAnItem(String dbName, String key) {
        synchronized (this) {
            DB db = null;

            try {
                db = getDb(dbName, db);
                if (db != null) {

                    db.del(key);
                    db.close();

                }


            } catch (SnappydbException e) {
                onException(db, e);
            }
        }

    }


    /**
     * Reports whether key is present in the named store. A SnappydbException makes it return
     * false, the same answer as a missing key.
     */
    public boolean isKeyExist(String key, String dbName) {
        synchronized (this) {
            DB db = null;


            try {
                db = getDb(dbName, db);
                boolean exists = db.exists(key);
                db.close();
                return exists;


            } catch (SnappydbException e) {
                onException(db, e);
            }


            return false;
        }

    }

    /**
     * Collects the bills, or the estimates when isBill is false, whose customer's phone equals
     * phone. It loads the whole list first and then filters it in memory. Bills without a customer
     * or without a people record are skipped.
     */
    public ArrayList<BillEb> getBillsOfFromDB(String phone, boolean isBill) {


        synchronized (this) {

            ArrayList<BillEb> bills = new ArrayList<>();

            ArrayList<BillEb> allBillsFromDB;
            if (isBill) {
                allBillsFromDB = getAllBillsFromDB();
            } else {
                allBillsFromDB = getAllEstimatesFromDB();
            }
            for (int i = 0; i < allBillsFromDB.size(); i++) {
                CustomerEb customerEb = allBillsFromDB.get(i).getCustomerEb();


                if (customerEb != null) {
                    PeopleEb peopleEb = customerEb.getPeopleEb();
                    String customerPhone = "";
                    if (peopleEb != null) {
                        customerPhone = (peopleEb.getPhone() != null) ? peopleEb.getPhone() : "";
                        // A null phone argument matches nothing, since String.equals(null) is
                        // false.
                        if (customerPhone.equals(phone)) {
                            bills.add(allBillsFromDB.get(i));
                        }
                    }


                }
            }

            return bills;

        }
    }


    /**
     * Opens and closes each store named by getAllDB in turn, so every store has been opened once
     * before use. A failure on one name is logged and the remaining names are still handled.
     */
    public void createAllDB() {
        synchronized (this) {
            String[] all = getAllDB();
            for (int i = 0; i < all.length; i++) {
                try {
                    DB db = getDb(all[i], null);
                    if (db != null) {
                        db.close();
                    }
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Walks the same names, opening a handle on each through getDb and closing it if it reports
     * open. A failure on one name is logged and the loop continues.
     */
    public void closeAllDB() {
        synchronized (this) {
            String[] all = getAllDB();
            for (int i = 0; i < all.length; i++) {
                try {
                    DB db = getDb(all[i], null);
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The fourteen store names that the create and close loops walk. A new array is built on each
     * call, so a caller can change it without touching later calls.
     */
    public String[] getAllDB() {

        return new String[]{
                DbName.CUSTOMER.name(),
                DbName.ITEMS.name(),
                DbName.TAX.name(),
                DbName.DISCOUNT.name(),
                DbName.BILLS.name(),
                DbName.SELECTED_ITEM.name(),
                DbName.PAYMENT_HISTORY.name(),
                DbName.BILL_STATUS_HISTORY.name(),
                DbName.DRAFT_BILL.name(),
                DbName.UNIT.name(),
                DbName.CATEGORY.name(),
                DbName.ESTIMATE.name(),
                DbName.STATES.name(),
                DbName.PAYMENT_METHOD.name()
        };
    }


}
