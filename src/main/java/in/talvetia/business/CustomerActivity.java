/*
 * Shows and manages the customer records kept in the SnappyDbUtil store under DbName.CUSTOMER.
 * Users can add, open, pick, delete, import them from Excel, export them to Excel, or import
 * device contacts. Every path that changes stored customers ends by running a fresh ReadDataAsync
 * task: its worker replaces customersList from the store, and its onPostExecute calls initList to
 * rebuild the adapter. The only assignment of mSnappyDbUtil is in that worker, so saving, deleting
 * and contact import rely on a first load having run. With the "isGetCustomer" extra the screen
 * acts as a picker: a tapped or newly added customer's key is returned with result code 1000 and
 * the screen finishes.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.talvetia.business.Util.ExcelExportUtil;
import in.talvetia.business.Util.FileChooser;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.CustomerAdapter;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.BusinessEb;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.view.OnAlertBoxButtonClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the list's item-click listener in onCreate, so plain row taps arrive at
 * onItemClick, while long presses go through the multi-choice mode set up in setListViewCAM.
 */
public class CustomerActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code for the detail screen. Any returned data triggers a full reload, because the
     * record may have been edited or deleted there.
     */
    public static final int VIEW_EDIT_DELETE = 100;
    /**
     * Used both as the request code for AddCustomerActivity and as the result code that screen
     * must send back for a save to be picked up in onActivityResult.
     */
    public static final int ADD_NEW_CUSTOMER = 200;
    Context mContext;
    SnappyDbUtil mSnappyDbUtil;
    Toolbar toolbar;
    String addCustomer;
    File file;
    boolean isAddBill = false;
    private ListView customerListView;
    private View footer;
    /**
     * Its reference is replaced on each reload. onItemClick and the action-mode delete index into
     * it by list position, and ExportItems writes whatever it holds at that moment.
     */
    private ArrayList<CustomerEb> customersList = new ArrayList<>();
    private FloatingActionButton floatingActionButton;
    private ProgressBar progressBar;
    private CustomerAdapter customerListAdapter;
    Utility utility;
    /**
     * True only when the caller passed "isGetCustomer". It switches taps and new additions from
     * opening screens to returning a key to the caller.
     */
    private boolean isGetCustomer;
    /**
     * Handles the toolbar menu. Export, delete and import show a confirmation dialog only when
     * utility.checkStorageState() returns true, otherwise the tap does nothing. The listener
     * returns false for every item.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_add_all_contact:
                    // From API 23 on, READ_CONTACTS must be granted at runtime. Without it, the
                    // permission request with code 1 is made and no import starts on this tap.
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                        if (checkSelfPermission(PERMISSIONS_CONTACT[0])
                                == PackageManager.PERMISSION_GRANTED) {
                            utility.createAlertBox("OK", "CLOSE", "Add all Contacts", "Do you want to add all your contacts in customer list?", new OnAlertBoxButtonClick() {
                                @Override
                                public void onPositiveButtonClick(View view, AlertDialog.Builder alertBoxBuilder) {
                                    // The single task runs once per screen: an import of
                                    // contacts already running or done is not started again.
                                    if (contactRetrivingAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
                                        contactRetrivingAsyncTask.execute();
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick() {
                                }
                            }, null);
                        } else {
                            requestPermissions(PERMISSIONS_CONTACT, 1);
                        }
                    } else {
                        // Below API 23 the permission comes with installation, so the confirmation
                        // dialog is shown directly.
                        utility.createAlertBox("OK", "CLOSE", "Add all Contacts", "Do you want to add all your contacts in customer list?", new OnAlertBoxButtonClick() {
                            @Override
                            public void onPositiveButtonClick(View view, AlertDialog.Builder alertBoxBuilder) {
                                if (contactRetrivingAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
                                    contactRetrivingAsyncTask.execute();
                                }
                            }

                            @Override
                            public void onNegativeButtonClick() {
                            }
                        }, null);
                    }

                    break;
                case R.id.action_export:
                    // The if has no braces and guards only the createAlertBox call. The same holds
                    // for the delete and import cases below.
                    if ( utility.checkStorageState() )
                    utility.createAlertBox("OK", "CLOSE", "Export Customer", "Find exported customer in SD CARD at TalveTia/Customer", new OnAlertBoxButtonClick() {
                        @Override
                        public void onPositiveButtonClick(View view, AlertDialog.Builder alertBoxBuilder) {
                            // Exports the in-memory customersList, so the sheet reflects the last
                            // load plus any additions appended since.
                            new ExportItems().execute();
                        }

                        @Override
                        public void onNegativeButtonClick() {
                        }
                    }, null);
                    break;
                case R.id.action_delete:
                    if ( utility.checkStorageState() )
                    utility.createAlertBox("OK", "CLOSE", "Clear All Consumer", "This will permanently delete all the customer and you will not able to bring it back.", new OnAlertBoxButtonClick() {
                        @Override
                        public void onPositiveButtonClick(View view, AlertDialog.Builder alertBoxBuilder) {
                            // DeleteItem destroys the whole customer store rather than selected
                            // rows.
                            new DeleteItem().execute();
                        }

                        @Override
                        public void onNegativeButtonClick() {
                        }
                    }, null);
                    break;
                case R.id.action_import:
                    if ( utility.checkStorageState() )
                    utility.createAlertBox("OK", "CLOSE", "Import Customer", "Choose the excel sheet to import. <br> <u>Excel sheet must contain three column in this order 1.name, 2. phone, 3.email</u>", new OnAlertBoxButtonClick() {
                        @Override
                        public void onPositiveButtonClick(View view, AlertDialog.Builder alertBoxBuilder) {
                            // The chosen file comes back through onActivityResult with request
                            // code 4.
                            readSDCardFileOption();
                        }

                        @Override
                        public void onNegativeButtonClick() {
                        }
                    }, null);
                    break;
            }

            return false;
        }
    };

    /**
     * A single task held in a field. It reads every device contact on a worker thread and saves
     * each one that has a phone number. Then it reloads the list from the store.
     */
    AsyncTask<Void, Void, Void> contactRetrivingAsyncTask = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... voids) {
            getAllDataFromContactandAddToCustomer();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utility.initDialog();
            utility.showDownloadProgressing();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new ReadDataAsync is built here because one AsyncTask instance can be executed
            // only once. A second execute on the same task throws IllegalStateException.
            new ReadDataAsync().readDataFromDbTask.execute();
            utility.stopDownloadProgressing();
        }
    };

    /**
     * Only index 0 is checked before the import, and the whole array is passed to
     * requestPermissions.
     */
    private static String[] PERMISSIONS_CONTACT = {
            Manifest.permission.READ_CONTACTS
    };

    SearchView searchView;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        // When the extra is absent, isGetCustomer stays false and the screen behaves as a normal
        // list.
        intent = getIntent();
        if (intent != null) {
            isGetCustomer = intent.getBooleanExtra("isGetCustomer", false);

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Customer");
        toolbar.setOnMenuItemClickListener(onMenuItemClick);


        mContext = this;
        SELECTED_ITEM = R.id.manage_customer;
        floatingActionButton = (FloatingActionButton) findViewById(R.id.addbutton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onAddClicked(view);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addCustomer = getResources().getString(R.string.add_new_customer);

        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setImageResource(R.drawable.ic_social_person_add);
        isAddBill = getIntent().getBooleanExtra("add_new_bill", false);
        // Must be created before any menu, dialog or toast callback runs, since they all go
        // through utility.
        utility = new Utility(mContext);

        customerListView = (ListView) findViewById(R.id.itemListView);
        customerListView.setOnItemClickListener(this);
        setListViewCAM();
        customerListView.setVisibility(View.VISIBLE);

        // get all data from snappy db
        new ReadDataAsync().readDataFromDbTask.execute();

    }

    /**
     * Opens FileChooser limited to the .xls, .xlsm and .xlsx extensions passed under
     * "filterFileExtension". Request code 4 is matched in onActivityResult, which hands the
     * "fileSelected" path to ImportItems.
     */
    public void readSDCardFileOption()
    {
        Intent fileChooser = new Intent(this,FileChooser.class);
        ArrayList<String> filterFileExtension = new ArrayList<>();
        filterFileExtension.add(".xls");
        filterFileExtension.add(".xlsm");
        filterFileExtension.add(".xlsx");
        fileChooser.putStringArrayListExtra("filterFileExtension",filterFileExtension);
        startActivityForResult(fileChooser,4);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);

    }

    /**
     * Inflates the customer menu and binds the SearchView to this activity's searchable
     * configuration. Each text change filters the adapter, and returning true makes the menu
     * visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_customer_action, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // to change the cursor

        try {
            // The reflective write targets a private TextView field. Any failure, such as the
            // field not existing on a platform version, is swallowed and the search box keeps its
            // default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(theTextArea, 0);        //This sets the cursor resource ID to 0 or @null
        } catch (Exception e) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The adapter is null until the first load finishes, so typing before then filters
                // nothing.
                if (customerListAdapter != null) {
                    customerListAdapter.filter(s.toString());
                }
                return false;
            }
        });
        return true;
    }


    /**
     * Enables modal multi-select. The listener keeps nr as the count of checked rows for the
     * title, and mirrors every check change into the adapter's selection map, which the delete
     * action reads.
     */
    private void setListViewCAM() {
        customerListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        customerListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            private int nr = 0;

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Runs whenever the mode ends, including after actionMode.finish() in the delete
                // branch, so highlighted rows are cleared.
                customerListAdapter.clearSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // The count restarts for each new action mode, matching the empty selection left
                // by onDestroyActionMode.
                nr = 0;
                getMenuInflater().inflate(R.menu.menu_contextual, menu);
                return true;
            }

            //PERFORM ACTIONS

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
                int itemId = item.getItemId();

                switch (itemId) {
                    case R.id.action_delete:
                        // The selection map is keyed by list position. Only entries whose value is
                        // true are deleted: for {2=true, 5=false}, only customersList.get(2) is
                        // removed from the store.
                        HashMap<Integer, Boolean> map = customerListAdapter.getmSelection();
                        List<Integer> list = new ArrayList<Integer>(map.keySet());
                        for (int i = 0; i < list.size(); i++) {
                            if (map.get(list.get(i)) != null && map.get(list.get(i))) {
                                mSnappyDbUtil.deleteAnItem(DbName.CUSTOMER.name(), customersList.get(list.get(i)).getKey());
                            }
                        }
                        utility.showToast("Successfully Deleted");
                        nr = 0;
                        customerListAdapter.clearSelection();
                        actionMode.finish();
                        // The store changed, so a fresh load rebuilds the list without the deleted
                        // customers.
                        new ReadDataAsync().readDataFromDbTask.execute();

                        break;
                    default:
                        break;
                }

                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                // Example: checking rows 1 and 4 gives nr 2 and the title "2 selected". Unchecking
                // row 4 then gives "1 selected" and drops 4 from the adapter's selection.
                if (checked) {
                    nr++;
                    customerListAdapter.setNewSelection(position, checked);
                } else {
                    nr--;
                    customerListAdapter.removeSelection(position);
                }
                actionMode.setTitle(nr + " selected");
            }
        });

        customerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long rowId) {
                // Toggles the row using the adapter's own record of its state. Returning false
                // reports the long press as not consumed.
                customerListView.setItemChecked(index, !customerListAdapter.isPositionChecked(index));
                return false;
            }


        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        setThisNavigationMenuChecked(R.id.manage_customer);
    }

    /**
     * Sorts customersList in place by name, then builds a fresh adapter over it. With an empty
     * list, the "No Customer" footer is added before setAdapter, as platforms before KitKat
     * require. It replaces the footer of the last call.
     */
    public void initList() {


        Collections.sort(customersList, CustomerEb.nameComparator);

        customerListAdapter = new CustomerAdapter(mContext, customersList);
        // Drops the "No Customer" footer from a previous empty load, so at most one footer is ever
        // attached.
        customerListView.removeFooterView(footer);
        if (customersList.size() > 0)
            customerListView.setAdapter(customerListAdapter);
        else {
            addFooterOfAddNewItem();
            customerListView.setAdapter(customerListAdapter);
        }

    }


    /**
     * Inflates the empty-list footer, sets its message and hides its manageAllItem view. It keeps
     * the view in footer so the next initList can remove it.
     */
    public void addFooterOfAddNewItem() {
        LayoutInflater inflater = getLayoutInflater();
        View footerView = inflater.inflate(R.layout.view_add_new_text_view, null);
        TextView text = (TextView) footerView.findViewById(R.id.textViewWithLeftDrawable);
        text.setText("No Customer, Add new ");
        TextView clearAll = (TextView) footerView.findViewById(R.id.manageAllItem);
        clearAll.setVisibility(View.GONE);
        // Not selectable: a tap on it is no customer row.
        customerListView.addFooterView(footerView, null, false);
        footer = footerView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned URI points at contact rows. readContacts saves them and returns the
                // key of the last row it handled.
                Uri contactData = data.getData();
                Cursor c = getContentResolver().query(contactData, null, null, null, null);

                String key = readContacts(c);
                // The key is null when the contact had no phone number, since saveContact stores
                // nothing then, and no edit screen opens.
                if ( key != null )
                {
                    Intent intent = new Intent(CustomerActivity.this, AddCustomerActivity.class);
                    intent.putExtra("key", key);
                    // Opens the just-saved record in AddCustomerActivity by key, with "needed" set
                    // to false.
                    intent.putExtra("needed", false);
                    startActivityForResult(intent, ADD_NEW_CUSTOMER);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }

            }
        } else if (requestCode == ADD_NEW_CUSTOMER) {
            // Only a result code equal to ADD_NEW_CUSTOMER counts as a save. Other result codes,
            // such as leaving the screen with back, add nothing.
            if (data != null && resultCode == ADD_NEW_CUSTOMER) {
                String key = data.getStringExtra("key");
                // Reads the new record back from the store by key and appends it instead of
                // reloading everything. initList then re-sorts it into place by name.
                customersList.add((CustomerEb) new SnappyDbUtil().getObjectFromKey(key, DbName.CUSTOMER.name(), CustomerEb.class));
                initList();
                // In picker mode the new customer is returned straight away, with the same code
                // 1000 that onItemClick uses.
                if (isGetCustomer) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("key", data.getStringExtra("key"));
                    setResult(1000, returnIntent);
                    finish();
                }
            }
        } else if (requestCode == VIEW_EDIT_DELETE) {
            if (data != null) {
                new ReadDataAsync().readDataFromDbTask.execute();



            }
        } else if ( requestCode == 4 )
        {
            if (resultCode == RESULT_OK)
            {
                // Path of the sheet chosen in FileChooser, passed to the import task.
                String path = data.getStringExtra("fileSelected");
                Log.i("path",path );
                new ImportItems().execute(path);

            }
        }
    }

    /**
     * Imports customers from the chosen sheet on a worker thread behind a non-cancelable progress
     * dialog. When done it reloads the list, plays a sound and dismisses the dialog.
     */
    class ImportItems extends AsyncTask<String, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mContext);
            pd.setMessage("Importing. Please wait");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(String... paths) {
            ExcelExportUtil.importFromExcelToDB(paths[0],2);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new ReadDataAsync().readDataFromDbTask.execute();
            utility.playSound(R.raw.payment_done);
            pd.cancel();

        }
    }

    /**
     * Reserves a new key first, then builds the record. The email is kept only if it passes
     * isValidEmail, and the company is wrapped in a BusinessEb. The record is saved only when the
     * phone is non-empty. Example: phone "12345" with an empty name is saved without a name, while
     * a null phone saves nothing and returns null.
     */
    private String saveContact(String phone, String name, String email, String company) {
        String key = mSnappyDbUtil.getNewKey(DbName.CUSTOMER.name());

        CustomerEb customerEb = new CustomerEb();
        PeopleEb peopleEb = new PeopleEb();
        if (name != null && name.length() > 0) {
            peopleEb.setName(name);
        }
        if (email != null && email.length() > 0 && utility.isValidEmail(email)) {
            peopleEb.setEmail(email);
        }
        if (company != null && company.length() > 0) {
            BusinessEb businessEb = new BusinessEb();
            businessEb.setCompanyName(company);
            customerEb.setBusinessEb(businessEb);
        }
        if (phone != null && phone.length() > 0) {
            peopleEb.setPhone(phone);

            customerEb.setKey(key);
            customerEb.setPeopleEb(peopleEb);
            mSnappyDbUtil.saveObjectFromKey(key, DbName.CUSTOMER.name(), customerEb);
        } else {
            // The log call is posted to the main thread, since this method also runs on the
            // contact-import worker.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("saving contact", "Phone Number Missing");
                }
            });
            key = null;
        }
        return key;
    }

    /**
     * Both branches start AddCustomerActivity with ADD_NEW_CUSTOMER. Picker mode only matters when
     * the result comes back in onActivityResult.
     */
    public void onAddClicked(View view) {
        if (isGetCustomer) {
            Intent intent = new Intent(CustomerActivity.this, AddCustomerActivity.class);

            startActivityForResult(intent, ADD_NEW_CUSTOMER);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else {
            Intent intent = new Intent(this, AddCustomerActivity.class);
            startActivityForResult(intent, ADD_NEW_CUSTOMER);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Wraps one load task, so creating a new instance is how callers get a task that has not run
     * yet.
     */
    class ReadDataAsync {

        AsyncTask<Void, Void, Void> readDataFromDbTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // doInBackground runs off the main thread, so showing the progress bar has to be
                // posted to the UI thread.
                CustomerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });


                mSnappyDbUtil = new SnappyDbUtil();
                // Replaces the list reference on the worker thread. The UI reads the new list only
                // after onPostExecute calls initList.
                customersList = mSnappyDbUtil.getAllCustomersFromDB();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.i("time", "start time " + System.currentTimeMillis());


            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute already runs on the main thread, where runOnUiThread runs the
                // Runnable at once.
                CustomerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                initList();
                Log.i("time", "stop time " + System.currentTimeMillis());
            }


        };

    }


    /**
     * Wipes every stored customer behind a non-cancelable dialog. Afterwards it clears the
     * in-memory list instead of reloading, so initList shows the empty footer.
     */
    class DeleteItem extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mContext);
            pd.setMessage("Deleting...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            mSnappyDbUtil.destroyDb(DbName.CUSTOMER.name());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Must run after destroyDb has finished, so the list and the store agree that nothing
            // is left.
            customersList.clear();
            initList();
            utility.playSound(R.raw.payment_done);
            pd.cancel();
        }
    }

    /**
     * For each contact row, looks up its phone, email and organization rows only if
     * HAS_PHONE_NUMBER is above 0, then calls saveContact. It returns the key from the last row,
     * so a cursor whose final contact has no phone returns null even if earlier contacts were
     * saved.
     */
    public String readContacts(Cursor cursor) {
        String key = null;

        ContentResolver cr = getContentResolver();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                String phoneNo = null;
                String email = null;
                String company = null;

                // HAS_PHONE_NUMBER is read as a string and parsed, so "0" skips all three lookups
                // and leaves phone, email and company null.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    System.out.println("name : " + name + ", ID : " + id);

                    // get the phone number
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    // Each pass overwrites phoneNo, so for a contact with numbers A then B only B
                    // is saved. The email loop below works the same way.
                    while (pCur.moveToNext()) {
                        phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        System.out.println("phone" + phoneNo);
                    }
                    pCur.close();

                    // get email and type

                    Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (emailCur.moveToNext()) {
                        email = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        String emailType = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                        System.out.println("Email " + email + " Email Type : " + emailType);
                    }
                    emailCur.close();


                    // get company

                    String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] orgWhereParams = new String[]{id,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                    Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI,
                            null, orgWhere, orgWhereParams, null);
                    // Only the first organization row supplies the company name.
                    if (orgCur.moveToFirst()) {
                        company = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                        String title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));

                    }

                    orgCur.close();

                }
                key = saveContact(phoneNo, name, email, company);
            }
        }
        return key;
    }


    /**
     * Position indexes customersList directly. A record without a key shows a toast and opens
     * nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key = customersList.get(position).getKey();
        if (key == null) {
            utility.showToast("Wrong Information");
            return;
        }
        if (!isGetCustomer) {
            Intent intent = new Intent(CustomerActivity.this, CustomerDetailActivity.class);
            intent.putExtra("key", key);
            startActivityForResult(intent, VIEW_EDIT_DELETE);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);

        } else {
            // Picker mode hands the key back to the caller with code 1000 instead of opening the
            // detail screen.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key", key);
            setResult(1000, returnIntent);
            finish();
        }

    }

    /**
     * Runs on the worker of contactRetrivingAsyncTask. It feeds every device contact to
     * readContacts and ignores the returned key.
     */
    private void getAllDataFromContactandAddToCustomer() {
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        readContacts(cursor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the left_in/left_out pair used when this screen opens others.
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    /**
     * Delegates to onAddClicked, so both entry points open the same add screen.
     */
    public void onAddNewItem(View view) {
        onAddClicked(view);
    }

    /**
     * Writes customersList to a spreadsheet on a worker thread behind a non-cancelable dialog. It
     * keeps the returned file in the file field, which the OPEN button passes to the viewer.
     */
    class ExportItems extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mContext);
            pd.setMessage("Exporting...");
            pd.setCancelable(false);
            pd.show();

        }


        @Override
        protected Void doInBackground(Void... voids) {
            file = ExcelExportUtil.exportContactsToExcel(customersList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            utility.createAlertBox("OPEN", "Close", "Congrats!", "Customers got exported as 'customer.xls' which is located in External SD card under folder 'TalveTia/Customer'.", new OnAlertBoxButtonClick() {
                @Override
                public void onPositiveButtonClick(View view, AlertDialog.Builder alertBoxBuilder) {
                    // The viewer is launched only when the export produced a file. A null result
                    // leaves the dialog with nothing to open.
                    if (file != null) {
                        ExcelExportUtil.openExcelViewerApp(file);
                    }
                }

                @Override
                public void onNegativeButtonClick() {
                }
            }, null);

            utility.playSound(R.raw.payment_done);
            pd.cancel();
        }
    }


}
