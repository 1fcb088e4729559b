/*
 * Reuses the create-discount form to edit one stored discount, found by the "key" extra. onCreate
 * lets the parent build the form, then replaces the toolbar menu and title. It loads the
 * DiscountEb and fills the name, the price or percentage, and the total-applicability checkbox.
 * The done action rebuilds the discount through getDiscountData and saves it under the same key.
 * The delete action removes it after a confirmation dialog. Both actions return result code 10
 * with the key, and the list screen reloads on a non-null data intent.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.view.OnAlertBoxButtonClick;

public class EditDiscountActivity extends CreateDiscountActivity {
    Toolbar toolbar;
    DiscountEb discountEb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // menu_item supplies the done and delete actions handled by the listener below.
            toolbar.inflateMenu(R.menu.menu_item);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            // SRC_ATOP tints the arrow white while keeping its shape.
            upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle("Edit Discount");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_done:
                        discountEb = getDiscountData();
                        // A null from getDiscountData keeps the screen open and saves nothing.
                        if (discountEb == null) break;
                        // Reusing the loaded key makes saveObjectFromKey overwrite the existing
                        // record instead of adding a new one.
                        discountEb.setKey(key);
                        (new SnappyDbUtil()).saveObjectFromKey(key, DbName.DISCOUNT.name(), discountEb);
                        Intent intent = new Intent();
                        intent.putExtra("key", key);
                        setResult(10, intent);
                        finish();

                        // finish only schedules the close, so the sound still plays after it.
                        utility.playSound(R.raw.payment_done);
                        break;
                    case R.id.action_delete:
                        // Deletion waits for the positive button; the negative handler does
                        // nothing, so the record stays.
                        utility.createAlertBox("yes", "cancel", "Delete Discount"
                                , "Do you want to delete this discount?", new OnAlertBoxButtonClick() {
                                    @Override
                                    public void onPositiveButtonClick(View view, AlertDialog.Builder alertBox) {
                                        (new SnappyDbUtil()).deleteAnItem(DbName.DISCOUNT.name(), key);
                                        utility.playSound(R.raw.payment_done);
                                        Intent intent = new Intent();
                                        intent.putExtra("key", key);
                                        setResult(10, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onNegativeButtonClick() {

                                    }
                                }, null);
                        break;
                }
                // Returning true marks every menu click as handled, including ids not matched
                // above.
                return true;
            }
        });
        // The listeners above read key only when clicked, so setting it after they are attached is
        // enough.
        key = getIntent().getStringExtra("key");
        if (key != null) {
            discountEb = (DiscountEb) (new SnappyDbUtil()).getObjectFromKey(key, DbName.DISCOUNT.name(), DiscountEb.class);
        }
        // Without a key or a stored discount there is nothing to edit, so the screen closes.
        if (discountEb == null) {
            Utility.showToast("No Information Available");
            finish();
            return;
        }
        if (nameEditText != null)
            nameEditText.setText(discountEb.getName());
        // A price discount shows the price field and checks the price radio button. Otherwise the
        // percentage field shows the value with a "%" suffix, for example 10 becomes "10%".
        if (discountEb.isPrice()) {
            priceEditText.setVisibility(View.VISIBLE);
            percentageEditTax.setVisibility(View.GONE);
            RadioButton priceRadioButton = (RadioButton) findViewById(R.id.priceRadioButton);
            priceRadioButton.setChecked(true);
            priceEditText.setText(Utility.getInPriceFormat(discountEb.getPrice()) + "");
        } else {
            percentageEditTax.setText(discountEb.getPercentage() + "%");
        }
        if (taxCheckBox != null)
            setTaxCheckBox(discountEb.isApplicableOnTotal());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Edit Discount");
    }

}
