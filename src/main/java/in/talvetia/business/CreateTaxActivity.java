/*
 * Form for adding a tax: it takes a name, a percentage and an applies-to-all checkbox, and the
 * toolbar's done action builds a TaxEb and writes it under a new key in the TAX database from a
 * background AsyncTask. When that write finishes, the form is cleared and refocused for another
 * entry if the activity was started with the fromItem extra. Otherwise it closes, returning the
 * new key with result code 10. onCreate loads the layout, the toolbar and the Utility helper that
 * every other method relies on, and CreateDiscountActivity extends this class and reuses these
 * fields.
 */
package in.talvetia.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.TaxEb;
import in.talvetia.business.view.PercentageEditTax;

import java.util.HashMap;

public class CreateTaxActivity extends BaseActivity {

    EditText nameEditText;
    PercentageEditTax percentageEditTax;
    CheckBox taxCheckBox;
    Toolbar toolbar;

    private int newKey;
    Context context;
    String key;
    Utility utility;

    /**
     * Set from the fromItem intent extra. It decides whether a successful save keeps the form open
     * or finishes with a result.
     */
    boolean isFromItemList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tax);
        context = this;
        utility = new Utility(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Adds the done action, which is handled by onMenuItemClick below.
            toolbar.inflateMenu(R.menu.menu_done);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            // Tints the back arrow white with SRC_ATOP so it matches the white title text.
            upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle("Add Tax");
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getIntent() != null && getIntent().getBooleanExtra("fromItem", false)) {
            isFromItemList = true;
        }
        // Views are looked up only after setContentView. Subclasses use these fields once
        // super.onCreate returns.
        initLayout();
    }

    private void initLayout(){
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        percentageEditTax = (PercentageEditTax) findViewById(R.id.percentageEditText);
        taxCheckBox = (CheckBox) findViewById(R.id.applicapleOnAllcheckBox);
    }

    public void onClickChooseAplicableItems(View view) {
    }
    public void setTaxCheckBox(boolean isChecked){
        taxCheckBox.setChecked(isChecked);
    }

    /**
     * Overload that takes a View so it fits the click-handler signature. It delegates to the
     * no-argument version.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.action_done) {
                onItemAddClicked(item.getActionView());
            }
            return false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Create Tax");

    }


    /**
     * Also called directly after a save from the item list, to move focus back to the name field
     * and raise the keyboard for the next entry.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (nameEditText != null) {
            nameEditText.requestFocus();
        }
        utility.showKeyBoard(nameEditText);
    }

    public void onItemAddClicked(View view) {
        // The percentage is checked only for being blank. Text that fails to parse is handled in
        // getTaxData.
        if ((nameEditText == null || nameEditText.getText().toString().equals("")) || nameEditText.getText().toString().length() < 1 || percentageEditTax==null || percentageEditTax.getText().toString().equals("")) {
            utility.showToast("Name or percentage missing!");
            return;
        }
        TaxEb tax = getTaxData();
        SaveData dataSaveInAsync = new SaveData();
        // A new SaveData is created on each click because an AsyncTask instance can be executed
        // only once.
        dataSaveInAsync.saveDataAsyncTask.execute(tax);
        HashMap<String,Object> props = new HashMap<>();
        // These reads still see the entered text: onPostExecute, which clears the fields, runs on
        // this same UI thread and only after this method returns.
        props.put("name", nameEditText.getText().toString());
        props.put("percentage" , percentageEditTax.getText().toString());
        Analytics.getInstance(this).reportEvent("Tax Added Successfully", props);
    }

    public TaxEb getTaxData() {
        double percentage = 0;
        try {
            percentage = Double.parseDouble(percentageEditTax.getText().toString().replace("%", ""));
        } catch (NumberFormatException exception) {
            utility.showToast("Wrong percentage");
        }

        TaxEb taxEb = new TaxEb(
                nameEditText.getText().toString(),
                percentage,
                taxCheckBox.isChecked()
        );
        return taxEb;
    }


    class SaveData {
        AsyncTask<TaxEb, Void, Void> saveDataAsyncTask = new AsyncTask<TaxEb, Void, Void>() {
            @Override
            protected Void doInBackground(TaxEb... taxEbs) {
                SnappyDbUtil dbUtil = new SnappyDbUtil();
                // Writes the activity's key field, which onPostExecute reads for the result
                // intent.
                key = dbUtil.getNewKey(DbName.TAX.name());
                TaxEb taxEb = taxEbs[0];
                taxEb.setKey(key);
                dbUtil.saveObjectFromKey(key , DbName.TAX.name() , taxEb);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs on the UI thread once the write has finished.
                if (isFromItemList) {
                    utility.playSound(R.raw.send);
                    utility.showToast("Added !");
                    onRestart();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("key", key);
                    // Result code 10 carries the new key, while the discount form uses 15.
                    setResult(10, intent);
                    finish();
                }
                // Reached in both branches, so the fields are cleared even after finish().
                nameEditText.setText("");
                percentageEditTax.setText("");
                utility.hideKeyBoard(nameEditText);
            }
        };
    }


    @Override
    public void onBackPressed() {
        // The right_out/right_in transition is applied after the inherited back handling has run.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_out, R.anim.right_in);

    }

}
