/*
 * Lets the user keep a list of bill status names, stored as a string set under BILL_STATUS_LIST,
 * and toggle the IS_INCLUDE_BILL_STATUS flag. onCreate loads the set, seeding five defaults when
 * it is empty, and copies it into listOfBillStatus, the array the list shows. Tapping a row offers
 * Edit or Delete, and both Edit and the add button go through showStatusDialog. After every change
 * the set is saved, the array rebuilt from it and a new adapter set, so row positions index the
 * current array.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EbKeys;

import java.util.HashSet;
import java.util.Set;

public class BillStatusSettingActivity extends BaseActivity {
    Toolbar toolbar;
    Context mContext;
    Resources resources;
    Utility utility;
    ListView settinglistView;
    /**
     * Array copy of billStatusStringSet shown by the list; it is rebuilt from the set after each
     * change, so rows appear in the set's iteration order rather than the order they were added.
     */
    String[] listOfBillStatus;
    private ArrayAdapter<String> listAdapter;
    /**
     * Working copy of the statuses; being a set, it holds each name at most once.
     */
    Set<String> billStatusStringSet = new HashSet<>();

    CheckBox includeBillStatusCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bill_status_setting);
        mContext = this;
        utility = new Utility(mContext);

        resources = getResources();
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Tint the back arrow white
        if (toolbar != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        toolbar.setTitle("Bill Status");

        // Go back when the navigation icon is tapped
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // An empty saved set counts as first use, so deleting every status brings the five
        // defaults back on the next launch.
        if(utility.getSavedStringSet(EbKeys.BILL_STATUS_LIST.name()).size() == 0 ) {
            // Splitting on commas gives five names, and the last one keeps its trailing space.
            String[] defaultBillStatus  = "Picked up,Pending for delivery,Ready for delivery,Delivered,Payment received ".split(",");

            for (int i = 0 ; i <defaultBillStatus.length; i++ )
                billStatusStringSet.add(defaultBillStatus[i]);
            utility.saveStringSetData(EbKeys.BILL_STATUS_LIST.name(), billStatusStringSet);
        }
        else
            billStatusStringSet = utility.getSavedStringSet(EbKeys.BILL_STATUS_LIST.name());

        // toArray fills the pre-sized array and returns it, so the array length always equals the
        // set size.
        listOfBillStatus = new String[billStatusStringSet.size()];
        listOfBillStatus = billStatusStringSet.toArray(listOfBillStatus);

        settinglistView = (ListView) findViewById(R.id.listView);

        setListValues();

        includeBillStatusCheckBox = (CheckBox) findViewById(R.id.includeBillStatusCheckBox);

        // Starts unchecked when nothing is saved; each toggle is saved at once and reported to the
        // tracker.
        includeBillStatusCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_INCLUDE_BILL_STATUS.name(), false));

        includeBillStatusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked,EbKeys.IS_INCLUDE_BILL_STATUS.name());
                Reporter.event(tracker, "button_clicked", "include bill status " + isChecked,"");
            }
        });

        settinglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BillStatusSettingActivity.this);
                builder.setItems(new CharSequence[]
                        {"Edit", "Delete"}, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which)
                        {
                            case 0:
                                // Opens the dialog prefilled with the tapped name; on OK that name
                                // is replaced by the typed text.
                                showStatusDialog(4, "Edit Status ", listOfBillStatus[position]);
                                break;
                            case 1:
                                // Removes the name at the tapped position, then rebuilds the
                                // array, saves the set and refreshes the list so positions match
                                // again.
                                billStatusStringSet.remove(listOfBillStatus[position]);
                                listOfBillStatus = new String[billStatusStringSet.size()];
                                listOfBillStatus = billStatusStringSet.toArray(listOfBillStatus);
                                utility.saveStringSetData(EbKeys.BILL_STATUS_LIST.name(),billStatusStringSet);
                                setListValues();
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    private void setListValues () {
        // A new adapter is made on each call because the array object is replaced rather than
        // changed in place.
        listAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_activated_1, android.R.id.text1, listOfBillStatus);
        settinglistView.setAdapter(listAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Bill Status " );
    }

    /**
     * Adding reuses the edit dialog with an empty original value.
     */
    public void onAddNewStatusClick(View view) {
        showStatusDialog(4, "Save New Status ", "");
    }

    /**
     * Shows a single-field dialog. On OK with non-empty text it swaps value for the typed text in
     * the set, saves, rebuilds the array and resets the list.
     */
    public void showStatusDialog(final int requestCode, String title, final String value){
        View titleView = LayoutInflater.from(mContext).inflate(R.layout.view_edit_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setView(titleView);
        // These empty listeners make the builder create both buttons; the real OK handler is
        // attached after show().
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final AlertDialog alertDialog = builder.create();
        final EditText statusEditText = (EditText) titleView.findViewById(R.id.editText);
        alertDialog.show();
        statusEditText.setText(value);
        statusEditText.setHint("Write here");
        statusEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // getButton returns the button only after show(); replacing its click listener keeps the
        // dialog open when the input is rejected.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newStatus = statusEditText.getText().toString();

                // Only empty text is rejected; text is stored as typed, without trimming.
                if(newStatus == null || newStatus.length() <= 0)
                    Utility.showToast("Write Valid Name");
                else
                {
                    // Remove, then add: renaming "Delivered" to "Picked up" merges the two into
                    // one entry, since the set holds each name once.
                    billStatusStringSet.remove(value);
                    billStatusStringSet.add(newStatus);
                    utility.saveStringSetData(EbKeys.BILL_STATUS_LIST.name(),billStatusStringSet);
                    listOfBillStatus = new String[billStatusStringSet.size()];
                    listOfBillStatus = billStatusStringSet.toArray(listOfBillStatus);
                    alertDialog.dismiss();
                    setListValues();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the right_out/right_in transition in place of the default one.
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }
}
