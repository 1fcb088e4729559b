/*
 * Form for adding a discount, built on the tax form it extends: it reuses that layout, the name
 * and percentage fields and the checkbox, and adds a radio choice between a fixed price and a
 * percentage. On the done action it checks the name and the chosen value, turns them into a
 * DiscountEb, stores it under a freshly generated key in the DISCOUNT database on the calling
 * thread, and reports it to analytics. When opened with the fromItem extra, the form is cleared
 * and kept open for another entry. Otherwise the new key is returned with result code 15 and the
 * screen closes.
 */
package in.talvetia.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.view.PriceEditText;

import java.util.HashMap;

public class CreateDiscountActivity extends CreateTaxActivity {
    RadioGroup choiceRadioGroup;
    /**
     * Key of the most recently saved discount. It hides the parent's key field and is the one sent
     * back in the result intent.
     */
    String key;
    private int newKey;
    EditText priceEditText;
    /**
     * Replaces the parent's listener in onCreate. Only the done item starts a save, and returning
     * false leaves the event unconsumed.
     */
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle("Add Discount");
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        choiceRadioGroup = (RadioGroup) findViewById(R.id.choiceRadioGroup);
        choiceRadioGroup.setVisibility(View.VISIBLE);

        priceEditText = (PriceEditText) findViewById(R.id.priceEditText);



        // Only one of the two value fields is visible at a time. Any checked id other than the
        // price button, including none, selects the percentage field, here and in onItemAddClicked
        // and getDiscountData.
        choiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.priceRadioButton == checkedId) {
                    priceEditText.setVisibility(View.VISIBLE);
                    percentageEditTax.setVisibility(View.GONE);
                } else {
                    priceEditText.setVisibility(View.GONE);
                    percentageEditTax.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Sets the discount-specific hint on the name field shared with the tax form.
        nameEditText.setHint("Enter Discount name");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Create Discount");
    }

    @Override
    public void onItemAddClicked(View view) {
        if ((nameEditText == null || nameEditText.getText().toString().equals("")) || nameEditText.getText().toString().length() < 1) {
            utility.showToast("Name  missing!");
            return;
        }
        // Only the field for the checked mode is validated; the other may stay blank.
        if (choiceRadioGroup.getCheckedRadioButtonId() == R.id.priceRadioButton) {
            if (priceEditText.getText().toString().equals("")) {
                utility.showToast("price  missing!");
                return;
            }
        } else {
            // A percentage field holding only "%" is rejected the same way as a blank one.
            if (percentageEditTax.getText().toString().equals("%") || percentageEditTax.getText().toString().equals("")) {
                utility.showToast("percentage  missing!");
                return;
            }
        }

        SnappyDbUtil dbUtil = new SnappyDbUtil();
        // The key is taken before the input is parsed, so if getDiscountData returns null a key
        // has been generated but nothing is stored under it.
        key = dbUtil.getNewKey(DbName.DISCOUNT.name());
        DiscountEb discountEb = getDiscountData();
        if (discountEb == null) {
            return;
        }
        discountEb.setKey(key);
        // Stored synchronously on the UI thread, unlike the parent form, which saves from an
        // AsyncTask.
        dbUtil.saveObjectFromKey(key, DbName.DISCOUNT.name(), discountEb);
        // All three fields are reported whatever the mode, so the text of the unused field is sent
        // as well.
        HashMap<String, Object> props = new HashMap<>();
        props.put("name", nameEditText.getText().toString());
        props.put("percentage", percentageEditTax.getText().toString());
        props.put("price", priceEditText.getText().toString());
        Analytics.getInstance(this).reportEvent("Discount Added Successfully", props);
        // From the item list the screen stays open for another discount, and onRestart moves focus
        // back to the name field. Otherwise the key goes back to the caller with result code 15.
        if (isFromItemList) {
            utility.playSound(R.raw.send);
            utility.showToast("Added !");
            onRestart();
        } else {
            Intent intent = new Intent();
            intent.putExtra("key", key);
            setResult(15, intent);
            finish();
        }

        // Clearing runs in both branches, including after finish(), so a reused form starts empty.
        nameEditText.setText("");
        percentageEditTax.setText("");
        priceEditText.setText("");
        utility.hideKeyBoard(nameEditText);
    }

    /**
     * Only the checked mode's value is parsed and the other stays 0. A parse failure shows a
     * toast and returns null, so nothing is saved. For example, "12.5%" gives percentage 12.5
     * and price 0.0.
     */
    public DiscountEb getDiscountData() {
        double percentage = 0;
        double price = 0.0;
        if (choiceRadioGroup.getCheckedRadioButtonId() == R.id.priceRadioButton) {
            try {
                // Removes the EBApp.CURRENCY text so that a value shown with the currency symbol
                // still parses as a plain number.
                String priceStr = priceEditText.getText().toString().replace(EBApp.CURRENCY, "");
                price = Double.parseDouble(priceStr);

            } catch (NumberFormatException exception) {
                utility.showToast("Wrong Input");
                return null;
            }
        } else {
            try {
                percentage = Double.parseDouble(percentageEditTax.getText().toString().replace("%", ""));
            } catch (NumberFormatException exception) {
                utility.showToast("Wrong Input");
                return null;
            }
        }

        // last flag is set only when a positive fixed price was entered
        DiscountEb discountEb = new DiscountEb(
                nameEditText.getText().toString(),
                percentage,
                taxCheckBox.isChecked(),
                price, price > 0.0
        );
        return discountEb;
    }


    /**
     * Applies the right_out/right_in transition after the parent's back handling, which sets the
     * same pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

}
