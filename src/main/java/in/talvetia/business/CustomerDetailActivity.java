/*
 * Shows one stored customer, loaded from the CUSTOMER database by the "key" intent extra. From
 * here the user can edit, delete or save the customer as a device contact, call, email, open the
 * map, or start a new bill or estimate. isBillsVisible switches the screen between two modes: the
 * details scroll view with its two add buttons, or a BillsFragment listing bills or estimates. The
 * view buttons start a background read that fills a shared EBMainData list for the customer's
 * phone, and onPostExecute swaps in the fragment; onBackPressed swaps back. After an edit (request
 * code 100) the screen reloads and reports result 200 to its caller, as delete does.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.talvetia.business.Util.CustomerUtility;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.fragment.BillsFragment;
import in.talvetia.business.model.object.AddressEb;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BusinessEb;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.view.OnAlertBoxButtonClick;

import java.util.ArrayList;
import java.util.Collections;

public class CustomerDetailActivity extends BaseActivity {

    /**
     * Index 0 is checked before saving a contact on API 23 and above; request code 1 tags the
     * permission request.
     */
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.WRITE_CONTACTS};
    AdView adView;
    ScrollView scrollView;
    CustomerEb customerEb = null;
    String key, name;
    /**
     * isBillsVisible decides which menu items show, whether the fabs show, the title, and what
     * back does. isSucessFullyAdded comes from the "success" extra and defaults to false.
     */
    boolean isBillsVisible = false,isSucessFullyAdded;
    private String address;
    Toolbar toolbar;
    PeopleEb peopleEb;
    AddressEb billingAddressEb;
    String phoneNumber = "";
    BusinessEb businessEb;


    BillsFragment fragment;
    Button viewBillButton, viewEstimateButton;
    FloatingActionButton billAddButton, estimateAddButton;

    /**
     * Handles the toolbar menu items. It always returns false, so the click is reported as not
     * consumed.
     */
    Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_edit:
                    // Without a key there is no record to edit, so the item does nothing.
                    if (key == null) break;
                    Intent intent = new Intent(CustomerDetailActivity.this, AddCustomerActivity.class);
                    intent.putExtra("key", key);
                    // Request code 100 is the value onActivityResult checks before reloading after
                    // an edit.
                    startActivityForResult(intent,100);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case R.id.action_add_to_contact:
                    // Runtime permission checks exist only from API 23 on; older versions grant
                    // the permission at install, so the contact is added directly.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (checkSelfPermission(PERMISSIONS_CONTACT[0]) == PackageManager.PERMISSION_GRANTED)
                        {
                            addToContact();
                        }else {
                            requestPermissions(PERMISSIONS_CONTACT, 1);
                        }
                    }
                    else {
                        addToContact();
                    }
                    break;
                case R.id.action_delete:
                    new Utility(CustomerDetailActivity.this)
                            .createAlertBox("OK", "CANCEL", "", "Delete this customer ?", new OnAlertBoxButtonClick() {
                                @Override
                                public void onPositiveButtonClick(View v, AlertDialog.Builder dialogBuilder) {
                                    // The record is deleted only when a key exists, but result 200
                                    // and finish happen either way.
                                    if (key != null) {
                                        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
                                        snappyDbUtil.deleteAnItem(DbName.CUSTOMER.name(), key);
                                    }
                                    setResult(200, new Intent());
                                    finish();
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
     * Needs both a loaded customer and its people data; otherwise only a toast is shown.
     */
    private void addToContact() {
        if (customerEb != null && customerEb.getPeopleEb() != null)
            Utility.addUserToDeviceContact(this, customerEb.getPeopleEb());
        else Utility.showToast("No Information available!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // An ad is requested as soon as the layout is set, before the customer is loaded.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

        Intent intent = getIntent();
        // key is null when the extra is absent; the lookup in setValues then runs with a null key,
        // and the edit and delete handlers check for it.
        key = intent.getStringExtra("key");
        isSucessFullyAdded = getIntent().getBooleanExtra("success",false);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        viewBillButton = (Button) findViewById(R.id.view_bill_button);
        viewEstimateButton = (Button) findViewById(R.id.view_estimate_button);


        billAddButton = (FloatingActionButton) findViewById(R.id.fab);
        estimateAddButton = (FloatingActionButton) findViewById(R.id.estimate_fab);

        // setValues runs last because it writes into the buttons and views looked up above.
        setValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_edit);
        MenuItem deleteMenuItem = menu.findItem(R.id.action_delete);
        MenuItem addToContactMenuItem = menu.findItem(R.id.action_add_to_contact);
        // Edit, delete and add-to-contact show only in details mode. Each mode switch calls
        // invalidateOptionsMenu, which makes this method run again.
        menuItem.setVisible(!isBillsVisible);
        deleteMenuItem.setVisible(!isBillsVisible);
        addToContactMenuItem.setVisible(!isBillsVisible);
        return true;
    }

    private void setValues() {

        // A null result leaves every optional view as the layout defines it.
        customerEb = (CustomerEb) new SnappyDbUtil().getObjectFromKey(key, DbName.CUSTOMER.name(), CustomerEb.class);
        if (customerEb != null) {
            peopleEb = customerEb.getPeopleEb();
            businessEb = customerEb.getBusinessEb();
            billingAddressEb = customerEb.getBillingAddressEb();

            if(peopleEb!=null){
                name = peopleEb.getName();
                initValue(name, R.id.nameTV);
                getSupportActionBar().setTitle(name + "'s Details");

                // Html.fromHtml renders the name in bold inside the labels. For a name N, the
                // first label reads "View N's Bills & Report" with N in bold.
                viewBillButton.setText(Html.fromHtml("View <strong>" + name + "</strong>'s Bills & Report"));
                viewEstimateButton.setText(Html.fromHtml("View  <strong>" + name + "</strong>'s Estimates & Report"));

                phoneNumber = peopleEb.getPhone();
                initValue(phoneNumber, R.id.phoneTV);

                initValue(peopleEb.getEmail(),R.id.emailTV);

                // The stored GSTIN passes through CustomerUtility before display; initValue skips
                // the result if it is null or empty.
                initValue(CustomerUtility.newInstance().getGSTIN(customerEb.getGSTIN()), R.id.gstinTV);
            }

            if (billingAddressEb != null) {
                address = billingAddressEb.getFullAddress();
                // When no full address is stored, one is built from street, city, state, pincode
                // and country and then read again. If it is still null, the address layout keeps
                // its default visibility.
                if (address == null) {
                    billingAddressEb.setFullAddress(billingAddressEb.getStreet(), billingAddressEb.getCity(), billingAddressEb.getState(), billingAddressEb.getPincode(), billingAddressEb.getCountry());
                    address = billingAddressEb.getFullAddress();
                }
                if (address != null) {
                    findViewById(R.id.billingAddressLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.billingMapButton).setVisibility(View.VISIBLE);
                    setValueToTextView(R.id.billingAddressDetailTV, address);
                }
                // A positive longitude alone also shows the map button, even without an address
                // text.
                if (billingAddressEb.getLongitude() > 0) {
                    findViewById(R.id.billingMapButton).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void recreate() {
        super.recreate();
        setValues();
    }

    private void initValue(String value, int resourceId) {
        // Null and empty strings leave the view untouched, so only fields that have values are
        // filled and shown.
        if (value != null && !value.equals(""))
            setValueToTextView(resourceId, value);
    }

    private void setValueToTextView(int textViewId, String value) {
        TextView tv = (TextView) findViewById(textViewId);
        // The view is made visible as well as filled, because callers pass only values that should
        // be shown.
        tv.setVisibility(View.VISIBLE);
        tv.setText(value);
    }

    public void onAddNoteClick(View v) {
        Utility.showToast("Wait please");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the edit request (100) is handled: the record is reloaded, then 200 is reported to
        // the caller, the same code delete uses.
        if(requestCode==100){
            recreate();
            setResult(200, new Intent());
        }
    }

    public void onMapClick(View view) {

        if (view.getId() == R.id.billingMapButton) {
            // The button's visibility is the guard; setValues shows it only when an address text
            // or a positive longitude exists.
            if (findViewById(R.id.billingMapButton).getVisibility() == View.VISIBLE)
                Utility.showInMap(billingAddressEb.getLatitude(), billingAddressEb.getLongitude(), address);
        }
    }
    public void onPhoneClick(View view) {
        if (view.getId() == R.id.phoneTV) {
            if (peopleEb != null && peopleEb.getPhone() != null && !peopleEb.getPhone().equals("")) {
                Utility.callOnTHisNumber(peopleEb.getPhone());
            }
        }
    }
    public void onEmailClick(View view){

        if (view.getId() == R.id.emailTV) {
            if (peopleEb != null && peopleEb.getEmail() != null && !peopleEb.getEmail().equals("")) {
                Utility.sendEmailTo(peopleEb.getEmail());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In bills mode, back removes the fragment and restores the details view, fabs, menu and
        // title instead of leaving the screen.
        if (isBillsVisible) {
            isBillsVisible = false;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.commit();
            scrollView.setVisibility(View.VISIBLE);
            setVisibilityOfFabs(View.VISIBLE);
            invalidateOptionsMenu();
            getSupportActionBar().setTitle(name + "'s Details");
        } else {
            super.onBackPressed();
            // The reverse slide animation pairs with the left_in/left_out transition used when
            // opening child screens.
            overridePendingTransition(R.anim.right_out, R.anim.right_in);
        }
    }

    private void setVisibilityOfFabs(int visibility) {
        billAddButton.setVisibility(visibility);
        estimateAddButton.setVisibility(visibility);
    }

    public void onAddBillClicked(View view) {

        Intent intent = new Intent(this, CreateBillActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing CreateBillActivity on the back
        // stack instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Any view other than the estimate fab starts a bill. For example, the view with id fab
        // sends isBill true, and estimate_fab sends false.
        intent.putExtra("isBill", (view.getId() != R.id.estimate_fab));
        intent.putExtra("customer_key", key);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);

    }

    public void onViewBillClicked(View view) {


        showProgressDailog("Just in a second...");

        // Each click builds a new ReadDataAsync, because an AsyncTask instance can execute only
        // once; true selects bills.
        new ReadDataAsync().readDataFromDbTask.execute(true);

    }

    public void onViewEstimateClicked(View view) {
        showProgressDailog("Just in a second...");

        // false selects estimates, which are stored in and read from the estimate list.
        new ReadDataAsync().readDataFromDbTask.execute(false);
    }

    class ReadDataAsync {
        /**
         * doInBackground runs off the main thread and stores the list in the EBMainData singleton.
         * onPostExecute, on the main thread, reads it back, so the two halves share data through
         * that singleton rather than through a result value.
         */
        AsyncTask<Boolean, Void, Void> readDataFromDbTask = new AsyncTask<Boolean, Void, Void>() {

            boolean isBill = true;

            @Override
            protected Void doInBackground(Boolean... params) {
                // The flag is kept in a field so that onPostExecute knows which list and title to
                // use.
                isBill = params[0];

                // A null phone is replaced by "" before the lookup. Without a customer or its
                // people data the phone is null, which matches no bill.
                PeopleEb people = customerEb != null ? customerEb.getPeopleEb() : null;
                String phone = people == null ? null : people.getPhone() != null ? people.getPhone() : "";
                if(isBill)
                    EBMainData.getInstance().setBillsList(new SnappyDbUtil().getBillsOfFromDB(phone, isBill));
                else
                    EBMainData.getInstance().setEstimateList(new SnappyDbUtil().getBillsOfFromDB(phone, isBill));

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
                // The progress dialog opened by the click handler is closed first, whatever the
                // result.
                stopProgressDailog();
                String frameTitle = "";
                ArrayList<BillEb> list;
                if (isBill) {
                    frameTitle = "Bills";
                } else {
                    frameTitle = "Estimates";
                }
                if (isBill)
                    list = EBMainData.getInstance().getbillsList();
                else
                    list = EBMainData.getInstance().getEstimateList();

                // An empty list leaves the details view as it is and only shows a toast, such as
                // "No Estimates".
                if (list.size() > 0) {
                    // The shared list is sorted in place with BillEb.billsComparator before the
                    // fragment is created.
                    Collections.sort(list, BillEb.billsComparator);
                    scrollView.setVisibility(View.GONE);
                    // A new fragment is added on each successful read; onBackPressed removes the
                    // one held in the fragment field.
                    fragment = BillsFragment.newInstance(isBill);
                    isBillsVisible = true;
                    setVisibilityOfFabs(View.GONE);
                    invalidateOptionsMenu();

                    getSupportActionBar().setTitle(name + "'s " + frameTitle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.frame_layout, fragment);
                    transaction.commit();
                } else {
                    Utility.showToast("No " + frameTitle);
                }
            }
        };
    }
}
