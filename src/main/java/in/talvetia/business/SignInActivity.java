/*
 * Runs the first-run profile screen for a business. It collects the owner's name, business, phone,
 * email, address, website, tax id, logo and signature, saves them, and then opens HomeActivity2 by
 * one of three routes: restoring an external-storage backup, seeding sample records, or going
 * straight home when opened with the "edit" extra. onCreate pre-fills the form from the device
 * email and any saved images. onSignIn checks the required fields and hands off to saveAndProceed,
 * which chooses the route. On API 23 and up, each storage-dependent step is gated by its own
 * permission request code and resumes in onRequestPermissionsResult. A restore runs in
 * BackUpService and comes back through a local broadcast.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.Constant;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.AddressEb;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.NamePrice;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.model.object.TaxEb;
import in.talvetia.business.service.BackUpService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the Google API connection callbacks only so that buildGoogleApiClient can register
 * this activity on the client; the three callback bodies do nothing.
 */
public class SignInActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * The four permission request codes route one shared READ_EXTERNAL_STORAGE request back to the
     * step that asked for it: restore offer, logo, signature or sample seeding. They are separate
     * from the startActivityForResult codes 1, 2, 1000 and 23456 that onActivityResult sees.
     */
    private static final int PERMISSIONS_REQUEST_READ_SD_CARD = 2;
    private static final int PERMISSIONS_REQUEST_READ_SD_CARD_for_LOGO = 3;
    private static final int PERMISSIONS_REQUEST_READ_SD_CARD_for_SIGN = 4;
    private static final int PERMISSIONS_REQUEST_READ_SD_CARD_for_SAMPLE = 5;
    /**
     * Only element 0 is ever passed to checkSelfPermission, but the whole array goes to
     * requestPermissions, so any entry added here would also be requested.
     */
    private static String[] PERMISSIONS_SD_CARD = {Manifest.permission.READ_EXTERNAL_STORAGE};
    protected String name;
    protected EditText nameET;
    protected TextView currencyTextView, currencyFormatTextView;
    /**
     * email starts as "" but is overwritten in onCreate by the device lookup, which may give null.
     * onSignIn later replaces every one of these from the form fields.
     */
    protected String business, phone, email = "", address;
    protected String website = "";
    protected EditText businessNameET, phoneNumberEditText, emailTextView, websiteEditText;
    protected ImageView logoImageView, signatureImageView;
    /**
     * Hold the last decoded images. They stay null when the files are absent or cannot be decoded.
     */
    protected Bitmap logoBitmap, signatureBitmap;
    /**
     * file and fileSignature point at logo.png and sign.png in the images folder and are set once
     * in onCreate. The logo and signature flows and onActivityResult all read them. dir is not
     * assigned here.
     */
    protected File file, fileSignature, dir;
    protected Tracker tracker;
    protected Utility utility;
    protected EditText addressEditText;

    protected Button doneButton;
    protected EditText tinEditText;
    private Context context;
    /**
     * Static so that the static saveDefaultValuesInApp can reach it. It is created in each
     * onCreate and nulled in onDestroy, so seeding works only while an instance of this screen is
     * alive.
     */
    protected static SnappyDbUtil snappyDbUtil;
    /**
     * Set only by onSkipClicked; no other method shown here reads it.
     */
    protected boolean isSkip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_new);
        // The application context is kept for Utility, analytics and intents that must not hold on
        // to the activity.
        context = getApplicationContext();

        utility = new Utility(context);


        // The client is created here with the location API; the empty callbacks below mean
        // connection events have no effect on this screen.
        buildGoogleApiClient();

        // Replaces the shared static database helper on every creation of this activity.
        snappyDbUtil = new SnappyDbUtil();
        // Obtain the shared Tracker instance.
        EBApp application = (EBApp) getApplication();
        tracker = application.getTracker(
                EBApp.TrackerName.APP_TRACKER);

        // May return null. In that case neither the name guess nor the email field is filled, and
        // the fields stay empty for the user.
        email = utility.getEmailAddressFromDevice();

        if (email != null) {
            name = utility.getName(email);
        }

        // Must run before the image loading below, because that code writes into logoImageView and
        // signatureImageView, which are only found here.
        initView();


        // Images live under TalveTia/Images on external storage. The result of mkdirs is not
        // checked, so a failure shows only as missing logo and signature files.
        File externalDir = Environment.getExternalStorageDirectory();
        File imagesDir = new File(externalDir.getAbsolutePath() + "/TalveTia/Images");
        if (!imagesDir.isDirectory()) {
            imagesDir.mkdirs();
        }

        // BitmapFactory.decodeFile returns null for a missing or unreadable file, so the image
        // views keep their layout default unless a saved logo or signature exists.
        file = new File(imagesDir, "logo.png");
        logoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (logoBitmap != null) {
            logoImageView.setImageBitmap(logoBitmap);
        }
        fileSignature = new File(imagesDir, "sign.png");
        signatureBitmap = BitmapFactory.decodeFile(fileSignature.getAbsolutePath());
        if (signatureBitmap != null) {
            signatureImageView.setImageBitmap(signatureBitmap);
        }


        // The name and email are applied after initView so the views exist. A null check guards
        // each value because the device lookup may fail.
        utility.setStatusBarColor(this, R.color.black_20);
        if (name != null) {
            nameET.setText(name);
        }
        if (email != null) {
            emailTextView.setText(email);
        }

    }

    /**
     * Binds every form view, tints the done button's icon, and wires the click handlers for the
     * image pickers, currency choice, payment methods and the help screens.
     */
    private void initView() {

        businessNameET = (EditText) findViewById(R.id.businessNameEditText);
        nameET = (EditText) findViewById(R.id.nameEditText);

        currencyTextView = (TextView) findViewById(R.id.currencyTextView);
        currencyFormatTextView = (TextView) findViewById(R.id.currencyFormatTextView);

        phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);

        websiteEditText = (EditText) findViewById(R.id.websiteEditText);
        emailTextView = (EditText) findViewById(R.id.emailEditText);
        addressEditText = (EditText) findViewById(R.id.addresstextView);
        tinEditText = (EditText) findViewById(R.id.tanEditText);
        logoImageView = (ImageView) findViewById(R.id.imageViewLogo);
        signatureImageView = (ImageView) findViewById(R.id.imageViewSignature);
        doneButton = (Button) findViewById(R.id.doneButton);
        // Index 0 of getCompoundDrawables is the left drawable. The layout must give doneButton a
        // left icon, or wrap receives null.
        Drawable leftDrawable = doneButton.getCompoundDrawables()[0];
        Drawable wrappedDrawable = DrawableCompat.wrap(leftDrawable);
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.yellow));

        findViewById(R.id.imageViewLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogoClick(view);
            }
        });
        // The signature picker is started from the sign_id view, while the logo picker is attached
        // to the logo image view itself.
        findViewById(R.id.sign_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignatureClick(view);

            }
        });

        // The currency symbol comes from EBApp.CURRENCY and is refreshed again in onResume, so a
        // choice made on the currency selection screen shows up when the user returns here.
        currencyTextView.setText(getString(R.string.currency) + " (" + EBApp.CURRENCY + ")");
        // The label shows a sample amount in the active grouping. When isCurrencyFormatOfTwo is
        // true, the sample is "10.00.000", otherwise "100.000.000". For example, with a CURRENCY
        // of "$" and the flag true, the suffix reads " ($10.00.000)".
        currencyFormatTextView.setText(getString(R.string.currecy_format) + " (" + EBApp.CURRENCY
                + (Utility.isCurrencyFormatOfTwo ? "10.00.000" : "100.000.000") + ")");

        currencyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(ActivityOfaFragment.getIntent(SignInActivity.this, ActivityOfaFragment.CURRENCY_SELECTION));
            }
        });
        currencyFormatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                // The pre-checked row follows the current flag: index 0 when isCurrencyFormatOfTwo
                // is true and 1 when it is false. The options are listed in that same order.
                builder.setSingleChoiceItems(new CharSequence[]{EBApp.CURRENCY + "10.00.000", EBApp.CURRENCY + "100.000.000"}, Utility.isCurrencyFormatOfTwo ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Selecting row 0 sets the flag true and row 1 sets it false. The static
                        // flag is updated first, so the save on the next line and the relabel both
                        // see the new value.
                        Utility.isCurrencyFormatOfTwo = (i == 0);
                        utility.saveBooleanData(Utility.isCurrencyFormatOfTwo, EbKeys.CURRENCY_FORMAT.name());
                        dialogInterface.cancel();
                        // This label uses the literal "Currency Format (" prefix, the same text
                        // onResume writes, instead of the string resource used in initView.
                        currencyFormatTextView.setText("Currency Format (" + EBApp.CURRENCY
                                + (Utility.isCurrencyFormatOfTwo ? "10.00.000" : "100.000.000") + ")");
                    }
                });
                builder.create().show();
            }
        });
        findViewById(R.id.payment_methods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignInActivity.this, ActivityOfaFragment.class);
                intent.putExtra("which_one", ActivityOfaFragment.PAYMENT);
                // Request code 23456 is not handled in onActivityResult's switch, so returning
                // from the payment screen changes nothing here.
                startActivityForResult(intent, 23456);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });
        findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignInActivity.this, FAQActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });

        findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignInActivity.this, AboutTalveTiaActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        findViewById(R.id.customer_care).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignInActivity.this, CustomerCareActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }

    /**
     * Only builds the client, registering this activity for both connection callbacks.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Handler for the sign-in button, presumably bound from the layout since no listener is set in
     * initView. Name, website and tax id are optional. Business name, phone, address and email are
     * checked in that order, and only the first empty one gets a toast before returning.
     */
    public void onSignIn(View v) {

        name = nameET.getText().toString();
        business = businessNameET.getText().toString();
        email = emailTextView.getText().toString();
        address = addressEditText.getText().toString();
        phone = phoneNumberEditText.getText().toString();
        website = websiteEditText.getText().toString();
        // getText().toString() never yields null, so each null test always passes. Only an exactly
        // empty string is rejected; a value of spaces alone is accepted.
        if (business != null && business.equals("")) {
            utility.showToast(getString(R.string.error_message_on_not_filling_business_name));
            return;
        } else if (phone != null && phone.equals("")) {
            utility.showToast(getString(R.string.phone_number_missing));
            return;
        } else if (address != null && address.equals("")) {
            utility.showToast(getString(R.string.please_write_address));
            return;
        } else if (email != null && email.equals("")) {
            utility.showToast(getString(R.string.please_write_email));
            return;
        }

        // Reached only when all four required fields are non-empty. The keyboard is hidden
        // afterwards, even though saveAndProceed may already have finished the activity.
        saveAndProceed();
        utility.hideKeyBoard(nameET);

    }

    GoogleApiClient mGoogleApiClient;

    /**
     * Refreshes both currency labels after returning from the currency screen, logs the screen
     * view, and listens for the restore-complete broadcast. The receiver is registered only while
     * the activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currencyTextView.setText("Currency (" + EBApp.CURRENCY + ")");
        currencyFormatTextView.setText("Currency Format (" + EBApp.CURRENCY
                + (Utility.isCurrencyFormatOfTwo ? "10.00.000" : "100.000.000") + ")");
        Reporter.screenView(tracker, "SignUp");
        LocalBroadcastManager.getInstance(this).registerReceiver(restoreBroadcastReceiver, new IntentFilter("intent_backup_complete"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. A completion broadcast sent while the screen is
        // paused is not delivered to this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restoreBroadcastReceiver);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Persists the profile through Utility under fixed keys and reports it to analytics. It then
     * picks exactly one route, since the three conditions below cover every combination of backup
     * present and the "edit" extra exactly once: backup found and not editing gives the restore
     * offer; editing goes straight home; no backup and not editing seeds sample data.
     */
    private void saveAndProceed() {
        utility.saveStringData(name, "name");
        utility.saveStringData(email, "email_address");
        utility.saveStringData(business, "business_name");
        utility.saveStringData(address, "address");
        utility.saveStringData(website, "website_address");
        utility.saveStringData(phone, "phone");
        utility.saveStringData(address, "address");
        // The tax id is read straight from its field, because onSignIn does not copy it into a
        // member.
        utility.saveStringData(tinEditText.getText().toString(), "tan");


        // The same profile values go to the analytics profile under the display keys used here,
        // separate from the Utility keys above.
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("Name", name);
        userInfo.put("Email", email);
        userInfo.put("Phone", phone);
        userInfo.put("address", address);
        userInfo.put("business", business);
        userInfo.put("website", website);
        userInfo.put("tin", tinEditText.getText().toString());

        Analytics.getInstance(context).reportProfile(userInfo);

        // Builds a plain-text device description: kernel version, build incremental, Android
        // release and SDK level, device, model and product. It is appended to the HTML-style
        // summary sent as the registration event label.
        String model = "Device Info:\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        model += "\n OS API Level: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        model += "\n Device: " + Build.DEVICE;
        model += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
        // The phone entry is read back from Utility under "phone" rather than from the local
        // variable, so it reflects what saveStringData stored just above.
        String mailData = "New Business Details <br><br>Business Name - " + business + "<br>name - " + name
                + "<br>TIN - " + tinEditText.getText().toString() + "<br>Email - " + email + "<br>Website- " +
                website + "<br> Address - " + address + "<br> phone - " + utility.getSavedString("phone") + "<br> Mobile specs Model: " + model;
        Reporter.event(tracker, "user_registered", "create_my_account : " + mailData, "");
        // The user-registered push is sent only when the analytics helper provides a client;
        // otherwise it is skipped silently.
        if (Analytics.getInstance(context).getCleverTap() != null)
            Analytics.getInstance(context).getCleverTap().event.push("User Registered");
        File externalDir = Environment.getExternalStorageDirectory();
        // Only the existence of the Backup folder is tested here; whether it holds usable data is
        // decided later by the restore service.
        boolean isBackupExist = new File(externalDir.getAbsolutePath() + "/TalveTia/Backup").exists();

        boolean isFromSetting = getIntent().getBooleanExtra("edit", false);

        // A backup folder leads to the restore offer only when not opened with the "edit" extra;
        // with that extra neither restore nor sample data runs and home opens at once. On API 23 and up
        // READ_EXTERNAL_STORAGE is a runtime permission, so when it is missing the next step waits
        // for onRequestPermissionsResult.
        if (isBackupExist && !isFromSetting) {
            // Below API 23 the storage permission is granted at install, so the dialog opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(PERMISSIONS_SD_CARD[0]) == PackageManager.PERMISSION_GRANTED) {
                    showRestoreDailog();
                } else {
                    requestPermissions(PERMISSIONS_SD_CARD, PERMISSIONS_REQUEST_READ_SD_CARD);
                }
            } else {
                showRestoreDailog();
            }
        } else if (isFromSetting) {
            startActivity(new Intent(context, HomeActivity2.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            finish();
        }


        // The permission request uses the sample-specific code, so that when access is granted,
        // onRequestPermissionsResult seeds the data and continues.
        if (!isBackupExist && !isFromSetting) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(PERMISSIONS_SD_CARD[0]) == PackageManager.PERMISSION_GRANTED) {
                    saveSampleDbAndGo();
                } else {
                    requestPermissions(PERMISSIONS_SD_CARD, PERMISSIONS_REQUEST_READ_SD_CARD_for_SAMPLE);
                }
            } else {
                saveSampleDbAndGo();
            }

        }
    }

    /**
     * Seeds the sample records, logs onboarding, and starts the backup alarm before going home.
     * The finish call removes this screen from the back stack.
     */
    private void saveSampleDbAndGo() {
        saveDefaultValuesInApp();
        Analytics.getInstance(context).reportEvent("On boarding Successfully");
        // A separate no-argument Utility is created here for the alarm call. It shadows the
        // context-built field only inside this method.
        Utility utility= new Utility();
        utility.startAlarmForBackup();
        startActivity(new Intent(context, HomeActivity2.class));
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }

    /**
     * Writes starter records into the ITEMS, CUSTOMER, TAX and DISCOUNT tables. Each record first
     * gets a fresh key from getNewKey for its table, stores that key on itself, and is saved under
     * it. It needs the static snappyDbUtil to be set, which holds only between this activity's
     * onCreate and onDestroy.
     */
    public static void saveDefaultValuesInApp() {
        ItemEb itemEb = new ItemEb();
        itemEb.setName("Sample Item/Product/Service ");
        itemEb.setPrice(100);
        itemEb.setUnit("unit");
        itemEb.setQuantity(1);
        String key = snappyDbUtil.getNewKey(DbName.ITEMS.name());
        itemEb.setKey(key);
        snappyDbUtil.saveObjectFromKey(key, DbName.ITEMS.name(), itemEb);


        // The second sample item carries one 5 discount and one 12 VAT entry, and both are flagged
        // exclusive. It shows how an item can hold its own discount and tax lists.
        itemEb = new ItemEb();
        itemEb.setName("Item |discount and TAX");
        itemEb.setPrice(1000);
        itemEb.setUnit("piece");
        ArrayList<DiscountEb> discountEbArrayList = new ArrayList<>();
        discountEbArrayList.add(new DiscountEb("BIG Discount", 5, false, 0, false));
        itemEb.setDiscountEbArrayList(discountEbArrayList);
        ArrayList<DiscountEb> taxEbArrayList = new ArrayList<>();
        taxEbArrayList.add(new DiscountEb("VAT", 12, false, 0, false));
        itemEb.setTaxEbArrayList(taxEbArrayList);
        itemEb.setIsTaxExclusive(true);
        itemEb.setIsDiscountExclusive(true);
        itemEb.setQuantity(1);
        key = snappyDbUtil.getNewKey(DbName.ITEMS.name());
        itemEb.setKey(key);
        snappyDbUtil.saveObjectFromKey(key, DbName.ITEMS.name(), itemEb);


        // The third item has a base price of 100 with three alternative price points (200, 300,
        // 400) and three add-ons (20, 50, 100).
        itemEb = new ItemEb();
        itemEb.setName("Sample Item 1 | multiple price");
        itemEb.setPrice(100);
        itemEb.setUnit("piece");
        ArrayList<NamePrice> namePriceArrayList = new ArrayList<>();
        namePriceArrayList.add(new NamePrice("Price 1", 200));
        namePriceArrayList.add(new NamePrice("Price 2", 300));
        namePriceArrayList.add(new NamePrice("Price 3", 400));
        itemEb.setPricePointArrayList(namePriceArrayList);
        ArrayList<NamePrice> modifierArrayList = new ArrayList<>();
        modifierArrayList.add(new NamePrice("Add on 1", 20));
        modifierArrayList.add(new NamePrice("Add on 2", 50));
        modifierArrayList.add(new NamePrice("Add on 3", 100));
        itemEb.setModifiersArrayList(modifierArrayList);
        itemEb.setQuantity(1);

        key = snappyDbUtil.getNewKey(DbName.ITEMS.name());
        itemEb.setKey(key);
        snappyDbUtil.saveObjectFromKey(key, DbName.ITEMS.name(), itemEb);


        // The fourth item is saved with a price of 0.
        itemEb = new ItemEb();
        itemEb.setName("Item | new pricing");
        itemEb.setPrice(0);
        itemEb.setUnit("unit");
        itemEb.setQuantity(1);
        key = snappyDbUtil.getNewKey(DbName.ITEMS.name());
        itemEb.setKey(key);
        snappyDbUtil.saveObjectFromKey(key, DbName.ITEMS.name(), itemEb);


        CustomerEb customerEb = new CustomerEb();

        customerEb.setPeopleEb(new PeopleEb("Customer", "billinfo@sample.example", "09999999999"));
        key = snappyDbUtil.getNewKey(DbName.CUSTOMER.name());
        customerEb.setKey(key);
        snappyDbUtil.saveObjectFromKey(key, DbName.CUSTOMER.name(), customerEb);


        TaxEb taxEb;
        // Constant.taxNames and Constant.taxRates are read as parallel arrays by the same index.
        // taxRates must be at least as long as taxNames, or the loop throws; one TAX record is
        // saved per name.
        for (int i = 0; i < Constant.taxNames.length; i++) {
            taxEb = new TaxEb(Constant.taxNames[i], Constant.taxRates[i], false);
            key = snappyDbUtil.getNewKey(DbName.TAX.name());
            taxEb.setKey(key);
            snappyDbUtil.saveObjectFromKey(key, DbName.TAX.name(), taxEb);
        }
        // Uses the application context from EBApp because this method is static and has no
        // activity of its own.
        new Utility(EBApp.getContext()).saveBooleanData(false, "isGSTadded");


        // Two standalone discounts are stored in the DISCOUNT table: 20 named "BUMPER SALES" and
        // 30 named "30% OFF".
        DiscountEb discountEb = new DiscountEb("BUMPER SALES", 20, false, 0, false);
        key = snappyDbUtil.getNewKey(DbName.DISCOUNT.name());
        discountEb.setKey(key);

        snappyDbUtil.saveObjectFromKey(key, DbName.DISCOUNT.name(), discountEb);


        discountEb = new DiscountEb("30% OFF", 30, false, 0, false);
        key = snappyDbUtil.getNewKey(DbName.DISCOUNT.name());
        discountEb.setKey(key);

        snappyDbUtil.saveObjectFromKey(key, DbName.DISCOUNT.name(), discountEb);


    }

    /**
     * Request code 1000 brings control back to onActivityResult, which reads the picked address
     * from the database and not from the result intent.
     */
    public void onGoToMapClick(View view) {
        startActivityForResult(new Intent(this, LocationActivity.class), 1000);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Returns the AddressEb stored under the key "address" in the JUST_FOR_PASSING table, or null
     * when that key is absent.
     */
    private AddressEb getAddressFromDb() {
        AddressEb addressEb = null;
        if (snappyDbUtil.isKeyExist("address", DbName.JUST_FOR_PASSING.name())) {
            addressEb = (AddressEb) snappyDbUtil.getObjectFromKey("address", DbName.JUST_FOR_PASSING.name(), AddressEb.class);
        }
        return addressEb;
    }

    /**
     * Copies the four address parts into the given views; addressEb must be non-null.
     */
    private void setAddressInView(AddressEb addressEb, EditText streetAddressEditText, EditText cityEditText, AutoCompleteTextView stateTextView, EditText pinCodeEditText) {
        streetAddressEditText.setText(addressEb.getStreet());
        cityEditText.setText(addressEb.getCity());
        stateTextView.setText(addressEb.getState());
        pinCodeEditText.setText(addressEb.getPincode());
    }

    /**
     * Request codes: 1000 fills the address field from the shared table when an entry exists; 1
     * and 2 reload the logo or signature from their fixed files. resultCode is not consulted, so
     * the image is re-decoded even when the editor was cancelled. If the file is missing, the
     * decoded bitmap is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1000:
                //address picked on the map
                AddressEb addressEb = getAddressFromDb();
                if (addressEb != null) {
                    addressEditText.setText(addressEb.getFullAddress());
                }
                break;
            case 1:
                //for  logo
                logoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                logoImageView.setImageBitmap(logoBitmap);
                break;
            case 2:
                //for signature
                signatureBitmap = BitmapFactory.decodeFile(fileSignature.getAbsolutePath());
                signatureImageView.setImageBitmap(signatureBitmap);
                break;

        }

    }


    /**
     * Starts the backup alarm first, then runs the same save-and-route flow as sign-in, but
     * without the required-field checks in onSignIn.
     */
    public void onSkipClicked(View view) {
        isSkip = true;
        Utility utility= new Utility();
        utility.startAlarmForBackup();
        saveAndProceed();

    }

    /**
     * Opens home unless the launching intent carries "fromSetting" set to true; in both cases this
     * screen is finished.
     */
    public void onContinueClick(View v) {

        if (getIntent() != null && !getIntent().getBooleanExtra("fromSetting", false)) {
            startActivity(new Intent(this, HomeActivity2.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
        finish();
    }


    /**
     * On API 23 and up, a missing storage permission delays the logo flow until
     * onRequestPermissionsResult gets code 3.
     */
    public void onLogoClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(PERMISSIONS_SD_CARD[0]) == PackageManager.PERMISSION_GRANTED) {
                goFOrLogo();

            } else {
                requestPermissions(PERMISSIONS_SD_CARD, PERMISSIONS_REQUEST_READ_SD_CARD_for_LOGO
                );
            }

        } else {
            goFOrLogo();
        }

    }

    /**
     * When logo.png exists, a View/Change chooser opens and the path is passed to the editor.
     * Otherwise the chooser is built but not shown, and the editor starts at once with request
     * code 1 and no path.
     */
    private void goFOrLogo() {
        final Intent intent = new Intent(this, ImageCreationActivity.class);
        if (file != null && file.exists()) {
            intent.putExtra("path", file.getAbsolutePath());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] option = new String[]{"View", "Change"};
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        Intent viewIntent = new Intent(SignInActivity.this, ShowImageActivity.class);
                        viewIntent.putExtra("path", file.getAbsolutePath());
                        startActivity(viewIntent);
                        break;
                    case 1:
                        startActivityForResult(intent, 1);
                        break;
                }
                // The transition is applied after either choice, so both the viewer and the editor
                // slide in.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        AlertDialog dialog = builder.create();
        if (file != null && file.exists()) {
            dialog.show();
        } else {
            startActivityForResult(intent, 1);
        }


    }

    /**
     * Works like the logo flow for sign.png, using the signature drawing screen and request code
     * 2. It also applies the slide transition on the direct launch when no signature file exists.
     */
    private void goForSignature() {
        final Intent intent = new Intent(this, DrawSignatureActivity.class);
        if (fileSignature != null && fileSignature.exists()) {
            intent.putExtra("path", fileSignature.getAbsolutePath());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] option = new String[]{"View", "New Sign"};
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i) {
                    case 0:
                        Intent viewIntent = new Intent(SignInActivity.this, ShowImageActivity.class);
                        viewIntent.putExtra("path", fileSignature.getAbsolutePath());
                        startActivity(viewIntent);
                        break;
                    case 1:
                        startActivityForResult(intent, 2);
                        break;
                }
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        AlertDialog dialog = builder.create();
        if (fileSignature != null && fileSignature.exists()) {
            dialog.show();
        } else {
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }

    }

    /**
     * On API 23 and up, a missing storage permission delays the signature flow until
     * onRequestPermissionsResult gets code 4.
     */
    public void onSignatureClick(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(PERMISSIONS_SD_CARD[0]) == PackageManager.PERMISSION_GRANTED) {
                goForSignature();

            } else {
                requestPermissions(PERMISSIONS_SD_CARD, PERMISSIONS_REQUEST_READ_SD_CARD_for_SIGN
                );
            }

        } else {
            goForSignature();
        }

    }
    /**
     * Reveals the extra fields and hides the button that revealed them, so this can only happen
     * once per screen instance.
     */
    public void onShowMoreDetailClick(View view) {
        findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.showMoreDetailButton).setVisibility(View.GONE);

    }

    /**
     * Each granted code resumes the step that asked for it. A denial, or an empty result array
     * from a cancelled request, only shows a toast, so nothing else happens until the user acts
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_SD_CARD:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showRestoreDailog();
                } else {
                    utility.showToast("This permission is needed for restoring the data from SD card");
                }
                break;

            case PERMISSIONS_REQUEST_READ_SD_CARD_for_LOGO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goFOrLogo();
                } else {
                    utility.showToast("This permission is needed for accessing logo from your phone.");
                }
                break;
            case PERMISSIONS_REQUEST_READ_SD_CARD_for_SIGN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goForSignature();

                } else {
                    utility.showToast("This permission is needed for saving sign on your phone");
                }
                break;
            // If the sample permission is denied, the user stays on this screen with the profile
            // already saved and no sample data.
            case PERMISSIONS_REQUEST_READ_SD_CARD_for_SAMPLE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveSampleDbAndGo();

                } else {
                    utility.showToast("This permission is needed for saving data on your phone");
                }
                break;

        }

    }


    /**
     * Created only when RESTORE is tapped. The broadcast receiver and onDestroy both check it for
     * null before cancelling it.
     */
    ProgressDialog pd;

    /**
     * Offers to restore the found backup. RESTORE shows a progress dialog that cannot be
     * cancelled, and starts BackUpService with isBackUp set to false. NO and CLOSE both seed
     * sample data and go home instead.
     */
    public void showRestoreDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Back Up data found. Restore now.");
        builder.setTitle("RESTORE NOW ");
        builder.setPositiveButton("RESTORE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pd = new ProgressDialog(SignInActivity.this);
                pd.setMessage("Restoring please wait...");
                pd.setCancelable(false);
                pd.show();
                // The service is started with the application context, and completion arrives only
                // through the "intent_backup_complete" local broadcast handled by
                // restoreBroadcastReceiver.
                Intent intent = new Intent(getApplicationContext(), BackUpService.class);
                intent.putExtra("isBackUp", false);
                startService(intent);
            }
        });
        builder.setNeutralButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveDummyDataAndMove();
            }
        });

        builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveDummyDataAndMove();
            }
        });
        builder.create().show();
    }

    /**
     * Seeds the sample records and opens home. The finish call removes this screen from the back
     * stack.
     */
    private void saveDummyDataAndMove() {
        saveDefaultValuesInApp();
        startActivity(new Intent(this, HomeActivity2.class));
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }


    /**
     * Handles the restore-complete broadcast: it closes the progress dialog if it is open, logs
     * onboarding, confirms with a toast and moves to home.
     */
    BroadcastReceiver restoreBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }
            Analytics.getInstance(getApplicationContext()).reportEvent("On boarding Successfully");
            Utility.showToast("Congrats! Restore successful");
            startActivity(new Intent(getApplicationContext(), HomeActivity2.class));
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    };

    /**
     * Closes a progress dialog that is still open so it does not outlive the activity. The static
     * database helper is then nulled, so saveDefaultValuesInApp cannot run until another instance
     * of this screen is created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pd != null && pd.isShowing()) {
            pd.cancel();
            pd = null;
        }
        snappyDbUtil = null;

    }
}
