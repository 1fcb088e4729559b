/*
 * Shows a list of general settings where the tapped row's position picks the action. Some rows
 * open dialogs that save a choice through Utility at once, and others start other screens, a few
 * of them for a result. The row labels are built in setList, which also embeds the current
 * currency symbol and format. setList runs again in onResume and after a format change so the
 * labels follow the saved state. The label order in setList and the position numbers in the click
 * switch must stay in step, or a row opens the wrong action.
 */
package in.talvetia.business.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.talvetia.business.ActivityOfaFragment;
import in.talvetia.business.AddLogoAndSignature;
import in.talvetia.business.BaseActivity;
import in.talvetia.business.BillStatusSettingActivity;
import in.talvetia.business.EBApp;
import in.talvetia.business.InputTextActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.BackUpDailog;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EbKeys;

public class GeneralSettingActivity extends BaseActivity {
    /**
     * Assigned inside setList, so it stays null until setList has run.
     */
    ListView settinglistView;
    ArrayAdapter<String> arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.general_setting);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Declared final so the anonymous click and dialog listeners below can capture it.
        final Utility utility = new Utility(this);
        // This call must come before the listener is attached, because it is what assigns
        // settinglistView.
        setList();
        settinglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow setList's array: 0 currency, 1 currency format, 2 SMS format, 3
                // terms, 4 note, 5 logo and signature, 6 bill status, 7 PDF, 8 payment methods and
                // 9 backup.
                switch (position) {
                    case 2:
                        AlertDialog.Builder builder = new AlertDialog.Builder(GeneralSettingActivity.this);
                        builder.setTitle("Select message ");
                        builder.setInverseBackgroundForced(true);
                        // Offers two sample texts, each ending with the saved business name and
                        // phone. The saved WHICH_SMS index is preselected, and tapping an option
                        // saves its index, 0 or 1, immediately without closing the dialog.
                        builder.setSingleChoiceItems(new String[]{"Thank you.Bill no XXXX Item qty price Total XXXX  Payment status  Bill Status - " + utility.getSavedString("business_name") + " " + utility.getSavedString("phone"), "Dear Customer, Bill #XX ,Item qty price, amount RsXXXX is Paid/Due Bill Status   - " + utility.getSavedString("business_name") + " " + utility.getSavedString("phone")}, utility.getSavedInt(EbKeys.WHICH_SMS.name()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                utility.saveIntData(which, EbKeys.WHICH_SMS.name());
                            }
                        });
                        builder.setNegativeButton("CLOSE", null);
                        builder.show().show();
                        break;
                    case 6:
                        startActivity(new Intent(GeneralSettingActivity.this, BillStatusSettingActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(GeneralSettingActivity.this, PDFSettingsActivity.class));

                        break;
                    case 4:
                        // Opens the text editor prefilled with the saved note, or "Thank you for
                        // your Business." when none exists. The "key" extra names the storage key,
                        // and request code 1 marks it as the note.
                        Intent intent = new Intent(GeneralSettingActivity.this, InputTextActivity.class);
                        intent.putExtra("text", utility.getSavedString(EbKeys.CUSTOMER_NOTE.name(), "Thank you for your Business."));
                        intent.putExtra("title", "Add Note");
                        intent.putExtra("key", EbKeys.CUSTOMER_NOTE.name());
                        startActivityForResult(intent, 1);
                        break;
                    case 5:
                        Intent intent1 = new Intent(GeneralSettingActivity.this, AddLogoAndSignature.class);
                        intent1.putExtra("fromSetting", true);
                        startActivity(intent1);
                        break;
                    case 9: new BackUpDailog().showDailog(GeneralSettingActivity.this);
                        break;
                    case 3:
                        // Same editor for terms and conditions, using request code 2 and no
                        // default text.
                        Intent i = new Intent(GeneralSettingActivity.this, InputTextActivity.class);
                        i.putExtra("text", utility.getSavedString(EbKeys.TERMS_AND_CONDITION.name()));
                        i.putExtra("title", "Add Terms and Condition");
                        i.putExtra("key", EbKeys.TERMS_AND_CONDITION.name());
                        startActivityForResult(i, 2);
                        break;
                    case 8:
                        // Starts the payment-methods fragment host for a result, with request code
                        // 23456.
                        Intent onlinePaymentIntent = new Intent(
                                GeneralSettingActivity.this,
                                ActivityOfaFragment.class);
                        onlinePaymentIntent.putExtra("which_one", ActivityOfaFragment.PAYMENT);
                        startActivityForResult(onlinePaymentIntent, 23456);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        break;
                    case 0:
                        startActivity(ActivityOfaFragment.getIntent(GeneralSettingActivity.this, ActivityOfaFragment.CURRENCY_SELECTION));
                        break;
                    case 1:
                        builder = new AlertDialog.Builder(GeneralSettingActivity.this);
                        // Option 0 is the "10.00.000" grouping and option 1 is "100.000.000". The
                        // preselected option comes from the static Utility.isCurrencyFormatOfTwo
                        // flag.
                        builder.setSingleChoiceItems(new CharSequence[]{EBApp.CURRENCY + "10.00.000", EBApp.CURRENCY + "100.000.000"}, Utility.isCurrencyFormatOfTwo ? 0 : 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For example, picking index 1 sets the flag to false, saves false
                                // under CURRENCY_FORMAT, closes the dialog and rebuilds the list,
                                // so row 1 shows the new format.
                                Utility.isCurrencyFormatOfTwo = which == 0;
                                utility.saveBooleanData(Utility.isCurrencyFormatOfTwo, EbKeys.CURRENCY_FORMAT.name());
                                dialog.cancel();
                                setList();
                            }

                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                }
                // Runs after every row click, including rows that only open a dialog.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }

    private void setList() {
        // Must keep ten entries in the order the click switch expects. Both currency rows read
        // EBApp.CURRENCY and the format flag at the moment the list is built.
        String[] settingList = {"Change Currency (" + EBApp.CURRENCY + ")", "Change Currency Format (" + EBApp.CURRENCY + (Utility.isCurrencyFormatOfTwo ? "10.00.000" : "100.000.000") + ")", "Select sms format", getResources().getString(R.string.termscondition), getResources().getString(R.string.note), "Add Logo and Signature", "Bill Status", "PDF Settings", this.getString(R.string.payment_wallet_bank_transfer_check_etc), "Backup/Restore"};
        settinglistView = (ListView) findViewById(R.id.settingListView);
        // A new adapter is built on each call instead of updating the old one, so the new labels
        // appear in full.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, android.R.id.text1, settingList);
        settinglistView.setAdapter(arrayAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the labels on each return to this screen, so a currency or format saved
        // elsewhere appears without restarting the activity.
        setList();
    }

    /**
     * One-method callback interface with no arguments, nested in this activity.
     */
    public interface BataDoNa {
        public void clicked();
    }

}
