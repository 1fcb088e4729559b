/*
 * Collects a customer's person, business, address, note and GSTIN details in one form and saves
 * them as a CustomerEb under a key in the CUSTOMER store of SnappyDbUtil. initLayout binds the
 * views and, when the starting intent carries a "key" extra, loads that customer into the fields;
 * onAddClick then rebuilds the object from the fields, saves it and hands the key back to the
 * caller through setResult. Map picks for the billing and shipping addresses pass an AddressEb
 * through the single "address" entry of the JUST_FOR_PASSING store: it is written before
 * LocationActivity starts, then read and deleted in onActivityResult. A contact picked from the
 * phone book fills name, phone, email and company, after READ_CONTACTS is granted on Android M and
 * above.
 */
package in.talvetia.business;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.AddressEb;
import in.talvetia.business.model.object.BusinessEb;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PeopleEb;

import java.util.HashMap;

public class AddCustomerActivity extends BaseActivity {

    EditText nameET;
    private EditText faxNumberET;
    /**
     * Request codes for the two map picks; onActivityResult uses them to choose which set of
     * address fields receives the returned address. Request code 1 belongs to the contact picker
     * and its permission request.
     */
    private static final int ADDRESS_REQUEST_CODE = 1000;
    private static final int SHIPPING_ADDRESS_REQUEST_CODE = 2000;
    private EditText emailTextView;
    private EditText vendorET;

    EditText companyNameET;
    String name;
    EditText phoneNumberET;
    private EditText websiteEditText;
    private EditText companyEmailET;
    EditText streetAddressET;
    EditText pinCodeET;
    Utility utility;
    AutoCompleteTextView stateET;
    AutoCompleteTextView cityET;

    //shipping data
    EditText shippingstreetAddressET;
    EditText shippingpinCodeET;
    AutoCompleteTextView shippingStateET;

    EditText gstinEditText;

    AutoCompleteTextView shippingCityET;

    CheckBox isBusinessCheckBox;
    CheckBox copyCheckBox;

    /**
     * Held addresses, set by loading a customer, a map pick, the copy box or getCustomerData;
     * getCustomerData takes their latitude and longitude when it rebuilds them from text.
     */
    AddressEb billingAddress;
    AddressEb shippingAddress;

    SnappyDbUtil snappyDbUtil;
    CustomerEb customerEb;
    PeopleEb peopleEb;
    BusinessEb businessEb;
    int newKey;
    /**
     * Key of the customer being edited, taken from the "key" extra; null when a new customer is
     * being added.
     */
    String intentKey;
    private Toolbar toolbar;
    private EditText noteET;
    private static String[] PERMISSIONS_CONTACT = {
            Manifest.permission.READ_CONTACTS
    };
    private Button showMoreLessButton;
    /**
     * Starts false, so the first tap on the show-more button reveals the extra section.
     */
    private boolean isShowingMoreDetails;
    AdView adView;

    /**
     * Saves the form only when the name field has text; every other field may be empty. The result
     * code tells the caller what happened: 100 for an edit of an existing key, 200 otherwise, with
     * the saved key in the "key" extra.
     */
    public void onAddClick(View view) {
        if (nameET.getText().toString() != null && nameET.getText().length() > 0) {

            Intent intent = new Intent();
            int action = 200;
            // A fresh key is fetched first and replaced by intentKey when an edit applies.
            String key = snappyDbUtil.getNewKey(DbName.CUSTOMER.name());
            // "needed" defaults to true. Example: with a "key" extra and no "needed" extra, action
            // becomes 100 and the stored customer is overwritten in place; with "needed" false the
            // same key is reused, but the result stays 200 and no "success" flag is sent.
            if (intentKey != null && getIntent().getBooleanExtra("needed", true)) {
                action = 100;
                key = intentKey;
                intent.putExtra("success", true);
            }
            if (!getIntent().getBooleanExtra("needed", true)) {
                key = intentKey;
            }
            // Also reassigns customerEb, billingAddress and shippingAddress on this activity.
            customerEb = getCustomerData(key);
            //export the data to Snappy data base
            snappyDbUtil.saveObjectFromKey(key, DbName.CUSTOMER.name(), customerEb);
            intent.putExtra("key", key);
            setResult(action, intent);

            //Track the event
            Reporter.event(tracker, "button_clicked", "Added customer successfully ", "");

            // track user
            HashMap<String, Object> hits = new HashMap<>();
            hits.put("Name", name);
            hits.put("Email", emailTextView.getText().toString());
            hits.put("Phone", phoneNumberET.getText().toString());
            hits.put("billingAddress", (billingAddress != null ? billingAddress.getFullAddress() : ""));
            hits.put("shippingAddress", shippingAddress != null ? shippingAddress.getFullAddress() : "");
            // Always reported as true, whether or not the details came from the contact picker.
            hits.put("isContact", true);
            Analytics.getInstance(this).reportProfile(hits);
            Analytics.getInstance(this).reportEvent("Customer Added Successfully");
            Utility.showToast("Added!");
            // finish runs after setResult, so the caller sees the result code and key chosen
            // above.
            finish();

        } else {
            Utility.showToast("Name is missing");
        }
    }

    /**
     * Builds a new CustomerEb from the current fields. An address is rebuilt from its text fields
     * only when its street is non-empty, keeping the point (latitude, longitude) of the one held.
     * Otherwise the address already held (loaded, picked on the map or copied) is kept, and it
     * stays null if there was none. Note and GSTIN are stored as typed, empty strings included.
     */
    private CustomerEb getCustomerData(String key) {
        customerEb = new CustomerEb();
        peopleEb = new PeopleEb(nameET.getText().toString(), emailTextView.getText().toString(), phoneNumberET.getText().toString());
        businessEb = new BusinessEb(companyNameET.getText().toString(), companyEmailET.getText().toString(), websiteEditText.getText().toString(), faxNumberET.getText().toString(), vendorET.getText().toString());
        if (streetAddressET.getText() != null && streetAddressET.getText().length() > 0) {
            // Example: a map pick at latitude 12.9, longitude 77.6 followed by an edit of the
            // street text saves the typed text with 12.9 and 77.6; an address typed with nothing
            // held gets 0 and 0.
            billingAddress = new AddressEb(streetAddressET.getText().toString(), cityET.getText().toString(), stateET.getText().toString(), pinCodeET.getText().toString(), "", null, billingAddress != null ? billingAddress.getLatitude() : 0, billingAddress != null ? billingAddress.getLongitude() : 0);
        }
        if (shippingstreetAddressET.getText() != null && shippingstreetAddressET.getText().length() > 0) {
            shippingAddress = new AddressEb(shippingstreetAddressET.getText().toString(), shippingCityET.getText().toString(), shippingStateET.getText().toString(), shippingpinCodeET.getText().toString(), "", null, shippingAddress != null ? shippingAddress.getLatitude() : 0, shippingAddress != null ? shippingAddress.getLongitude() : 0);
        }
        customerEb.setBillingAddressEb(billingAddress);
        customerEb.setShippAddressEb(shippingAddress);
        customerEb.setIsThisABusiness(isBusinessCheckBox.isChecked());
        customerEb.setBusinessEb(businessEb);
        customerEb.setPeopleEb(peopleEb);
        customerEb.setNote(noteET.getText().toString());
        customerEb.setGSTIN(gstinEditText.getText().toString());
        customerEb.setKey(key);
        return customerEb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        // snappyDbUtil must exist before initLayout, which reads the passing slot and the customer
        // store through it.
        snappyDbUtil = new SnappyDbUtil();
        utility = new Utility(this);
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        initLayout();

    }

    /**
     * The map button picks the billing address; any other view calling this picks the shipping
     * address.
     */
    public void onGoToMapClick(View v) {
        Intent intent = new Intent(this, LocationActivity.class);
        if (v.getId() == R.id.mapButton) {
            // Puts the current billing address in the shared slot before LocationActivity starts,
            // so both sides use the same "address" entry.
            putAddressToDb(billingAddress);
            startActivityForResult(intent, ADDRESS_REQUEST_CODE);
        } else {
            putAddressToDb(shippingAddress);
            startActivityForResult(intent, SHIPPING_ADDRESS_REQUEST_CODE);
        }
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked for the map cases, so a cancelled pick still replaces the held
        // address with whatever the slot holds.
        switch (requestCode) {
            // Passes a result coming back under code 200 on to this activity's own caller, only
            // when it carries data.
            case 200:
                if (data != null)
                    setResult(200, data);
                break;
            case ADDRESS_REQUEST_CODE:
                // Becomes null when the slot is empty; the text fields then keep what they showed.
                billingAddress = getAddressFromDb();
                // Deleting the slot stops a later initLayout from loading this address as the
                // billing address of another form.
                snappyDbUtil.deleteAnItem(DbName.JUST_FOR_PASSING.name(), "address");
                if (billingAddress != null) {
                    setAddressInView(billingAddress, streetAddressET, cityET, stateET, pinCodeET);
                }
                break;
            case SHIPPING_ADDRESS_REQUEST_CODE:
                shippingAddress = getAddressFromDb();
                snappyDbUtil.deleteAnItem(DbName.JUST_FOR_PASSING.name(), "address");
                if (shippingAddress != null) {
                    setAddressInView(shippingAddress, shippingstreetAddressET, shippingCityET, shippingStateET, shippingpinCodeET);
                }
                break;
            case 100:
                break;
            case 1:
                // Only a confirmed pick fills fields; a cancelled picker leaves the form as it
                // was.
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    ContentResolver cr = getContentResolver();
                    // Fields are set for each row the cursor returns, so with several rows the
                    // values of the last row win.
                    if (c.getCount() > 0) {
                        while (c.moveToNext()) {
                            String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            // An empty display name does not clear a name already typed.
                            if (name != null && !TextUtils.isEmpty(name))
                                nameET.setText(name);

                            // HAS_PHONE_NUMBER comes back as a numeric string; the phone, email
                            // and organization lookups all run only when it is above zero.
                            if (Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                                System.out.println("name : " + name + ", ID : " + contactId);

                                // get the phone number
                                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{contactId}, null);
                                // Each non-empty number overwrites the field, so the last phone of
                                // the contact is the one kept.
                                while (pCur.moveToNext()) {
                                    String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    System.out.println("phone" + phone);
                                    if (phone != null && !TextUtils.isEmpty(phone))
                                        phoneNumberET.setText(phone);
                                }
                                pCur.close();

                                // get email
                                Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
                                // As with phones, the last non-empty email of the contact ends up
                                // in the field.
                                while (emails.moveToNext()) {
                                    String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                    String emailType = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                                    if (email != null && !TextUtils.isEmpty(email))
                                        emailTextView.setText(email);
                                    System.out.println("Email " + email + " Email Type : " + emailType);
                                }
                                emails.close();

                                // Organization rows live in the generic Data table, so the query
                                // filters by both contact id and the organization MIME type.
                                String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                                String[] orgWhereParams = new String[]{contactId,
                                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                                Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null, orgWhere, orgWhereParams, null);
                                // Only the first organization row is read; an empty company leaves
                                // the company field as it was.
                                if (orgCur.moveToFirst()) {
                                    // Get company name.
                                    String orgName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                                    // Get job title.
                                    String title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                                    if (orgName != null && !TextUtils.isEmpty(orgName))
                                        companyNameET.setText(orgName);
                                }
                                orgCur.close();

                            }

                        }

                    }
                }
                break;
        }
    }

    /**
     * Reads the single "address" entry of JUST_FOR_PASSING, or returns null when no such entry
     * exists.
     */
    private AddressEb getAddressFromDb() {
        if (snappyDbUtil.isKeyExist("address", DbName.JUST_FOR_PASSING.name()))
            return (AddressEb) snappyDbUtil.getObjectFromKey("address", DbName.JUST_FOR_PASSING.name(), AddressEb.class);
        return null;
    }

    /**
     * Overwrites the one shared slot, so only one address can be in transit at a time.
     */
    private void putAddressToDb(AddressEb address) {
        snappyDbUtil.saveObjectFromKey("address", DbName.JUST_FOR_PASSING.name(), address);
    }

    /**
     * Copies street, city, state and pincode into the given fields; other AddressEb data such as
     * the point stays only in the object.
     */
    private void setAddressInView(AddressEb address, EditText streetAddressET, EditText cityET, AutoCompleteTextView stateET, EditText pinCodeET) {
        streetAddressET.setText(address.getStreet());
        cityET.setText(address.getCity());
        stateET.setText(address.getState());
        pinCodeET.setText(address.getPincode());
    }

    /**
     * Binds views in an order that matters: fields first, then the passing slot, then the customer
     * to edit, so an edited customer's saved addresses override a leftover slot entry.
     */
    public void initLayout() {
        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        showMoreLessButton = (Button) findViewById(R.id.showMoreDetailButton);
        if (toolbar != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            upArrow.setColorFilter(getResources().getColor(R.color.fourA), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
        toolbar.setTitle("Add Customer");
        toolbar.setTitleTextColor(getResources().getColor(R.color.fourA));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        companyNameET = (EditText) findViewById(R.id.companyEditText);
        phoneNumberET = (EditText) findViewById(R.id.phoneNumberEditText);
        nameET = (EditText) findViewById(R.id.nameEditText);
        websiteEditText = (EditText) findViewById(R.id.websiteEditText);
        emailTextView = (EditText) findViewById(R.id.emailEditText);
        faxNumberET = (EditText) findViewById(R.id.faxEditText);
        noteET = (EditText) findViewById(R.id.noteEditText);
        vendorET = (EditText) findViewById(R.id.vendorEditText);
        companyEmailET = (EditText) findViewById(R.id.companyEmailEditText);
        streetAddressET = (EditText) findViewById(R.id.streetNameEditText);
        pinCodeET = (EditText) findViewById(R.id.pinCodeEditText);

        stateET = (AutoCompleteTextView) findViewById(R.id.stateEditText);
        cityET = (AutoCompleteTextView) findViewById(R.id.cityNameEditText);

        shippingstreetAddressET = (EditText) findViewById(R.id.shippingstreetNameEditText);
        shippingpinCodeET = (EditText) findViewById(R.id.shippingpinCodeEditText);
        gstinEditText = (EditText) findViewById(R.id.gstinEditText);

        shippingStateET = (AutoCompleteTextView) findViewById(R.id.shippingstateEditText);
        shippingCityET = (AutoCompleteTextView) findViewById(R.id.shippingcityNameEditText);

        copyCheckBox = (CheckBox) findViewById(R.id.copycheckBox);
        isBusinessCheckBox = (CheckBox) findViewById(R.id.isBusinessCheckBox);
        // Checking the box makes shippingAddress the same object as the held billing address, not
        // a copy of the billing text fields, so billing text not yet saved is not copied.
        // Unchecking only re-shows shippingAddress, which after a copy is still the billing
        // object.
        copyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (billingAddress != null) {
                        shippingAddress = billingAddress;
                        setAddressInView(billingAddress, shippingstreetAddressET, shippingCityET, shippingStateET, shippingpinCodeET);

                    }
                } else {
                    if (shippingAddress != null) {
                        setAddressInView(shippingAddress, shippingstreetAddressET, shippingCityET, shippingStateET, shippingpinCodeET);
                    }
                }
            }
        });
        // Picks up an address left in the passing slot and shows it as the billing address.
        billingAddress = getAddressFromDb();
        if (billingAddress != null) {
            setAddressInView(billingAddress, streetAddressET, cityET, stateET, pinCodeET);
        }
        intentKey = getIntent().getStringExtra("key");
        if (intentKey != null) {
            // A missing customer yields null, and setValueInEditText then leaves the form empty.
            customerEb = (CustomerEb) (new SnappyDbUtil()).getObjectFromKey(intentKey, DbName.CUSTOMER.name(), CustomerEb.class);
            setValueInEditText();
        }
    }

    /**
     * Fills the form from customerEb and takes over its person, business and address objects, so a
     * later save keeps the stored latitude and longitude.
     */
    private void setValueInEditText() {
        if (customerEb != null) {
            peopleEb = customerEb.getPeopleEb();
            businessEb = customerEb.getBusinessEb();
            shippingAddress = customerEb.getShippAddressEb();
            billingAddress = customerEb.getBillingAddressEb();
            if (peopleEb != null) {
                initValue(peopleEb.getName(), nameET);
                initValue(peopleEb.getPhone(), phoneNumberET);
                initValue(peopleEb.getEmail(), emailTextView);
            }
            if (businessEb != null) {
                initValue(businessEb.getCompanyName(), companyNameET);
                initValue(businessEb.getCompanyEmail(), companyEmailET);
                initValue(businessEb.getCompanyFaxNumber(), faxNumberET);
                initValue(businessEb.getCompanyWebsite(), websiteEditText);
                initValue(businessEb.getCompanyVenderId(), vendorET);
            }
            if (billingAddress != null) {
                setAddressInView(billingAddress, streetAddressET, cityET, stateET, pinCodeET);
            }
            if (shippingAddress != null) {
                setAddressInView(shippingAddress, shippingstreetAddressET, shippingCityET, shippingStateET, shippingpinCodeET);
            }
            if (customerEb.getNote() != null) {
                String note = customerEb.getNote();
                if (note != null)
                    initValue(note, noteET);
            }
            // GSTIN is written even when empty, unlike the fields set through initValue.
            if (customerEb.getGSTIN() != null) {
                gstinEditText.setText(customerEb.getGSTIN());
            }
            // Restores the business flag saved by getCustomerData.
            isBusinessCheckBox.setChecked(customerEb.isThisABusiness());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the edit key when the activity is destroyed.
        intentKey = null;
    }

    /**
     * Skips null and empty values, so an empty stored value never clears text already in the
     * field.
     */
    private void initValue(String value, EditText field) {
        if (value != null && !value.equals(""))
            setValueToTextView(field, value);
    }

    private void setValueToTextView(EditText textView, String value) {
        textView.setText(value);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Create Customer");
    }

    /**
     * Toggles the extra section between VISIBLE and GONE and swaps the arrow icon and label to
     * match.
     */
    public void onShowMoreDetailClick(View view) {
        if (!isShowingMoreDetails) {
            isShowingMoreDetails = true;
            showMoreLessButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hardware_keyboard_arrow_up, 0, 0, 0);
            showMoreLessButton.setText("SHOW LESS DETAIL");
            findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
        } else {
            isShowingMoreDetails = false;
            showMoreLessButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hardware_keyboard_arrow_down, 0, 0, 0);
            showMoreLessButton.setText("SHOW MORE DETAIL");
            findViewById(R.id.more_layout).setVisibility(View.GONE);
        }
    }

    public void onGoToContact(View v) {
        // From Android M on, contacts need a runtime grant; below M the install-time permission is
        // enough and the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(PERMISSIONS_CONTACT[0])
                    == PackageManager.PERMISSION_GRANTED) {
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(pickContactIntent, 1);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            } else {
                // Uses request code 1, which onRequestPermissionsResult matches to open the picker
                // once access is granted.
                requestPermissions(PERMISSIONS_CONTACT, 1);

            }
        } else {
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(pickContactIntent, 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickContactIntent, 1);
                } else
                    Utility.showToast("This permission is needed for getting the contacts.");
            }
            break;
        }
    }
}
