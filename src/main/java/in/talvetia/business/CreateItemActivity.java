/*
 * Collects a new item's details in one form, builds an ItemEb from them and writes it to the items
 * store through SnappyDbUtil. Units and categories combine fixed entries with stored ones. The
 * chosen unit and category go to saved preferences, which getItemData reads back. Tax and discount
 * choices are kept in taxArray and discuntArray: these load from the database on first use, are
 * edited through a checkable list dialog, and only their checked entries are saved. Price points
 * and modifiers go to AddPriceAndModifierActivity and come back under request codes 0 and 1 with
 * the "price_set_passing_key" extra. After a save the form is reset; then, depending on the
 * "fromItem" extra, the screen either stays open for the next item or returns the new key and
 * finishes.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.DiscountAdapter;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.ItemDataModel;
import in.talvetia.business.model.object.Category;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.NamePrice;
import in.talvetia.business.model.object.TaxEb;
import in.talvetia.business.model.object.Unit;
import in.talvetia.business.view.CustomTextView;
import in.talvetia.business.view.PriceEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form's state is spread over fields that several dialogs and callbacks share: the selected
 * lists, the quantity and stock strings, and the last saved name, price and key. Any new entry
 * path must update both the field and its label, as the existing setters do.
 */
public class CreateItemActivity extends BaseActivity {
    /**
     * UNIT and CATEGORY tell showUnitPopUpView and showUnitEntryDialog which list to show and
     * update. They are compared only with each other, so they share values with QTY and STOCK
     * without clashing.
     */
    static final int UNIT = 1;
    static final int CATEGORY = 2;
    /**
     * TAX and DISCOUNT double as request codes for the create screens, and onActivityResult
     * matches their replies by the same names.
     */
    static final int TAX = 100;
    static final int DISCOUNT = 200;
    /**
     * QTY and STOCK tell setValuesInTV which field a value from the quantity popup or dialog
     * updates. They are used in a switch of their own, apart from UNIT and CATEGORY.
     */
    static final int QTY = 1;
    static final int STOCK = 2;
    /**
     * Discounts offered in the choice dialog, each carrying its own checked flag. It starts empty,
     * is loaded on the first discount click, is replaced by the adapter's list on OK and is
     * cleared after each save.
     */
    protected ArrayList<DiscountEb> discuntArray = new ArrayList<>();
    /**
     * Taxes for the choice dialog, each TaxEb wrapped in a DiscountEb so that both lists can use
     * the same adapter and helpers.
     */
    protected ArrayList<DiscountEb> taxArray = new ArrayList<>();
    protected SnappyDbUtil snappyDbUtil;
    protected ArrayList<ItemDataModel> itemDataModelArrayList;
    /**
     * name keeps the last saved item's name for the analytics event. key keeps the store key from
     * the last SaveDataToItemDB, which is returned to the caller.
     */
    String name, key;
    protected EditText nameEditText;
    protected PriceEditText priceEditText;
    protected EditText hsnEditText;
    protected EditText noteEditText;
    protected EditText skuEditText;
    /**
     * Both lists stay null until AddPriceAndModifierActivity replies, and are sent back to it so
     * earlier entries can be edited. Their prices are formatted strings that getPricePoint
     * converts.
     */
    protected ArrayList<ItemDataModel> pricePointList;
    protected ArrayList<ItemDataModel> modifierList;
    protected CustomTextView modifierNumberTextView;
    protected CustomTextView pricePointNumberTextView;
    protected CustomTextView taxAmountTextView;
    protected CustomTextView discountAmountCustomTextView;
    protected CustomTextView quantityStocktextView;
    protected CheckBox trackOnSaleCheckBox;
    protected CheckBox taxExclusiveCheckBox;
    protected CheckBox discountExclusiveCheckBox;
    protected EditText unitEditText;
    protected EditText qtyEditText;
    protected CustomTextView unitTextView;
    /**
     * quantity is parsed with Double.parseDouble in getItemData, so the default "1" is saved as
     * 1.0. For stock, "unknown" means no stock figure is stored with the item.
     */
    protected String quantity = "1";
    protected String stock = "unknown";
    protected Utility utility;
    protected Context context;
    /**
     * Fixed units. On its first run, setUnits replaces this array with the stored units followed
     * by these seven.
     */
    private String[] units = {"PIECE", "KG", "METER", "LITER", "DOZEN", "HOUR", "DAY"};
    /**
     * Always starts with "NONE", followed by any stored categories; setCategory rebuilds it from
     * scratch each time it runs.
     */
    private String[] categoryList;
    private Toolbar toolbar;
    /**
     * Set from the "fromItem" extra. It decides whether a save keeps the form open and whether
     * back returns a result.
     */
    private boolean isFromItemList;
    private String taxName;
    private String taxNo;
    private String discountName;
    private String discountNo;
    private CustomTextView quantityTextView;
    private CustomTextView categorytextView;
    private AdView adView;
    /**
     * Holds whichever dialog layout was inflated last; the quantity dialog and the unit entry
     * dialog both overwrite it.
     */
    private View view;
    private ListView listViewForChoice;
    private Button showMoreLessButton;
    private ItemEb itemEb;
    /**
     * Updated only by setUnitData and read only for the analytics event; the saved item takes its
     * unit from preferences instead.
     */
    String unit = "piece";
    double price = 0.0d;
    private int newKey;
    private boolean isShowingMoreDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_item);
        context = this;
        utility = new Utility(context);
        itemEb = new ItemEb();
        // A default ad request is sent on every creation of the screen.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        snappyDbUtil = new SnappyDbUtil();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // SRC_ATOP tints the arrow white while keeping its shape. The title color and text below
        // go on the same toolbar.
        if (toolbar != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle("Add Item");
        // Routing the toolbar arrow through onBackPressed gives it the same result handling as the
        // system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // An absent extra counts as false, so callers that omit it get the save-and-finish path in
        // setResultLogic.
        if (getIntent() != null && getIntent().getBooleanExtra("fromItem", false)) {
            isFromItemList = true;
        }
        itemDataModelArrayList = new ArrayList<>();
        // initLayout must run first, because the label setters below write into the views it
        // binds. setUnits and setCategory fill the picker arrays before any dialog can open.
        initLayout();
        setUnits();
        setCategory();

        setPricePointNumberTextView(0);
        setModifierTextView(0);
        // The labels start from the last saved unit and category, so the previous choice shows
        // again on launch.
        setUnitTextView(utility.getSavedString("unit_key", "PIECE"));
        setCategoryTextView(utility.getSavedString("category", "NONE"));
        setQuantityTypeTextView(quantity);
    }

    /**
     * Puts stored units first, then the current contents of units. For example, one stored unit
     * "BOX" on the first run gives BOX followed by PIECE through DAY, eight entries in all. A null
     * or empty store leaves units unchanged.
     */
    private void setUnits() {
        ArrayList<Unit> unitArrayList = snappyDbUtil.getAllUnitsFromDB();

        if (unitArrayList != null && unitArrayList.size() > 0) {
            ArrayList<String> arrayList = new ArrayList<>();

            int i = 0;
            for (; i < unitArrayList.size(); i++) {
                arrayList.add(unitArrayList.get(i).getUnit());
            }

            for (i = 0; i < units.length; i++)
                arrayList.add(units[i]);

            units = arrayList.toArray(new String[arrayList.size()]);
        }
    }

    /**
     * "NONE" always comes first, so the list always has an entry even with an empty store. For
     * example, stored FOOD and DRINK give NONE, FOOD, DRINK.
     */
    private void setCategory() {
        ArrayList<Category> catArray = snappyDbUtil.getAllCategoryFromDB();

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("NONE");


        if (catArray != null && catArray.size() > 0) {

            for (int i = 0; i < catArray.size(); i++) {
                arrayList.add(catArray.get(i).getCategory());
            }
        }
        categoryList = arrayList.toArray(new String[arrayList.size()]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including returns from the sub-screens, not only on first
        // creation.
        Reporter.screenView(tracker, "Create Item");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    public void setUnitTextView(String data) {
        unitTextView.setText(data);
    }

    public void setCategoryTextView(String data) {
        categorytextView.setText(data);
    }

    public void setQuantityTypeTextView(String data) {
        quantityTextView.setText(data);
    }

    /**
     * A positive count shows, for example, "3 added". Zero or less hides the label with GONE, so
     * it takes no space in the layout.
     */
    public void setPricePointNumberTextView(int n) {
        if (n > 0) {
            pricePointNumberTextView.setVisibility(View.VISIBLE);
            pricePointNumberTextView.setText(n + " added");
        } else {
            pricePointNumberTextView.setVisibility(View.GONE);

        }
    }

    public void setModifierTextView(int n) {
        if (n > 0) {
            modifierNumberTextView.setVisibility(View.VISIBLE);
            modifierNumberTextView.setText(n + " added");
        } else {
            modifierNumberTextView.setVisibility(View.GONE);

        }
    }

    private void initLayout() {
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        noteEditText = (EditText) findViewById(R.id.noteEditText);
        skuEditText = (EditText) findViewById(R.id.skuEditText);
        hsnEditText = (EditText) findViewById(R.id.hsn_sac_EditText);
        priceEditText = (PriceEditText) findViewById(R.id.priceEditText);
        pricePointNumberTextView = (CustomTextView) findViewById(R.id.selectedNoOfPricePointCustomTextView);
        modifierNumberTextView = (CustomTextView) findViewById(R.id.selectedNoOfModifierTextView);
        taxAmountTextView = (CustomTextView) findViewById(R.id.selectedNoOfTaxTextView);
        discountAmountCustomTextView = (CustomTextView) findViewById(R.id.selectedNoOfDiscountTextView);
        quantityStocktextView = (CustomTextView) findViewById(R.id.quantityStocktextView);
        quantityTextView = (CustomTextView) findViewById(R.id.quantityTextView);
        categorytextView = (CustomTextView) findViewById(R.id.categorytextView);
        discountExclusiveCheckBox = (CheckBox) findViewById(R.id.discountEnclusiveCheckBox);
        taxExclusiveCheckBox = (CheckBox) findViewById(R.id.taxEnclusiveCheckBox);
        trackOnSaleCheckBox = (CheckBox) findViewById(R.id.trackInSaleCheckBox);
        // The quantity label opens the number popup in QTY mode. onInventoryClick uses the same
        // popup in STOCK mode.
        quantityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQtyPopUpView(view, QTY);
            }
        });
        unitTextView = (CustomTextView) findViewById(R.id.unitTextView);
        unitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSetUnitClicked(view);
            }
        });
        showMoreLessButton = (Button) findViewById(R.id.showMoreDetailButton);
        // The saved show-more-detail preference, false by default, decides whether
        // onShowMoreDetailClick runs at startup.
        if (utility.getSavedBoolean(EbKeys.IS_SHOW_MORE_DETAIL_IN_ITEM.name(), false)) {
            onShowMoreDetailClick(unitTextView);
        }

    }

    /**
     * Menu titles serve directly as values, so picking "5" sets the field to "5". The title that
     * matches R.string.more (ignoring case) opens the free-entry dialog instead. whichOne passes
     * through unchanged to choose the field.
     */
    private void showQtyPopUpView(View v, final int whichOne) {
        final PopupMenu popup = new PopupMenu(context, v);
        popup.inflate(R.menu.menu_list_numbers);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.more))) {
                    showQtyDialog(whichOne);
                } else {
                    setValuesInTV(whichOne, item.getTitle().toString());

                }
                popup.dismiss();
                return true;
            }
        });
        popup.show();
    }

    /**
     * Empty input is ignored and CANCEL does nothing. qtyEditText is rebound on every call, so
     * DONE reads the box of the dialog just shown.
     */
    public void showQtyDialog(final int whichOne) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        view = LayoutInflater.from(context).inflate(R.layout.view_edit_text, null);
        qtyEditText = (EditText) view.findViewById(R.id.editText);
        builder.setView(view);
        builder.setTitle("Set Quantity");
        builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                String entryFromUser = qtyEditText.getText().toString();
                if (entryFromUser != null && !entryFromUser.equals("")) {
                    utility.startVibrator(50);
                    setValuesInTV(whichOne, entryFromUser);
                }

            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        AlertDialog alertDialog = builder.create();
        // Asks for the keyboard to appear with the dialog so the user can type at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    /**
     * No format check happens here; getItemData parses both values later. STOCK also enables the
     * track-on-sale box, which each save disables again, and shows the stock with the current unit
     * label, for example "12 KG".
     */
    private void setValuesInTV(final int whichOne, String entryFromUser) {
        switch (whichOne) {
            case QTY: {
                quantity = entryFromUser;
                setQuantityTypeTextView(quantity);
                break;
            }
            case STOCK: {
                stock = entryFromUser;
                trackOnSaleCheckBox.setEnabled(true);
                quantityStocktextView.setText(stock + " " + unitTextView.getText());
                break;

            }
        }

    }


    /**
     * If the array is null, a toast is shown and the picker does not open.
     */
    public void onSetUnitClicked(View v) {
        if (units != null)
            showUnitPopUpView(v, UNIT);
        else
            Utility.showToast("Oops!");
    }

    public void onCategoryClick(View v) {
        if (categoryList != null)
            showUnitPopUpView(v, CATEGORY);
        else
            Utility.showToast("Oops!");
    }

    /**
     * Request code 0 means price points and 1 means modifiers; onActivityResult tells the replies
     * apart with the same numbers.
     */
    public void onClickAddPricePoint(View v) {
        goToAddingPricingOrModifier(0);
    }

    public void onClickModifier(View v) {
        goToAddingPricingOrModifier(1);
    }

    /**
     * Either list travels under the same extra key, and "where" tells the screen which one it got.
     * A list that has not been filled yet is sent as null.
     */
    private void goToAddingPricingOrModifier(int whichOne) {
        Intent intent = new Intent(this, AddPriceAndModifierActivity.class);
        Bundle bundle = new Bundle();
        if (whichOne == 0) {
            bundle.putSerializable("price_set_passing_key", pricePointList);
        } else {
            bundle.putSerializable("price_set_passing_key", modifierList);

        }
        intent.putExtras(bundle);
        intent.putExtra("where", whichOne);
        startActivityForResult(intent, whichOne);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void onBackPressed(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A reply is used only with result code 0 and an attached bundle. The returned list
            // then replaces the field completely, and the label shows its size.
            case 0:
                if (resultCode == 0) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            pricePointList = (ArrayList<ItemDataModel>) bundle.getSerializable("price_set_passing_key");
                            Utility.showToast("Price Points " + pricePointList.size());
                            if (pricePointList != null)
                                setPricePointNumberTextView(pricePointList.size());
                        }
                    }
                }
                break;
            case 1:
                if (resultCode == 0) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            modifierList = (ArrayList<ItemDataModel>) bundle.getSerializable("price_set_passing_key");
                            Utility.showToast("Modifier : " + modifierList.size());
                            if (modifierList != null)
                                setModifierTextView(modifierList.size());
                        }
                    }
                }
                break;
            // A new tax comes back with result code 10 and its store key. It is loaded from the
            // TAX store, wrapped, appended, and the chooser reopens so it can be ticked.
            case TAX:
                if (resultCode == 10) {
                    if (data != null) {
                        String taxKey = data.getStringExtra("key");
                        TaxEb taxEb = (TaxEb) snappyDbUtil.getObjectFromKey(taxKey, DbName.TAX.name(), TaxEb.class);
                        taxArray.add(new DiscountEb(taxEb));
                        showListDialogtoChoose(taxArray, TAX);
                    }
                }
                break;
            // Works like the tax case, but with result code 15 and the DISCOUNT store; the loaded
            // discount is copied into a new DiscountEb before it is appended.
            case DISCOUNT:
                if (resultCode == 15) {
                    if (data != null) {
                        String discountKey = data.getStringExtra("key");
                        DiscountEb discountEb = (DiscountEb) snappyDbUtil.getObjectFromKey(discountKey, DbName.DISCOUNT.name(), DiscountEb.class);
                        discuntArray.add(new DiscountEb(discountEb));
                        showListDialogtoChoose(discuntArray, DISCOUNT);
                    }
                }
                break;
            // A successful scan puts the "SCAN_RESULT" text into the SKU box, where getItemData
            // picks it up.
            case Utility.SCANNER_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    // Handle successful scan
                    skuEditText.setText(contents);
                }
                break;
        }
    }


    /**
     * Builds a fresh ItemEb from the form on every call; the local variable hides the field with
     * the same name. It also sets the fields name and price, which onItemAddClicked then reports.
     */
    public ItemEb getItemData() {
        ItemEb itemEb = new ItemEb();

        if (priceEditText.getText() != null && !priceEditText.getText().toString().trim().equals("")) {
            // price is a field and is only overwritten when the price box has text, so a blank box
            // leaves 0.0, to which onItemAddClicked resets it after each save.
            price = Utility.getLongFromPrice(priceEditText.getText().toString());
        }

        // The name is not checked here; onItemAddClicked checks it before calling this method.
        name = nameEditText.getText().toString();
        itemEb.setName(name);
        itemEb.setPrice(price);

        if (!TextUtils.isEmpty(hsnEditText.getText().toString()))
            itemEb.setHSN_SAC_number(hsnEditText.getText().toString());

        // Unit and category are read back from the saved preferences written by setUnitData and
        // setCategoryData, not from the unit field. The last choice therefore carries over to the
        // next item and the next launch.
        itemEb.setUnit(utility.getSavedString("unit_key", "piece"));

        // Only checked entries are kept, so a tax that is listed but not ticked is not saved.
        if (taxArray != null)
            itemEb.setTaxEbArrayList(getSelectedDiscountArray(taxArray));

        if (discuntArray != null)
            itemEb.setDiscountEbArrayList(getSelectedDiscountArray(discuntArray));

        // The default "1" becomes 1.0; any value from the popup or dialog is parsed the same way.
        double qty = Double.parseDouble(quantity);
        itemEb.setQuantity(qty);

        // If the stock text does not parse, for example "abc", a toast is shown and the item is
        // saved without a stock figure.
        if (!stock.equalsIgnoreCase("unknown")) {
            try {
                itemEb.setStockAvailable(Double.parseDouble(stock));
            } catch (NumberFormatException e) {
                Utility.showToast(getString(R.string.incort_format));
            }
        }

        String skuCode = skuEditText.getText().toString();

        // The SKU and the note are set only when their boxes have text, so empty strings are never
        // stored.
        if (skuCode != null && !TextUtils.isEmpty(skuCode))
            itemEb.setSKU(skuCode);

        itemEb.setItemForTrackOnSale(trackOnSaleCheckBox.isChecked());

        itemEb.setQuantity(qty);

        String description = noteEditText.getText().toString();

        if (description != null && !description.equals(""))
            itemEb.setDescription(description);

        itemEb.setIsDiscountExclusive(discountExclusiveCheckBox.isChecked());

        itemEb.setIsTaxExclusive(taxExclusiveCheckBox.isChecked());

        // Formatted price strings are converted to numbers through getPricePoint; a list that was
        // never filled is skipped.
        if (pricePointList != null)
            itemEb.setPricePointArrayList(getPricePoint(pricePointList));

        if (modifierList != null)
            itemEb.setModifiersArrayList(getPricePoint(modifierList));
        itemEb.setCategory(utility.getSavedString("category", "NONE"));

        return itemEb;
    }

    /**
     * Returns a new list with the checked entries in their original order. For example, GST
     * ticked, CESS not ticked and VAT ticked give GST and VAT. An empty input gives an empty list.
     */
    private ArrayList<DiscountEb> getSelectedDiscountArray(ArrayList<DiscountEb> localdiscuntArray) {
        ArrayList<DiscountEb> array = new ArrayList<>();
        for (int i = 0; i < localdiscuntArray.size(); i++) {
            DiscountEb temp = localdiscuntArray.get(i);
            if (temp.isChecked()) {
                array.add(temp);

            }
        }
        return array;
    }

    /**
     * Keeps the order of the list and converts each formatted price with Utility.getLongFromPrice
     * into a NamePrice.
     */
    private ArrayList<NamePrice> getPricePoint(ArrayList<ItemDataModel> pricePointList) {
        ArrayList<NamePrice> list = new ArrayList<>();
        for (int i = 0; i < pricePointList.size(); i++) {
            String name = pricePointList.get(i).getName();
            double price = Utility.getLongFromPrice(pricePointList.get(i).getPrice());
            list.add(new NamePrice(name, price));
        }
        return list;
    }

    /**
     * The reverse of getPricePoint: each numeric price is formatted back to a string with
     * Utility.getInPriceFormat.
     */
    public ArrayList<ItemDataModel> getPricePointFromNamePrice(ArrayList<NamePrice> pricePointList) {
        ArrayList<ItemDataModel> list = new ArrayList<>();
        for (int i = 0; i < pricePointList.size(); i++) {
            String name = pricePointList.get(i).getName();
            String price = Utility.getInPriceFormat(pricePointList.get(i).getPrice());
            list.add(new ItemDataModel(name, price));
        }
        return list;
    }

    /**
     * setResultLogic also calls this directly, to refocus the name box and show the keyboard for
     * the next item.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (nameEditText != null)
            nameEditText.requestFocus();
        utility.showKeyBoard(nameEditText);
    }

    /**
     * The name box must hold at least one character; it is not trimmed, so a name made only of
     * spaces is accepted.
     */
    public void onItemAddClicked(View v) {
        if (nameEditText != null && !nameEditText.getText().toString().equals("") && nameEditText.getText().toString().length() >= 1) {
            Reporter.event(tracker, "button_clicked", "Item Created Success Fully", "");
            // getItemData must run before the reset below, because it reads the boxes, lists and
            // checkboxes that are cleared next.
            SaveDataToItemDB(getItemData());

            nameEditText.setText("");
            priceEditText.setText("");
            noteEditText.setText("");
            skuEditText.setText("");
            utility.hideKeyBoard(nameEditText);
            setPricePointNumberTextView(0);
            setModifierTextView(0);
            // The lists are emptied in place, and their labels were hidden just above.
            if (pricePointList != null) {
                pricePointList.clear();
            }
            if (modifierList != null) {
                modifierList.clear();
            }
            // Each clear is followed by a label refresh, so the row hides and the matching
            // exclusive checkbox is disabled. Unit, category and quantity are not reset and carry
            // over to the next item.
            if (taxArray != null) {
                taxArray.clear();
                setTaxInfo();

            }
            if (discuntArray != null) {
                discuntArray.clear();
                setDiscountInfoText();
            }
            quantityStocktextView.setText("unknown");
            stock = "unknown";
            trackOnSaleCheckBox.setEnabled(false);
            // The event reads name and price as getItemData left them, and price is reset only
            // afterwards.
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("name", name);
            eventParams.put("price", price);
            eventParams.put("unit", unit);
            eventParams.put("quantity", quantity);
            Analytics.getInstance(this).reportEvent("Item Added Successfully", eventParams);
            price = 0.0d;
            utility.playSound(R.raw.send);
            Utility.showToast("Added!");
            setResultLogic();
        } else {
            Utility.showToast("Name missing!");
        }
    }

    /**
     * From the item list the form stays open for another entry. Otherwise result code 1 returns
     * the new key and the caller's "position" extra (0 if absent), and the screen finishes.
     */
    protected void setResultLogic() {
        if (isFromItemList) {
            onRestart();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key", key);
            returnIntent.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(1, returnIntent);
            finish();
        }
    }

    /**
     * The new key is set on the item before it is written, so the stored object carries its own
     * key. If no key comes back, nothing is saved and only a toast is shown.
     */
    private void SaveDataToItemDB(ItemEb itemEb) {
        key = snappyDbUtil.getNewKey(DbName.ITEMS.name());
        if (key != null && itemEb != null) {
            itemEb.setKey(key);
            snappyDbUtil.saveObjectFromKey(key, DbName.ITEMS.name(), itemEb);

        } else
            Utility.showToast("Restart , something went wrong");

    }

    /**
     * From the item list, back returns result code 1 with key, which is the last saved item's key,
     * or null if nothing was saved yet. The slide-out transition runs on both paths.
     */
    @Override
    public void onBackPressed() {
        if (isFromItemList) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key", key);
            setResult(1, returnIntent);
            finish();
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    /**
     * Each price point becomes its own one-entry object keyed by its name. For example, entries
     * Small and Large give a two-element array. With includeJson, an object built from the name
     * and price fields comes first. A null list gives "".
     */
    public String getPricePointJSONString(ArrayList<ItemDataModel> pricePointList1, boolean includeJson) throws JSONException {
        String jsonArrayStringObject = "";

        if (pricePointList1 != null) {
            JSONArray jsonArray = new JSONArray();
            if (includeJson) {
                JSONObject jsonObjectLocal = new JSONObject();
                jsonObjectLocal.put(name, price);
                jsonArray.put(jsonObjectLocal);
            }

            for (int i = 0; i < pricePointList1.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(pricePointList1.get(i).getName(), pricePointList1.get(i).getPrice());
                Log.i("jsonObject", jsonObject.toString());
                jsonArray.put(jsonObject);
            }
            jsonArrayStringObject = jsonArray.toString();
            Log.i("jsonObjectString", jsonArrayStringObject);
        }
        return jsonArrayStringObject;
    }

    /**
     * The list is loaded only while it is empty. If the store has no taxes either, the create
     * screen opens without a result, so the new tax is found on the next click because the list is
     * still empty.
     */
    public void onSetTaxClicked(View v) {
        if (taxArray.size() == 0) {
            taxArray = getTaxListFromDB(TAX);
        }
        if (taxArray.size() > 0) {
            showListDialogtoChoose(taxArray, TAX);
        } else {
            startActivity(new Intent(context, CreateTaxActivity.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Same flow as the tax case, for discounts and CreateDiscountActivity.
     */
    public void onSetDiscountClicked(View v) {
        if (discuntArray.size() == 0) {
            discuntArray = getTaxListFromDB(DISCOUNT);
        }
        if (discuntArray.size() > 0) {
            showListDialogtoChoose(discuntArray, DISCOUNT);
        } else {
            startActivity(new Intent(context, CreateDiscountActivity.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Tapping an entry saves it through setUnitData or setCategoryData. ADD NEW opens a free-entry
     * dialog with the same mode. CLOSE only dismisses.
     */
    private void showUnitPopUpView(View view, final int whichOne) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(whichOne == UNIT ? "Select Unit" : "Select Category");
        builder.setItems(whichOne == UNIT ? units : categoryList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (whichOne) {
                    case UNIT: {
                        if (units != null)
                            setUnitData(units[which]);
                        break;
                    }
                    case CATEGORY: {
                        if (categoryList != null)
                            setCategoryData(categoryList[which]);
                        break;
                    }
                }
            }
        });
        builder.setPositiveButton("ADD NEW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                showUnitEntryDialog(whichOne);
            }
        });

        builder.setNegativeButton("CLOSE", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * An entry is applied to the form at once, stored under a new key in the UNIT or CATEGORY
     * store, and then the list is rebuilt so the picker shows it. Empty input is ignored.
     */
    public void showUnitEntryDialog(final int whichOne) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        view = LayoutInflater.from(this).inflate(R.layout.view_change_business_namet, null);
        unitEditText = (EditText) view.findViewById(R.id.editText);
        unitEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        builder.setView(view);
        builder.setTitle(whichOne == UNIT ? "Set Unit" : "Set Category");
        builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                String entryFromUser = unitEditText.getText().toString();
                if (entryFromUser != null && !entryFromUser.equals("")) {
                    switch (whichOne) {
                        case UNIT: {
                            setUnitData(entryFromUser);
                            String key = snappyDbUtil.getNewKey(DbName.UNIT.name());
                            snappyDbUtil.saveObjectFromKey(key, DbName.UNIT.name(), new Unit(key, entryFromUser));
                            setUnits();
                            break;
                        }
                        case CATEGORY: {
                            setCategoryData(entryFromUser);
                            String key = snappyDbUtil.getNewKey(DbName.CATEGORY.name());
                            snappyDbUtil.saveObjectFromKey(key, DbName.CATEGORY.name(), new Category(key, entryFromUser));
                            setCategory();
                            break;
                        }
                    }

                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    /**
     * The adapter works on the list passed in. OK copies the adapter's list back into the matching
     * field and refreshes its label; CANCEL does neither. ADD MORE opens the create screen for a
     * result under TAX or DISCOUNT, and onActivityResult then adds the new entry and reopens this
     * dialog.
     */
    public void showListDialogtoChoose(ArrayList<DiscountEb> itemsdata, final int WHICH_LIST) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View convertView = LayoutInflater.from(this).inflate(android.R.layout.list_content, null);
        ListView lv = (ListView) convertView.findViewById(android.R.id.list);
        final DiscountAdapter taxAdapter = new DiscountAdapter(context, itemsdata, true);
        lv.setAdapter(taxAdapter);
        String message = "Choose ";
        if (WHICH_LIST == TAX) {
            message += "tax";
        } else if (WHICH_LIST == DISCOUNT) {
            message += "discount";
        }
        builder.setTitle(message);
        builder.setView(convertView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switch (WHICH_LIST) {
                    case DISCOUNT: {
                        discuntArray = taxAdapter.getItemList();
                        setDiscountInfoText();
                        break;
                    }
                    case TAX: {
                        taxArray = taxAdapter.getItemList();
                        setTaxInfo();
                        break;
                    }
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        builder.setNeutralButton("ADD MORE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (WHICH_LIST) {
                    case DISCOUNT: {
                        startActivityForResult(new Intent(context, CreateDiscountActivity.class), DISCOUNT);
                        break;
                    }
                    case TAX: {
                        startActivityForResult(new Intent(context, CreateTaxActivity.class), TAX);
                        break;
                    }
                }
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        AlertDialog alertD = builder.create();
        alertD.show();
    }


    /**
     * Joins the indexes and names of the checked entries with commas. For example, A ticked, B not
     * ticked and C ticked give discountNo "0,2", discountName "A,C" and the label "2 applied for"
     * followed by a line break and A,C. Any non-empty list enables and ticks the exclusive box,
     * even if nothing is checked; an empty list disables it and hides the label.
     */
    public void setDiscountInfoText() {
        int sizeOfTableArray = discuntArray.size();
        discountNo = "";
        discountName = "";
        if (sizeOfTableArray > 0) {
            int counter = 0;
            for (int i = 0; i < sizeOfTableArray; i++) {
                if (discuntArray.get(i).isChecked()) {
                    counter++;
                    if (!discountName.equals("")) {
                        discountNo = discountNo + "," + i;
                        discountName = discountName + "," + discuntArray.get(i).getName();
                    } else {
                        discountNo = "" + i;
                        discountName = discuntArray.get(i).getName();
                    }
                }
            }
            discountExclusiveCheckBox.setEnabled(true);
            discountExclusiveCheckBox.setChecked(true);
            discountAmountCustomTextView.setVisibility(View.VISIBLE);
            discountAmountCustomTextView.setText(counter + " applied for \n" + discountName);
        } else {
            discountExclusiveCheckBox.setEnabled(false);
            discountAmountCustomTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as setDiscountInfoText, applied to taxArray and the tax widgets; the label adds a
     * space after the line break.
     */
    public void setTaxInfo() {
        int sizeOfTableArray = taxArray.size();
        taxNo = "";
        taxName = "";

        if (sizeOfTableArray > 0) {
            int counter = 0;
            for (int i = 0; i < sizeOfTableArray; i++) {
                if (taxArray.get(i).isChecked()) {
                    counter++;
                    if (!taxName.equals("")) {
                        taxNo = taxNo + "," + i;
                        taxName = taxName + "," + taxArray.get(i).getName();

                    } else {
                        taxNo = "" + i;
                        taxName = taxArray.get(i).getName();

                    }
                }
            }
            taxExclusiveCheckBox.setEnabled(true);
            taxExclusiveCheckBox.setChecked(true);
            taxAmountTextView.setVisibility(View.VISIBLE);
            taxAmountTextView.setText(counter + " applied for \n " + taxName);
        } else {
            taxExclusiveCheckBox.setEnabled(false);
            taxAmountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the unit under "unit_key", the preference getItemData reads.
     */
    private void setUnitData(String entryFromUser) {
        // Besides the preference, the unit field is set for the analytics event, and a short
        // vibration confirms the choice.
        utility.startVibrator(50);
        unit = entryFromUser;
        utility.saveStringData(unit, "unit_key");
        setUnitTextView(entryFromUser);
    }


    /**
     * The value is stored under "category", which getItemData reads with "NONE" as the default.
     */
    private void setCategoryData(String entryFromUser) {
        utility.startVibrator(50);
        utility.saveStringData(entryFromUser, "category");
        setCategoryTextView(entryFromUser);
    }

    /**
     * Callback shape for reporting a checked state at a list index.
     */
    public interface TaxSelection {
        void onItemSelction(boolean flag, int index);
    }

    /**
     * Any code other than TAX reads the discount store. Taxes are wrapped in DiscountEb so that
     * both lists share one type; discounts are returned as the store gives them. Every call builds
     * a fresh list.
     */
    public ArrayList<DiscountEb> getTaxListFromDB(int WHICH_DB) {

        String dbName = WHICH_DB == TAX ? DbName.TAX.name() : DbName.DISCOUNT.name();
        ArrayList<DiscountEb> discountEbArrayListObj = new ArrayList<>();
        if (WHICH_DB == TAX) {
            ArrayList<TaxEb> tempArray = snappyDbUtil.getArrayOfTaxFromKeys(dbName, TaxEb.class);
            for (int i = 0; i < tempArray.size(); i++)
                discountEbArrayListObj.add(new DiscountEb(tempArray.get(i)));
        } else {
            discountEbArrayListObj = snappyDbUtil.getArrayOfDiscountFromKeys(dbName, DiscountEb.class);

        }

        return discountEbArrayListObj;
    }

    /**
     * The scanner's reply arrives in onActivityResult under Utility.SCANNER_REQUEST_CODE.
     */
    public void onScannerClick(View view) {
        utility.openScannerApp(this);
    }

    /**
     * Stock entry reuses the number popup in STOCK mode, anchored to the track-on-sale checkbox.
     */
    public void onInventoryClick(View view) {
        showQtyPopUpView(trackOnSaleCheckBox, STOCK);
    }


    public void onShowMoreDetailClick(View view) {
    }
}
