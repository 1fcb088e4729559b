/*
 * Shows the billing settings screen. Each switch is loaded from a saved boolean under an EbKeys
 * name and writes its new state back under that same key as soon as it is toggled. Text labels
 * show the invoice prefix, the starting invoice number, the next bill number from
 * Utility.getBillNumber and the stock-notification threshold. Tapping those rows opens dialogs
 * that check the input, save it through Utility and then re-read the labels, so the screen mirrors
 * what was stored. Results that carry a "text" extra are saved as a customer note or as terms
 * text, chosen by request code.
 */
package in.talvetia.business.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import in.talvetia.business.BaseActivity;
import in.talvetia.business.EBApp;
import in.talvetia.business.R;
import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.broadcast.ItemStockBroadcast;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.view.OnAlertBoxButtonClick;

public class BillingSettingActivity extends BaseActivity{
    /**
     * Set to this activity at the start of onCreate and used to build the Utility and to inflate
     * dialog views; it is null until onCreate runs.
     */
    Context mContext;
    Utility utility;
    Resources resources;
    Toolbar toolbar;
    /**
     * Each switch is tied to one EbKeys boolean. Both its initial state and its listener in
     * onCreate use that same key, so changing one key means changing both places.
     */
    private SwitchCompat paidPrefferedChargescheckBox;
    private SwitchCompat shippingCheckBox;
    private SwitchCompat adjustmentCheckBox;
    private SwitchCompat discountCheckBox;
    private SwitchCompat trackInverntoryCheckBox;
    private SwitchCompat convertDue2DilivCheckBox;
    private SwitchCompat includeTimeCheckBox;
    private SwitchCompat showInventoryAfterSaleCheckBox;
    private SwitchCompat printOnSendCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they return null and
        // the casts and setChecked calls fail.
        setContentView(R.layout.activity_bills_settings);
        mContext=this;
        utility=new Utility(mContext);
        resources=getResources();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar installed it on
        // the line above; reordering these calls would make this return null.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Billing");
        // The toolbar's up arrow calls onBackPressed, so it uses the same slide-out animation as
        // the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String[] settingList = {"More settings: ", "Select sms format", getResources().getString(R.string.termscondition), getResources().getString(R.string.note), "Add Logo and Signature", "Bill Status","PDF Settings","Backup"};
        utility = new Utility(mContext);
        shippingCheckBox = (SwitchCompat) findViewById(R.id.shippingChargescheckBox);
        adjustmentCheckBox = (SwitchCompat) findViewById(R.id.adjustmentChargescheckBox);
        discountCheckBox = (SwitchCompat) findViewById(R.id.discountcheckBox);
        trackInverntoryCheckBox = (SwitchCompat) findViewById(R.id.trackInSaleCheckBox);
        convertDue2DilivCheckBox = (SwitchCompat) findViewById(R.id.deliverycheckBox);
         includeTimeCheckBox = (SwitchCompat) findViewById(R.id.timecheckBox);
         printOnSendCheckBox = (SwitchCompat) findViewById(R.id.printOnSendCheckBox);
                 paidPrefferedChargescheckBox = (SwitchCompat) findViewById(R.id.paidPrefferedChargescheckBox);
                 showInventoryAfterSaleCheckBox = (SwitchCompat) findViewById(R.id.showInventoryAfterSaleCheckBox);
        // All saved states are applied before any listener is attached, so these setChecked calls
        // cannot fire a save on load. The defaults are true for inventory-on-sale, paid, shipping,
        // discount and adjustment, and false for print-on-send.
        showInventoryAfterSaleCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_TRACK_INVENTORY_ON_SALE.name(), true));
        paidPrefferedChargescheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_DEFAULT_PAID_IN_BILLING.name(), true));
        shippingCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_SHIPPING_CHARGES_ALLOWED.name(),true));
        discountCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_DISCOUNT_ALLOWED.name(), true));
        adjustmentCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_ADJUSTMENT_CHARGES_ALLOWED.name(),true));
        printOnSendCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_PRINT_BILL.name(), false));
        ((TextView)findViewById(R.id.next_number_text_view)).setText("next number: " + Utility.getBillNumber());
        ((TextView)findViewById(R.id.bill_number_text_view)).setText(""+utility.getSavedInt(EbKeys.START_INVOICE_NUMBER.name()));
        ((TextView)findViewById(R.id.stockNotifyValueText)).setText("Current Value is : "+utility.getSavedFloat(EbKeys.THRESHOLD_ITEM_STOCK.name(), 5f));

        // Diagnostic logging only; these reads use plain string keys rather than EbKeys names and
        // do not affect any switch.
        Log.i("setting sms", "value" + utility.getSavedBoolean("is_sms_allowed"));
        Log.i("setting sound ", "value" + utility.getSavedBoolean("is_sound_allowed"));
        // Due-as-delivery and include-time default to false, and inventory tracking defaults to
        // true, when nothing has been saved yet.
        convertDue2DilivCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_DUE_AS_DELIVERY.name(), false));
        includeTimeCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_INCLUDE_TIME.name(), false));
        trackInverntoryCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_TRACK_INVENTORY.name(), true));
        Log.i("setting vibration ", "value" + utility.getSavedBoolean("is_vibration_allowed"));
        // Each listener saves the new state immediately under the key it was read from. There is
        // no separate save step, so leaving the screen at any point keeps every toggle.
        shippingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  utility.saveBooleanData(isChecked,   EbKeys.IS_SHIPPING_CHARGES_ALLOWED.name());
            }
        });
        paidPrefferedChargescheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked,   EbKeys.IS_DEFAULT_PAID_IN_BILLING.name());
            }
        });
        showInventoryAfterSaleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.IS_TRACK_INVENTORY_ON_SALE.name());
            }
        });
        discountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.IS_DISCOUNT_ALLOWED.name());
            }
        });
        adjustmentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                utility.saveBooleanData(isChecked, EbKeys.IS_ADJUSTMENT_CHARGES_ALLOWED.name());
            }
        });
        printOnSendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                utility.saveBooleanData(isChecked, EbKeys.IS_PRINT_BILL.name());
            }
        });
        convertDue2DilivCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 utility.saveBooleanData(isChecked, EbKeys.IS_DUE_AS_DELIVERY.name());
            }
        });
        includeTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.IS_INCLUDE_TIME.name());
            }
        });
        trackInverntoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The static flag is updated first so other code reading EBApp.IS_TRACK_INVENTORY
                // sees the change in this process without re-reading storage. The morning alarm is
                // scheduled whether the switch turns on or off.
                EBApp.IS_TRACK_INVENTORY = isChecked;
                utility.startAlarmForImpotantNotificationOnMorning(ItemStockBroadcast.class);
                // Persisted last so the next launch, which reads this key in onCreate, restores
                // the same state.
                utility.saveBooleanData(isChecked, EbKeys.IS_TRACK_INVENTORY.name());
            }
        });
        ((TextView)findViewById(R.id.prefix_text_view)).setText(utility.getSavedString(EbKeys.INVOICE_PREFIX.name(), "INV-"));
        ((ScrollView)findViewById(R.id.scrollview)).smoothScrollTo(0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null &&data.getStringExtra("text")!=null)
        switch (requestCode){
            case 1:utility.saveStringData(data.getStringExtra("text"), EbKeys.CUSTOMER_NOTE.name());
                break;
            case 2: utility.saveStringData(data.getStringExtra("text"), EbKeys.TERMS_AND_CONDITION.name());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a view of the screen named "Setting" through the base class's tracker each time
        // the activity comes to the front.
        Reporter.screenView(tracker,"Setting");
    }

     /**
      * Opens a one-field dialog prefilled with text and used here for the invoice prefix. On Save,
      * a non-empty value is stored as INVOICE_PREFIX and both the prefix label and the next-number
      * label are re-read.
      */
     private void populateDialogToSetData(String title,int flag, String text){
        View editView= LayoutInflater.from(mContext).inflate(R.layout.view_edit_text,null);

        final AlertDialog alertDialog=utility.createAlertBox("Save","Cancel",title, null, new OnAlertBoxButtonClick() {
            @Override
            public void onPositiveButtonClick(View editview,AlertDialog.Builder builder) {
                }

            @Override
            public void onNegativeButtonClick() {

            }
        },editView);
        final EditText valueEditText=(EditText)editView.findViewById(R.id.editText);
         valueEditText.setHint("Write here");
        valueEditText.setText(text);
         // The capital-letters flag only asks the keyboard for capitals, so typed lower case, such
         // as "inv-", can still be saved as entered.
         valueEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Asks for the soft keyboard to open together with the dialog, so typing can start at
        // once.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
         // Replaces the positive button handler so the dialog only closes on a valid value
         alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 String value=valueEditText.getText().toString();
                 // An empty field shows a toast and keeps the dialog open. Input made only of
                 // spaces, such as " ", has length 1 and is saved.
                 if(value!=null && value.length()>0){
                     utility.saveStringData(value, EbKeys.INVOICE_PREFIX.name());
                     ((TextView)findViewById(R.id.next_number_text_view)).setText("next number: " + Utility.getBillNumber());
                     ((TextView)findViewById(R.id.prefix_text_view)).setText(utility.getSavedString(EbKeys.INVOICE_PREFIX.name(), "INV-"));
                     alertDialog.dismiss();
                 }
                 else {
                     Utility.showToast("Write Valid Value");
                 }
             }
         });
    }

    public void onPrefixChangeClick(View v){
        // Prefills the dialog with the saved prefix, or "INV-" when none has been saved, matching
        // the default the label uses in onCreate.
        populateDialogToSetData("Set Prefix", 0,utility.getSavedString(EbKeys.INVOICE_PREFIX.name(), "INV-"));
    }
    /**
     * Asks for a new starting invoice number. A parsed value is saved as START_INVOICE_NUMBER, and
     * the bill-number label and next-number label are updated.
     */
    public void onBillingNumberChangeClick(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = LayoutInflater.from(this).inflate(R.layout.view_edit_text, null);
        final EditText numberEditText = (EditText) titleView.findViewById(R.id.editText);
        numberEditText.setHint("Enter number");
        builder.setView(titleView);
        builder.setTitle("Set Invoice Number");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String txt=numberEditText.getText().toString();
                // With an empty field the standard OK button still closes the dialog, and nothing
                // is saved or shown.
                if(txt!=null && !txt.equals("")) {
                    // Gives a short vibration as feedback before parsing, so it happens even when
                    // the number turns out to be invalid.
                    utility.startVibrator(50);
                    try {
                        // For example, "1001" is saved and the label shows the typed text "1001".
                        // "12a", or a value outside the int range such as "3000000000", throws, so
                        // a toast is shown and nothing is saved. "-5" parses and is saved.
                        utility.saveIntData(Integer.parseInt(txt), EbKeys.START_INVOICE_NUMBER.name());
                        ((TextView)findViewById(R.id.next_number_text_view)).setText("next number: " + Utility.getBillNumber());
                        ((TextView)findViewById(R.id.bill_number_text_view)).setText(txt);
                    } catch (NumberFormatException e) {
                        Utility.showToast("Invalid number");
                    }

                }

            }
        });
        // A null listener means CLOSE only dismisses the dialog and saves nothing.
        builder.setNegativeButton("CLOSE",null);
        AlertDialog alertDialog=builder.create();
        // The window exists once create() has run, so the keyboard mode is set between create and
        // show.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
     }
    /**
     * Asks for the stock quantity below which a notification is wanted and saves it as a float
     * under THRESHOLD_ITEM_STOCK.
     */
    public void onSetStockNotifyNumberClick(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = LayoutInflater.from(this).inflate(R.layout.view_edit_text, null);
        final EditText qtyEditText = (EditText) titleView.findViewById(R.id.editText);
        builder.setView(titleView);
        builder.setTitle("Set Value of stock for notification");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The morning alarm is scheduled before the input is checked, so it runs even when
                // the field is empty or invalid.
                utility.startAlarmForImpotantNotificationOnMorning(ItemStockBroadcast.class);
                String txt=qtyEditText.getText().toString();
                if(txt!=null && !txt.equals("")) {
                    utility.startVibrator(50);
                    try {
                        // Float.parseFloat accepts values such as "2.5" or "1e2". The label is
                        // then re-read with a default of 5, so entering "2.5" shows "Current Value
                        // is : 2.5".
                        utility.saveFloatData(Float.parseFloat(txt), EbKeys.THRESHOLD_ITEM_STOCK.name());
                        ((TextView)findViewById(R.id.stockNotifyValueText)).setText("Current Value is : "+utility.getSavedFloat(EbKeys.THRESHOLD_ITEM_STOCK.name(), 5f));
                    } catch (NumberFormatException e) {
                        Utility.showToast("Invalid number");
                    }

                }

            }
        });
        builder.setNegativeButton("CLOSE",null);
        AlertDialog alertDialog=builder.create();
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
     }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the right-side slide animation after the activity finishes; the up arrow uses
        // this same path.
        overridePendingTransition(R.anim.right_out,R.anim.right_in);
    }
}
