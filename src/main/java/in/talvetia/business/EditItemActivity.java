/*
 * Reuses the create-item form to edit an existing item, loaded from the ITEMS store by the "key"
 * extra. onCreate fills the form from the stored ItemEb: price, unit, quantity, notes, price
 * points, modifiers, discounts, taxes, HSN, stock, flags, SKU and category. It also writes the
 * unit and category into saved preferences. onItemAddClicked rebuilds the item from the form,
 * stores it under the original key and returns result code 1 with the key and the caller's
 * position. onDeleteClicked removes the record after confirmation and also returns result 1.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.ItemDataModel;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.view.OnAlertBoxButtonClick;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditItemActivity extends CreateItemActivity {
    /**
     * Holds the item loaded in onCreate; onItemAddClicked replaces it with the item built from the
     * form.
     */
    ItemEb itemDataModel;
    /**
     * Storage key for this item; save and delete both use it, so edits overwrite the same record.
     */
    private String key;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_arrow_back);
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
        toolbar.setTitle("Edit Item");
        // The delete button is made visible here so onDeleteClicked can be reached.
        findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
        key = getIntent().getStringExtra("key");
        if (key != null) {
            itemDataModel = (ItemEb) snappyDbUtil.getObjectFromKey(key, DbName.ITEMS.name(), ItemEb.class);
        }
        // A missing key or record shows a toast and returns early, so the form stays unfilled and
        // the screen stays open.
        if (itemDataModel == null) {
            Utility.showToast("No Information Available");
            return;
        }
        if (nameEditText != null)
            nameEditText.setText(itemDataModel.getName());

        // The stored price is shown in the format produced by getInPriceFormat.
        setPrice();
        setUnitTextView(itemDataModel.getUnit());
        setQuantityTypeTextView(itemDataModel.getQuantity() + "");
        // getItemData reads the quantity field and the saved unit and category choices, so the
        // item's own are set there.
        quantity = itemDataModel.getQuantity() + "";
        utility.saveStringData(itemDataModel.getUnit(), "unit_key");
        utility.saveStringData(itemDataModel.getCategory(), "category");

        if (itemDataModel.getDescription() != null) {
            noteEditText.setText(itemDataModel.getDescription());
        }

        if (itemDataModel.getQuantity() > 0) {
            setQuantityTypeTextView(itemDataModel.getQuantity() + "");
        }
        if (itemDataModel.getPricePointArrayList() != null) {
            // Stored name and price lists are converted to the form's list type, and their sizes
            // are shown as counts.
            pricePointList = getPricePointFromNamePrice(itemDataModel.getPricePointArrayList());
            setPricePointNumberTextView(pricePointList.size());
        }
        if (itemDataModel.getModifiersArrayList() != null) {
            modifierList = getPricePointFromNamePrice(itemDataModel.getModifiersArrayList());
            setModifierTextView(modifierList.size());
        }
        if (itemDataModel.getDiscountEbArrayList() != null) {
            // Discounts and taxes are assigned as stored; setDiscountInfoText and setTaxInfo then
            // refresh their summaries.
            discuntArray = itemDataModel.getDiscountEbArrayList();
            setDiscountInfoText();
        }
        if (itemDataModel.getTaxEbArrayList() != null) {
            taxArray = itemDataModel.getTaxEbArrayList();
            setTaxInfo();
        }
        if (itemDataModel.getHSN_SAC_number() != null) {
            hsnEditText.setText(itemDataModel.getHSN_SAC_number() + "");
        }
        // Stock is kept as text for the form, and the label appends the unit: a stock of 5 in "kg"
        // shows "5 kg".
        stock = itemDataModel.getStockAvailable() + "";
        quantityStocktextView.setText(itemDataModel.getStockAvailable() + " " + itemDataModel.getUnit());

        taxExclusiveCheckBox.setChecked(itemDataModel.isTaxExclusive());
        discountExclusiveCheckBox.setChecked(itemDataModel.isDiscountExclusive());
        // The track-on-sale checkbox can be changed only when stock is above zero and tracking is
        // already on; its checked state copies the stored flag.
        trackOnSaleCheckBox.setEnabled(itemDataModel.getStockAvailable() > 0 && itemDataModel.isItemForTrackOnSale());
        trackOnSaleCheckBox.setChecked(itemDataModel.isItemForTrackOnSale());
        if (itemDataModel.getSKU() != null)
            skuEditText.setText(itemDataModel.getSKU() + "");

        // An item without a category shows "NONE".
        setCategoryTextView(itemDataModel.getCategory() != null ? itemDataModel.getCategory() : "NONE");
    }

    public void onDeleteClicked(View view) {
        utility.createAlertBox("yes", "cancel", "Delete Item"
                , "Do you want to delete this item?", new OnAlertBoxButtonClick() {
                    @Override
                    public void onPositiveButtonClick(View view, AlertDialog.Builder alertBox) {
                        // Deletes by the key read in onCreate, then returns result 1 with an empty
                        // intent that carries no key.
                        snappyDbUtil.deleteAnItem(DbName.ITEMS.name(), key);
                        utility.playSound(R.raw.payment_done);

                        setResult(1, new Intent());
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }, null);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Called after creation so the show-more-detail handler runs for the loaded item, using
        // the name field as its view argument.
        onShowMoreDetailClick(nameEditText);
    }

    private void setPrice() {
        if (priceEditText != null)
            priceEditText.setText(Utility.getInPriceFormat(itemDataModel.getPrice()) + "");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemAddClicked(View view) {
        // getItemData builds a fresh item from the form fields; setting the original key before
        // saving overwrites the stored record.
        itemDataModel = getItemData();
        itemDataModel.setKey(key);
        snappyDbUtil.saveObjectFromKey(key, DbName.ITEMS.name(), itemDataModel);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        // Sends back the position extra the caller supplied, or 0 if there was none.
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        setResult(1, intent);
        finish();
        // finish only schedules the close, so the sound still plays.
        utility.playSound(R.raw.payment_done);
    }

    /**
     * Parses a JSON array whose objects each hold one name-to-value pair, using only the first key
     * of each object. For example, [{"Cheese":"20"}] yields one ItemDataModel("Cheese","20").
     * Malformed JSON stops the loop and returns the entries parsed so far.
     */
    public ArrayList<ItemDataModel> getItemDataFromJSON(String jsonArray) {
        ArrayList<ItemDataModel> modifierList = new ArrayList<>();
        String name;
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject mJson = array.getJSONObject(i);
                Iterator<String> keys = mJson.keys();
                name = keys.next();
                modifierList.add(new ItemDataModel(name, mJson.getString(name)));
                Log.i("reading json array", "  value is " + mJson.getString(name));
            }
        } catch (JSONException e) {
        }
        return modifierList;
    }
}
