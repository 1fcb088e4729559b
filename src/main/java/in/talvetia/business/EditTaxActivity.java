/*
 * Reuses the create-tax form to edit one stored tax record. The record key arrives as the "key"
 * extra, the TaxEb is loaded from the TAX SnappyDB store and copied into the inherited inputs, and
 * the toolbar offers save and delete. Both actions write to the store under that same key, return
 * result code 10 with the key, and finish. super.onCreate must run first because it supplies the
 * inputs, utility and the key field.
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

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.TaxEb;
import in.talvetia.business.view.OnAlertBoxButtonClick;

public class EditTaxActivity extends CreateTaxActivity {
    /**
     * The record being edited; when saving, it is replaced by a fresh object built from the form.
     */
    TaxEb taxEb;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_item);
            Drawable drawableBack = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            drawableBack.setColorFilter(getResources().getColor(android.R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawableBack);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle("Edit Tax");

        // Done saves through onItemAddClicked; delete first asks for confirmation and removes the
        // record only on the positive button.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                //noinspection SimplifiableIfStatement
                switch (id) {
                    case R.id.action_done:
                        onItemAddClicked(item.getActionView());
                        break;
                    case R.id.action_delete:
                        utility.createAlertBox("ok", "cancel", "Delete Discount",
                                "Do you want to delete this discount?", new OnAlertBoxButtonClick() {
                                    @Override
                                    public void onPositiveButtonClick(View mView, AlertDialog.Builder alertDialogBuilder) {
                                        // Removes the record under the current key from the TAX
                                        // store, then returns that same key with code 10.
                                        SnappyDbUtil snappyDb = new SnappyDbUtil();
                                        snappyDb.deleteAnItem(DbName.TAX.name(), key);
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
                return true;
            }
        });

        // The key is read after the listeners are set, which works because they only use it on a
        // later click. The loaded record then fills each input the parent layout provided.
        key = getIntent().getStringExtra("key");
        taxEb = (TaxEb) new SnappyDbUtil().getObjectFromKey(key, DbName.TAX.name(), TaxEb.class);

        if (nameEditText != null) {
            nameEditText.setText(taxEb.getName());
        }

        if (percentageEditTax != null) {
            // Prefixing an empty string turns the numeric percentage into text for the field.
            percentageEditTax.setText("" + taxEb.getPercentage());
        }

        if (taxCheckBox != null) {
            setTaxCheckBox(taxEb.isApplicableOnTotal());
        }

        utility.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Edit Tax");
    }

    /**
     * Builds a TaxEb from the current inputs and stamps it with the original key, so the put
     * overwrites the existing record instead of adding a new one. The result mirrors delete: code
     * 10 plus the key.
     */
    @Override
    public void onItemAddClicked(View view) {
        taxEb = getTaxData();
        taxEb.setKey(key);
        SnappyDbUtil snappyDb = new SnappyDbUtil();
        snappyDb.saveObjectFromKey(key, DbName.TAX.name(), taxEb);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        setResult(10, intent);
        finish();
        utility.playSound(R.raw.payment_done);
    }

    /**
     * Writes one TaxEb under the given key by opening the TAX database by name directly; a
     * SnappydbException is only printed, so the caller gets no sign of failure.
     */
    public void saveTAXtoDB(TaxEb data, String key) {
        try {
            DB snappydb = DBFactory.open(this, DbName.TAX.name());
            snappydb.put(key, data);
            snappydb.close();

        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }
}
