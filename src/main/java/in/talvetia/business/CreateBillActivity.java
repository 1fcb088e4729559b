/*
 * Screen for building a bill or estimate: it loads every stored item from SnappyDB on a background
 * task, merges in the items of the bill being edited or of a saved draft, and shows them in a list
 * where the user checks items or, with nothing checked, types an amount by hand. The item list
 * object is shared with ItemListAdapter, which reports new totals back through the onItemAdded
 * callback into the TOTAL_PRICE, TOTAL_QTY, totalTAX and totalDISCOUNT fields. Continuing stores
 * the checked items in the SELECTED_ITEM database and opens SaveAndShareBillActivity with the
 * totals. Leaving with the panel collapsed saves the checked items as a draft under one fixed key,
 * which the next new-bill load offers to restore.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.ItemListAdapter;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.view.FixedListView;
import in.talvetia.business.view.PriceEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class CreateBillActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this activity rather than held per screen.
     */
    public static boolean CREATE_NEW_BILL = false;
    /**
     * Running bill total. It is summed from pre-selected items while loading, then overwritten by
     * the adapter callback or by the manual-amount watcher, and it is read when the bill is passed
     * on.
     */
    public double TOTAL_PRICE = 0;
    /**
     * Taken from the stored bill's own total quantity rather than summed, then replaced by the
     * adapter callback when the selection changes.
     */
    public double TOTAL_QTY = 0;
    public TextView totalPriceTextView, totalQtyTextView;
    /**
     * Both default to zero and stay zero for manual-amount bills, so setTotalText then shows only
     * the total line.
     */
    public double totalTAX, totalDISCOUNT;
    /**
     * Static and recreated in each onCreate, so the most recently created instance's Utility is
     * the one every instance uses.
     */
    static Utility utility;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private TextView statusTextView, categoryTextView;
    ItemListAdapter itemListAdapter;
    Context context;
    private ImageView mCloseImageView;
    /**
     * The same list object is handed to the adapter, so adding, replacing or sorting entries here
     * changes what the adapter shows once notifyDataSetChanged is called.
     */
    private ArrayList<ItemEb> itemList;
    private Spinner spinnerCategory;
    private ProgressBar progressView;
    EditText searchView;
    Intent intent;
    private BillEb billEb;
    /**
     * Null means a new bill. It is set from the "key" extra and cleared by prepareForNewBill.
     */
    private String billKey;
    /**
     * Next number for a new bill, computed in the background load as the count of stored bills or
     * estimates plus one, and sent on only when billKey is null.
     */
    private int number;

    private FixedListView itemListView, selectedItemListView;
    private PriceEditText priceEditText;
    private LinearLayout enterAmountLayout;
    private FrameLayout filterLayout;
    boolean isSelectItems;

    Toolbar toolbar;
    private String[] categoryList;
    private TextView titleTextView, subtitleTextView;
    Resources resources;

    /**
     * Implemented in onPostExecute so the adapter can push recalculated totals back into this
     * activity's fields.
     */
    public interface onItemAdded {
        void onItemAddedPriceQty(double price, double totalQty);

        void onItemAdded(double price, double totalQty, final double tax, final double discount);
    }

    /**
     * Lets the adapter ask for a scroll once it has found the scanned item's position.
     */
    public interface ScrollListTo {
        void scrollTo(int position);
    }

    Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Checkable menu items don't toggle themselves, so each case flips the check state by
            // hand before saving it as a preference.
            switch (item.getItemId()) {
                case R.id.dynamic_discount:
                    if (item.isChecked()) {
                        item.setChecked(false);
                    } else {
                        item.setChecked(true);
                    }
                    // Only the preference is stored here; nothing on this screen reads it back
                    // except onCreateOptionsMenu.
                    utility.saveBooleanData(item.isChecked(), EbKeys.IS_APPLY_NEW_DISCOUNT.name());
                    break;
                case R.id.action_order:
                    if (item.isChecked()) {
                        item.setChecked(false);
                    } else {
                        item.setChecked(true);
                    }
                    // Checked sorts the current list in place. Unchecked refills the same list, which
                    // the adapter shows, with every item in the order they were loaded.
                    if (item.isChecked()) {
                        Collections.sort(itemList, ItemEb.itemEbComparator);
                    } else {
                        itemListAdapter.filter("");
                    }
                    utility.saveBooleanData(item.isChecked(), EbKeys.IS_ITEM_SORTED.name());
                    itemListAdapter.notifyDataSetChanged();
                    break;
                case R.id.action_refresh:
                    // Resets totals, empties the item list and forgets billKey, so the next
                    // continue is treated as a new bill.
                    prepareForNewBill();
                    break;
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);
        context = CreateBillActivity.this;
        utility = new Utility(context);
        resources = getResources();
        intent = getIntent();
        if (intent != null) {
            // A missing "key" extra leaves billKey null, which selects the new-bill path in the
            // background load.
            billKey = intent.getStringExtra("key");
        }

        // Defaults to true, so a caller that passes no flag gets an invoice rather than an
        // estimate.
        isBill = intent.getBooleanExtra("isBill", true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        // Must run before the load task starts, because onPreExecute shows progressView and hides
        // itemListView, both found here.
        initLayout();
        isSelectItems = intent.getBooleanExtra("select_item", false);
        itemList = new ArrayList<>();
        // Placeholder adapter over the still-empty list, so listeners that call the adapter before
        // loading ends don't meet a null; onPostExecute replaces it.
        itemListAdapter = new ItemListAdapter(this, itemList, false, false);
        ReadData readData = new ReadData();
        // Each ReadData builds a fresh AsyncTask, and an AsyncTask can be executed only once,
        // which is why every reload creates a new ReadData.
        readData.readDataFromDbTask.execute();

        // The header goes on before onPostExecute calls setAdapter, since older Android versions
        // refuse addHeaderView once an adapter is set.
        addHeaderOfInstruction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item_selection, menu);
        MenuItem item = menu.findItem(R.id.dynamic_discount);
        // Both check states are restored from saved preferences, so the toggles survive restarts.
        item.setChecked(utility.getSavedBoolean(EbKeys.IS_APPLY_NEW_DISCOUNT.name(), false));
        MenuItem sortItemList = menu.findItem(R.id.action_order);
        sortItemList.setChecked(utility.getSavedBoolean(EbKeys.IS_ITEM_SORTED.name(), false));
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Hands the launching intent to onNewIntent when this overload is called.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up button takes the same path as the back key, including collapsing
            // the panel and saving a draft.
            onBackPressed();
        }
        return true;
    }

    private void initLayout() {
        totalPriceTextView = (TextView) findViewById(R.id.totalpriceTV);
        totalQtyTextView = (TextView) findViewById(R.id.totalqtyTextView);
        statusTextView = (TextView) findViewById(R.id.status_text_view);
        priceEditText = (PriceEditText) findViewById(R.id.priceEditText);
        enterAmountLayout = (LinearLayout) findViewById(R.id.enter_amount_layout);
        categoryTextView = (TextView) findViewById(R.id.category_text_spinner);
        titleTextView = (TextView) findViewById(R.id.title);
        subtitleTextView = (TextView) findViewById(R.id.subtitle);
        itemListView = (FixedListView) findViewById(R.id.itemListView);
        selectedItemListView = (FixedListView) findViewById(R.id.selectedItemListView);
        mCloseImageView = (ImageView) findViewById(R.id.close_image_view);
        progressView = (ProgressBar) findViewById(R.id.progressBar);
        filterLayout = (FrameLayout) findViewById(R.id.filterLayout);
        // The category spinner and its filter bar are wired only when there is more than one
        // category. With none or one, spinnerCategory stays null and filterLayout keeps its layout
        // visibility.
        categoryList = ItemUtility.getInstance().getCategoryList();
        if (categoryList != null && categoryList.length > 1) {
            spinnerCategory = (Spinner) findViewById(R.id.category_spinner);

            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categoryList);
            spinnerCategory.setAdapter(adapter);
            spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The label mirrors the chosen category, and the adapter narrows its rows to
                    // it.
                    categoryTextView.setText(categoryList[position]);
                    if (itemListAdapter != null) {
                        itemListAdapter.onCategoryChange(categoryList[position]);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            filterLayout.setVisibility(View.VISIBLE);
        }

        statusTextView.setText(Html.fromHtml("<strong>NO ITEM SELECTED!</strong><br><br>What <strong>AMOUNT</strong> would you like to<br><strong>CHARGE</strong>?"));


        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Clears any search filter first, so both panel states start from the full item
                // list.
                itemListAdapter.filter("");
                try {
                    // Collapsed shows the whole list with checkboxes. Expanded shows only the
                    // selected items, or the manual amount field when none are selected.
                    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        // The watcher is detached so that nothing typed while collapsed can
                        // overwrite TOTAL_PRICE.
                        priceEditText.removeTextChangedListener(chargingPriceTextWatcher);
                        itemListAdapter.setItemList(itemList);
                        itemListAdapter.setShowSelected(false);
                        itemListAdapter.notifyDataSetChanged();
                    } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        itemListAdapter.setShowSelected(true);
                        itemListAdapter.notifyDataSetChanged();
                        // The count is taken after setShowSelected(true), so zero means no item is
                        // checked. For example, with nothing checked the panel opens on the amount
                        // field and typing "250" sets TOTAL_PRICE through the watcher.
                        if (itemListAdapter.getCount() == 0) {
                            enterAmountLayout.setVisibility(View.VISIBLE);
                            selectedItemListView.setVisibility(View.GONE);
                            priceEditText.setVisibility(View.VISIBLE);
                            priceEditText.addTextChangedListener(chargingPriceTextWatcher);
                        } else {
                            enterAmountLayout.setVisibility(View.GONE);
                            // Clearing the text before removing the watcher lets the watcher see
                            // the empty text as well.
                            priceEditText.setText("");
                            priceEditText.removeTextChangedListener(chargingPriceTextWatcher);
                            priceEditText.setVisibility(View.GONE);
                            selectedItemListView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    Utility.showToast("Oops! Try again");
                }
            }
        });


        Utility.loadAds((AdView) findViewById(R.id.adView), 100);
        searchView = (EditText) findViewById(R.id.search_edit_text);
        final LinearLayout addItemlayout = (LinearLayout) findViewById(R.id.add_item_layout);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters the adapter's rows; an empty string restores the full
                // list.
                if (itemListAdapter != null)
                    itemListAdapter.filter(s.toString());

                // While a query is present, the add-item row is hidden and the clear button shown.
                // The category bar appears only when there are several categories, and it is
                // hidden again when the query is emptied.
                if (s.length() > 0) {
                    addItemlayout.setVisibility(View.GONE);
                    mCloseImageView.setVisibility(View.VISIBLE);
                    if (categoryList != null && categoryList.length > 1) {
                        filterLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mCloseImageView.setVisibility(View.GONE);
                    addItemlayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also runs the search watcher above, which restores the list
                // and hides the clear button.
                searchView.setText("");
                mCloseImageView.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.bar_code_scanner_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result comes back in onActivityResult under
                // Utility.SCANNER_REQUEST_CODE.
                utility.openScannerApp(CreateBillActivity.this);
            }
        });

    }

    private boolean isBill = true;

    /**
     * Fills the toolbar title and subtitle once loading has finished, because billEb is known only
     * then.
     */
    private void setBillNumber() {
        if (intent != null) {
            if (billEb != null)
                billEb.setIsBill(isBill);
        }
        // For example, a new invoice shows "New " plus the invoice string as its title and "<type>
        // No: <number>" as its subtitle, where the number comes from Utility rather than from the
        // number field.
        String typeName = getString(isBill ? R.string.invoice_bill : R.string.estimate);
        titleTextView.setText(((billKey == null) ? "New " : "Edit ") + typeName);
        String numberString = (isBill ? Utility.getBillNumber() : Utility.getEstimateNumber()).toString();
        if (billKey == null) {
            String number = typeName + " No: " + numberString;
            subtitleTextView.setText(number);
        } else if (billEb != null) {
            // In edit mode the subtitle shows the stored bill's own number behind the "edit"
            // string resource.
            String billNumber = billEb.getBillNumber().toString();
            if (billNumber != null) {
                subtitleTextView.setText(resources.getString(R.string.edit) + ": " + billNumber);
            }
        }

    }

    /**
     * Items of the bill being edited or of a restored draft. They are merged into itemList by
     * setSelectedItems and emptied by prepareForNewBill.
     */
    ArrayList<ItemEb> preSelectedItemEbs = new ArrayList<>();

    /**
     * Merges stored selections into the freshly loaded item list by key, keeping the loaded order.
     * A stored item replaces the loaded one with the same key at that item's position, and keys
     * not found are appended. For example, loaded A, B, C with stored B' and D gives A, B', C, D.
     * Each merged item is marked checked, and its price, discount and tax are added to the running
     * totals, so those totals must start at zero.
     */
    private void setSelectedItems() {
        if (preSelectedItemEbs != null && preSelectedItemEbs.size() > 0) {
            LinkedHashMap<String, ItemEb> itemEbLinkedHashMap = new LinkedHashMap<>();
            for (int j = 0; j < itemList.size(); j++) {
                ItemEb itemEb = itemList.get(j);
                itemEbLinkedHashMap.put(itemEb.getKey(), itemEb);
            }
            for (int i = 0; i < preSelectedItemEbs.size(); i++) {
                ItemEb itemEb = preSelectedItemEbs.get(i);
                // Stored items without a key are skipped entirely: they are not listed and not
                // counted in the totals.
                if (itemEb.getKey() != null) {
                    itemEb.setItemChecked(true);
                    itemEbLinkedHashMap.put(itemEb.getKey(), itemEb);
                    TOTAL_PRICE += itemEb.getMultipliedPrice();
                    totalDISCOUNT += itemEb.getMultitotalAppliedDiscount();
                    totalTAX += itemEb.getMultiTotalAppliedTax();
                }
            }
            itemList.clear();
            itemList.addAll(itemEbLinkedHashMap.values());
        }
    }

    class ReadData {

        /**
         * Runs storage work off the UI thread. onPreExecute shows the spinner, doInBackground
         * decides between new, draft and edit and loads the items, and onPostExecute builds the
         * adapter and fills the views.
         */
        AsyncTask<Void, Void, Void> readDataFromDbTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (billKey == null) {
                    // A new bill first checks for a saved draft under the fixed key. With no
                    // draft, number becomes the stored bill or estimate count plus one, for
                    // example four stored invoices give 5.
                    if (!new SnappyDbUtil().isKeyExist("DRAFT_BILL:" + "01", DbName.DRAFT_BILL.name())) {
                        number = new SnappyDbUtil().getTotalNumberOfKey(isBill ? DbName.BILLS.name() : DbName.ESTIMATE.name()) + 1;
                    } else {
                        billEb = (BillEb) new SnappyDbUtil().getObjectFromKey("DRAFT_BILL:" + "01", DbName.DRAFT_BILL.name(), BillEb.class);
                        if (billEb != null && billEb.getItemEbArrayList() != null && billEb.getItemEbArrayList().size() > 0) {
                            // Dialogs must be shown on the UI thread. The draft loaded here has
                            // already been merged into the list by the time the user chooses.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDailogOfDraft();
                                }
                            });
                        } else {
                            // A draft with no items is treated as no draft.
                            prepareForNewBill();
                        }
                    }

                } else {
                    // Edit mode reads the bill from the bills or estimates database, chosen by
                    // isBill.
                    billEb = (BillEb) new SnappyDbUtil().getObjectFromKey(billKey, isBill ? DbName.BILLS.name() : DbName.ESTIMATE.name(), BillEb.class);
                }
                if (billEb != null) {
                    preSelectedItemEbs = billEb.getItemEbArrayList();
                    TOTAL_QTY = billEb.getTotalQuantity();

                }
                // Replaces the list object made in onCreate, so the placeholder adapter no longer
                // shares it. onPostExecute builds a new adapter over this list.
                itemList = new SnappyDbUtil().getArrayOfObjectFromKeys(DbName.ITEMS.name(), ItemEb.class);
                // Clears selections left from an earlier session before this one is built, since
                // onMovingForMoreDetails writes there.
                new SnappyDbUtil().destroyDb(DbName.SELECTED_ITEM.name());
                setSelectedItems();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.i("time", "start time " + System.currentTimeMillis());
                progressView.setVisibility(View.VISIBLE);
                itemListView.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Totals and bill number are drawn only here because the background load set their
                // values.
                updateTotals();
                setBillNumber();
                boolean isSortingEnabled = utility.getSavedBoolean(EbKeys.IS_ITEM_SORTED.name(), false);
                // Applies the saved sort preference before the adapter sees the list.
                if (isSortingEnabled) {
                    Collections.sort(itemList, ItemEb.itemEbComparator);
                }
                // The starting totals are passed in so the adapter can continue from the
                // pre-selected items instead of from zero.
                itemListAdapter = new ItemListAdapter(CreateBillActivity.this, itemList, false, false, new onItemAdded() {
                    @Override
                    public void onItemAddedPriceQty(double price, double totalQty) {

                    }

                    @Override
                    public void onItemAdded(double price, double totalQty, double tax, double discount) {
                        TOTAL_PRICE = price;
                        TOTAL_QTY = totalQty;
                        totalTAX = tax;
                        totalDISCOUNT = discount;
                        // Every selection change reported by the adapter overwrites all four
                        // totals and redraws them.
                        updateTotals();
                    }
                }, TOTAL_PRICE, TOTAL_QTY, totalTAX, totalDISCOUNT);
                itemListView.setAdapter(itemListAdapter);
                // One adapter serves both lists, and its show-selected mode, switched by the
                // sliding panel, decides what it presents.
                selectedItemListView.setAdapter(itemListAdapter);
                progressView.setVisibility(View.GONE);
                itemListView.setVisibility(View.VISIBLE);
                searchSuggestion();
                Log.i("time", "stop time " + System.currentTimeMillis());
            }
        };

        private void searchSuggestion() {
            
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only when started with "isFromAddBill" is the navigation icon replaced with a
        // white-tinted back arrow that runs the same back handling.
        if (getIntent().getBooleanExtra("isFromAddBill", false)) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }


    /**
     * Adds a row inflated from view_add_new_text_view under the item list.
     */
    public void addFooterOfAddNewItem() {
        View view = getLayoutInflater().inflate(R.layout.view_add_new_text_view, null);
        itemListView.addFooterView(view);
    }

    /**
     * Puts a banner ad above the item rows. Because it is a list header, item positions in
     * itemListView are shifted down by one.
     */
    public void addHeaderOfInstruction() {
        View view = getLayoutInflater().inflate(R.layout.ad_view, null);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        itemListView.addHeaderView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Create Bill");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // shows the current totals
    public void updateTotals() {
        if (totalQtyTextView != null && utility.formatFloat(TOTAL_QTY) != null) {
            totalQtyTextView.setText("" + utility.formatFloat(TOTAL_QTY));
        }
        setTotalText(TOTAL_PRICE);
    }

    /**
     * Builds an HTML block whose tax and discount lines are included only when positive. For
     * example, total 100 with tax 18 and discount 0 gives two lines: Total and Tax.
     */
    private void setTotalText(Double total) {
        String htmlTotalString = "<font  color=#6cb860>Total </font> " + utility.getInPriceFormat(total);
        if (totalTAX > 0) {
            htmlTotalString += "<br>" + "<font  color=#6cb860>Tax</font> " + utility.getInPriceFormat(totalTAX);
        }
        if (totalDISCOUNT > 0) {
            htmlTotalString += "<br><font  color=#6cb860>Discount</font> " + utility.getInPriceFormat(totalDISCOUNT);
        }

        // The view is nulled in onDestroy, so a callback arriving after destruction writes
        // nothing.
        if (totalPriceTextView != null && htmlTotalString != null) {
            totalPriceTextView.setText(Html.fromHtml(htmlTotalString));
        }
    }


    public void onManageItemClick(View view) {
        Reporter.event(tracker, "button_click", "manage item/create bill", "");
        Intent intent = new Intent(this, ItemsActivity.class);
        startActivity(intent);
    }

    public void onAddClicked(View view) {
        // An exact zero total blocks continuing, whether nothing is checked or the typed amount is
        // zero.
        if (TOTAL_PRICE == 0) {
            utility.showToast("Total Price must not be ZERO!");
            return;
        }
        onMovingForMoreDetails();
        utility.startVibrator(100);
    }

    /**
     * Attached only while the expanded panel shows the amount field. Each edit replaces
     * TOTAL_PRICE with the value Utility parses from the text and redraws the totals.
     */
    TextWatcher chargingPriceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TOTAL_PRICE = utility.getLongFromPrice(s.toString());
            setTotalText(TOTAL_PRICE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Clearing the filter first refills itemList with every loaded item, so checked items hidden
     * by a search or category are still collected.
     */
    private ArrayList<ItemEb> getSelectedItems() {
        itemListAdapter.filter("");
        ArrayList<ItemEb> selectedItemList = new ArrayList<>();
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ItemEb itemEb = itemList.get(i);
                if (itemEb != null && itemEb.isItemChecked()) {
                    selectedItemList.add(itemEb);
                }
            }
        }
        return selectedItemList;
    }


    public void onAddNewItem(View view) {
        Reporter.event(tracker, "button_click", "add new item/create bill", "");
        Intent intent = new Intent(this, CreateItemActivity.class);
        // Request code 1 is handled in onActivityResult, which appends the created item.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String key;
        // Codes: 1 for a new item from CreateItemActivity, 2 for the saved bill screen, the
        // scanner code for a barcode, and 211 for a replaced item at a given position.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    key = data.getStringExtra("key");
                    SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
                    ItemEb dbItemEb = (ItemEb) snappyDbUtil.getObjectFromKey(key, DbName.ITEMS.name(), ItemEb.class);
                    if (dbItemEb == null) {
                        utility.showToast("Try again");
                        return;
                    }
                    itemList.add(dbItemEb);//first add item
                    itemListAdapter.setItemList(itemList);
                    itemListAdapter.notifyDataSetChanged();//then notifyData
                    itemListAdapter.addToTotalAmount(true, dbItemEb);//then update total
                    // With the ad header at position 0, the appended item's list position equals
                    // the new size. For example, after growing from 10 to 11 items, the new item
                    // sits at position 11.
                    itemListView.smoothScrollToPosition(itemList.size());
                }
                break;
            case 2:
                if (data != null) {
                    // Any data returned by the bill screen is taken to mean it finished, so state
                    // is reset and this screen closes.
                    prepareForNewBill();
                    finish();
                    Reporter.event(tracker, "button_clicked", "Bill Created Success fully", "");
                }
                break;
            case Utility.SCANNER_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    if (contents != null) {
                        // Handle successful scan
                        itemListAdapter.onSKUreceived(contents, new ScrollListTo() {
                            @Override
                            public void scrollTo(final int position) {
                                // Posted to the list's queue so the scroll runs after the
                                // adapter's pending layout changes.
                                itemListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        itemListView.smoothScrollToPosition(position);
                                    }
                                });
                            }
                        });
                        utility.playSound(R.raw.payment_done);
                    }
                }
                break;
            case 211:
                if (itemListAdapter != null) {
                    if (data != null) {
                        // The item is replaced in place only when the returned position falls
                        // within the list and a key came back.
                        int itemPositionChanged = data.getIntExtra("position", 0);
                        key = data.getStringExtra("key");
                        if (itemPositionChanged < itemList.size() && key != null) {
                            SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
                            ItemEb dbItemEb = (ItemEb) snappyDbUtil.getObjectFromKey(key, DbName.ITEMS.name(), ItemEb.class);
                            if (dbItemEb == null) {
                                utility.showToast("Try again");
                                return;
                            }
                            itemList.set(itemPositionChanged, dbItemEb);//first add item
                            itemListAdapter.setItemList(itemList);
                            itemListAdapter.notifyDataSetChanged();//then notifyData
                            itemListAdapter.addToTotalAmount(true, dbItemEb);//then update total
                            itemListView.smoothScrollToPosition(itemPositionChanged);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Clears totals, the item list and the pre-selected items, and forgets billKey. The item list
     * object is kept, so the adapter still shares it.
     */
    private void prepareForNewBill() {
        TOTAL_PRICE = 0;
        TOTAL_QTY = 0;
        totalDISCOUNT = 0;
        totalTAX = 0;
        if (itemList != null)
            itemList.clear();
        if (preSelectedItemEbs != null)
            preSelectedItemEbs.clear();
        billKey = null;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel; only a second back leaves the screen.
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            SnappyDbUtil util = new SnappyDbUtil();
            if (billEb == null)
                billEb = new BillEb();
            // A draft is written only when at least one item is checked. With none checked, any
            // draft already stored is left as it is.
            ArrayList<ItemEb> draftItemList = getSelectedItems();
            if (draftItemList.size() > 0) {
                billEb.setItemEbArrayList(draftItemList);
                billEb.setTotalQuantity(TOTAL_QTY);
                billEb.setIsBill(isBill);
                // Always the same key, so at most one draft is kept, and each save replaces the
                // last.
                util.saveObjectFromKey("DRAFT_BILL:01", DbName.DRAFT_BILL.name(), billEb);
            }
            finish();
            overridePendingTransition(R.anim.right_out, R.anim.right_in);
        }
    }


    @Override
    protected void onDestroy() {
        // Totals are zeroed and the total views nulled, so updateTotals and setTotalText do
        // nothing if called after destruction.
        TOTAL_PRICE = 0;
        TOTAL_QTY = 0;
        totalPriceTextView = null;
        totalQtyTextView = null;
        super.onDestroy();
    }


    private void onMovingForMoreDetails() {

        // Collects checked items across the full, unfiltered list.
        ArrayList<ItemEb> billList = getSelectedItems();
        Reporter.event(tracker, "button_click", "create bill", "");

        // The checked items travel through the SELECTED_ITEM database rather than the intent, and
        // the next screen reads them from there.
        new SnappyDbUtil().saveArrayOfSelectedItems(billList, DbName.SELECTED_ITEM.name());
        Intent intent = new Intent(this, SaveAndShareBillActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("totalAmount", TOTAL_PRICE);
        bundle.putDouble("totalTax", totalTAX);
        bundle.putDouble("totalDiscount", totalDISCOUNT);
        // A new bill sends its computed number. An edit sends the stored key and bill number, and
        // isEditable becomes true.
        if (billKey == null) {
            bundle.putInt("number", number);
        } else {
            bundle.putString("key", billKey);
            bundle.putString("billNumber", billEb.getBillNumber().toString());
        }
        bundle.putDouble("quantity", TOTAL_QTY);
        bundle.putBoolean("isEditable", billKey != null);
        bundle.putBoolean("isBill", isBill);
        // The customer key is passed through unchanged from whichever intent started this screen.
        bundle.putString("customer_key", getIntent().getStringExtra("customer_key"));
        intent.putExtras(bundle);

        // Request code 2 means a result with data closes this screen after a reset.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }


    private void showDailogOfDraft() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Draft Bill Found");
        alertDialog.setMessage("Would you like to continue with draft bill?");
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // discard the draft and start afresh
                new SnappyDbUtil().destroyDb(DbName.DRAFT_BILL.name());
                billEb = null;
                itemList.clear();
                prepareForNewBill();
                ReadData readData = new ReadData();
                readData.readDataFromDbTask.execute();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            // YES leaves everything as loaded, because the draft items were already merged into
            // the list.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        AlertDialog draftDialog = alertDialog.create();
        try {
            // Any exception from show is swallowed, so the dialog then simply doesn't appear.
            draftDialog.show();
        } catch (Exception e) {

        }
    }


    public void onCloseFilterClick(View v) {
        // Hides the category bar; the next search keystroke shows it again.
        filterLayout.setVisibility(View.GONE);
    }

    public void showCategorySpinner(View v) {
        // Opens the category drop-down. spinnerCategory is set only when there is more than one
        // category.
        spinnerCategory.performClick();
    }
}
