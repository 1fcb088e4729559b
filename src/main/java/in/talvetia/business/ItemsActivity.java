/*
 * Shows the stored items in a list and lets the user search, filter, add, edit, delete, import and
 * export them. ReadDataAsync is the central reload: it reads the ITEMS store off the UI thread,
 * then sorts the list, builds a fresh ItemAdapter and swaps the empty-state or instruction footer.
 * Adding, editing, deleting, importing and wiping all end by reloading the list, either through
 * ReadDataAsync or through onActivityResult. Request code 1 covers the create and edit screens,
 * and request code 4 covers the file chooser. The optional instruction header shifts list
 * positions by one, so click and selection handlers convert positions before indexing itemList.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import in.talvetia.business.Util.ExcelExportUtil;
import in.talvetia.business.Util.FileChooser;
import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.ItemAdapter;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.view.OnAlertBoxButtonClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ItemsActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    Context context;
    Utility utility;
    Intent intent;
    ItemAdapter itemListAdapter;
    ListView itemListView;
    /**
     * Replaced, not refilled, by each database read, so every adapter is rebuilt after a reload
     * and must be handed the current list.
     */
    ArrayList<ItemEb> itemList;
    TextView instructionTextView;
    /**
     * The footer currently attached to itemListView, kept so the next reload can remove it before
     * it adds a new one; otherwise footers would pile up.
     */
    View footer;
    SnappyDbUtil mSnappyDbUtil;
    /**
     * Both instruction strings appear as rows in the header card built by addHeaderOfInstruction.
     */
    String instructionOfImporting = "Tap to import items from excel";
    String instructionOfExporting = "Tap to export items in excel";
    private FloatingActionButton floatingActionButton;
    private ProgressBar progressView;

    Resources resources;
    /**
     * Written by ExportItems in the background and read by the OPEN button of the export dialog.
     */
    File file;
    boolean isSelectItems;
    SearchView searchView;

    String rupee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        context = this;
        utility = new Utility(context);
        resources = getResources();
        intent = getIntent();
        SELECTED_ITEM = R.id.manage_item;
        mSnappyDbUtil = new SnappyDbUtil();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);//Setting Toolbar as Action Bar

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        getSupportActionBar().setTitle(getString(R.string.items));
        itemListView = (ListView) findViewById(R.id.itemListView);
        progressView = (ProgressBar) findViewById(R.id.progressBar);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.addbutton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClicked(view);
            }
        });
        floatingActionButton.setVisibility(View.VISIBLE);
        // Defaults to false when the launching intent carries no "select_item" extra.
        isSelectItems = intent.getBooleanExtra("select_item",false);
        rupee = resources.getString(R.string.rupeestring);
        itemList = new ArrayList<>();
        // An AsyncTask instance can run only once, so every reload creates a new ReadDataAsync
        // rather than reusing one.
        new ReadDataAsync().readDataFromDbTask.execute();
        itemListView.setOnItemClickListener(this);
        setListViewCAM();
        // The header is added only while the saved flag is false; onItemClick reads the same flag
        // to decide whether list positions are offset by one.
        if (!utility.getSavedBoolean("is_manage_item_ins_closed")) {
            addHeaderOfInstruction();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items_act, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The search field inside the appcompat SearchView, looked up by its library resource id
        // so its private cursor field can be changed below.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(theTextArea, 0); //This sets the cursor resource ID to 0 or @null
        } catch (Exception e) {
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The adapter is null until the first ReadDataAsync finishes, so typing before
                // then filters nothing.
                if (itemListAdapter != null) {
                    itemListAdapter.filter(s.toString());
                }
                // Returning false on change and on submit leaves the SearchView's own default
                // handling in place.
                return false;
            }
        });

        return true;
    }

    /**
     * Empty-state footer: ReadDataAsync adds it when the list has no items, and saves it in footer
     * so the next reload can remove it.
     */
    public void addFooterOfAddNewItem() {
        View footerView = getLayoutInflater().inflate(R.layout.view_add_new_text_view, null);
        TextView footerTextView = (TextView) footerView.findViewById(R.id.textViewWithLeftDrawable);
        footerView.findViewById(R.id.manageAllItem).setVisibility(View.GONE);
        // The click listener is cleared, so the footer text only informs; adding still goes
        // through the floating button.
        footerTextView.setOnClickListener(null);
        footerTextView.setText("No Item Available\n Tap + to add Items");
        itemListView.addFooterView(footerView);
        footer = footerView;
    }

    /**
     * Builds the dismissible "how it works" card and attaches it as the list's only header.
     */
    public void addHeaderOfInstruction() {
        final View instructionView = getLayoutInflater().inflate(R.layout.view_instruction_card, null);
        TextView gotItTextView = (TextView) instructionView.findViewById(R.id.textView);
        LinearLayout instructionLinearLayout = (LinearLayout) instructionView.findViewById(R.id.instructionLinearLayout);
        // A null listener on the card body means only the "got it" text reacts to taps.
        instructionLinearLayout.setOnClickListener(null);
        gotItTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before the card is removed, so later launches skip the header
                // and onItemClick stops offsetting positions.
                utility.saveBooleanData(true, "is_manage_item_ins_closed");
                instructionView.startAnimation(new AnimationUtils().loadAnimation(context, R.anim.zoom_out_to_close));
                // The header is removed 200 ms later, which gives the zoom-out animation time to
                // play before the list reflows.
                instructionView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        instructionView.setVisibility(View.GONE);
                        itemListView.removeHeaderView(instructionView);
                    }
                }, 200);
            }
        });
        gotItTextView.setVisibility(View.VISIBLE);
        gotItTextView.setAllCaps(true);
        gotItTextView.setText(resources.getString(R.string.got_it));
        instructionLinearLayout.addView(utility.setTextViewAsInstruction("<strong>How it works?<strong><br>", 0));
        instructionLinearLayout.addView(utility.setTextViewAsInstruction("Tap to get import/export options", R.drawable.ic_action_navigation_menu));
        instructionLinearLayout.addView(utility.setTextViewAsInstruction(instructionOfImporting, R.drawable.ic_file_file_download));
        instructionLinearLayout.addView(utility.setTextViewAsInstruction(instructionOfExporting, R.drawable.ic_file_file_upload));
        instructionLinearLayout.addView(utility.setTextViewAsInstruction("Tap on add item.", R.drawable.ic_action_add));

        itemListView.addHeaderView(instructionView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setThisNavigationMenuChecked(R.id.manage_item);
        Reporter.screenView(tracker, "Manage Items");
    }

    /**
     * Request code 1 makes onActivityResult reload the list when the create screen returns data.
     */
    public void onAddClicked(View v) {
        Reporter.event(tracker, "button_clicked", "Add new Item", "");
        Intent itemIntent = new Intent(ItemsActivity.this,CreateItemActivity.class);
        itemIntent.putExtra("fromItem", true);
        startActivityForResult(itemIntent,1);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Delegates to the override below so this path plays the same exit transition.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data means the create or edit screen returned no result, and then the list is
        // left as it is.
        if (requestCode == 1 && data!=null) {
            // clear() empties the list the current adapter holds. getItemListFromDB then replaces
            // itemList, and a new adapter is bound to it. This reload runs on the UI thread and
            // does not sort.
            itemList.clear();
            getItemListFromDB();
            itemListAdapter = new ItemAdapter(context, itemList);
            itemListView.setAdapter(itemListAdapter);
            // Scrolls to the last index, where a newly created item sits in this unsorted reload.
            itemListView.smoothScrollToPosition(itemList.size() - 1);

        }
        // Code 4 is the file chooser opened by readSDCardFileOption; its "fileSelected" path is
        // handed to ImportItems.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("fileSelected");
            Log.i("path", path);
            new ImportItems().execute(path);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ItemsActivity.this,EditItemActivity.class);
        // While the header is shown, list position 0 is the card. For example, tapping the first
        // item gives position 1, which becomes index 0.
        if (!utility.getSavedBoolean("is_manage_item_ins_closed")){
            position--;
        }
        // The bounds check rejects the header (index -1) and the footer, whose position equals
        // itemList.size() after the shift.
        if (position < itemList.size() && position >= 0) {
            intent.putExtra("key", itemList.get(position).getKey());
            startActivityForResult(intent,1);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Fills the category spinner from ItemUtility. Selecting an entry shows it in the text view
     * and narrows the adapter to that category.
     */
    private void setCategory() {
        final String[] categoryList = ItemUtility.getInstance().getCategoryList();
        final TextView categoryTextView = (TextView) findViewById(R.id.categorytextView);
        // With no list or only one category there is nothing to choose from, so the whole selector
        // stays hidden.
        if (categoryList == null || categoryList.length <= 1) {
            categoryTextView.setVisibility(View.GONE);
            return;
        }
        categoryTextView.setVisibility(View.VISIBLE);
        final Spinner spinnerCategory = (Spinner) findViewById(R.id.category_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter(ItemsActivity.this, android.R.layout.simple_spinner_dropdown_item, categoryList);
        spinnerCategory.setAdapter(adapter);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {
                categoryTextView.setText(categoryList[position]);
                if (itemListAdapter != null) {
                    itemListAdapter.onCategoryChange(categoryList[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        categoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text view acts as the visible control; a tap forwards to the spinner, which
                // opens its dropdown.
                spinnerCategory.performClick();
            }
        });

    }

    /**
     * Opens FileChooser limited to the three Excel extensions. Its result comes back under request
     * code 4.
     */
    public void readSDCardFileOption() {
        Intent intent = new Intent(ItemsActivity.this, FileChooser.class);
        ArrayList<String> filterExtension = new ArrayList<>();
        filterExtension.add(".xls");
        filterExtension.add(".xlsm");
        filterExtension.add(".xlsx");
        intent.putStringArrayListExtra("filterFileExtension", filterExtension);
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }


    /**
     * Loads every object stored under the ITEMS name and assigns a new list to itemList rather
     * than filling the old one.
     */
    public void getItemListFromDB() {
        itemList = mSnappyDbUtil.getArrayOfObjectFromKeys(DbName.ITEMS.name(),ItemEb.class);
    }

    /**
     * Enables contextual multi-select. The adapter's selection map, keyed by itemList index,
     * decides which items the delete action removes.
     */
    private void setListViewCAM() {
        itemListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        itemListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Count of checked rows, shown as the action mode title. It is reset whenever a new
            // action mode starts.
            private int nr = 0;

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                // List view positions count the instruction header; shifted to itemList indices,
                // which the adapter and the delete below use.
                position -= itemListView.getHeaderViewsCount();
                if (checked) {
                    nr++;
                    itemListAdapter.setNewSelection(position, checked);
                } else {
                    nr--;
                    itemListAdapter.removeSelection(position);
                }
                mode.setTitle(nr + " selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                nr = 0;
                getMenuInflater().inflate(R.menu.menu_contextual, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False tells the framework the menu needs no update after inflation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    // Keys are itemList indices stored by onItemCheckedStateChanged; only entries
                    // whose value is true are deleted.
                    HashMap<Integer, Boolean> mSelection = itemListAdapter.getmSelection();
                    List<Integer> keys = new ArrayList<>(mSelection.keySet());
                    try {
                        for (int i = 0; i < keys.size(); i++) {
                            if (mSelection.get(keys.get(i)) != null && mSelection.get(keys.get(i))) {
                                // Each item is deleted from the store by its own key, so the
                                // in-memory list stays unchanged until the reload below.
                                mSnappyDbUtil.deleteAnItem(DbName.ITEMS.name(), itemList.get(keys.get(i)).getKey());
                            }
                        }

                    } catch (IndexOutOfBoundsException indexException) {
                        Utility.showToast("Plese try again ");
                    }
                    nr = 0;
                    itemListAdapter.clearSelection();
                    mode.finish();
                    // Reloading rebuilds itemList and the adapter from the store, so the deleted
                    // items leave the list.
                    new ReadDataAsync().readDataFromDbTask.execute();
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Selections are cleared when the mode closes by any route, including back, so
                // stale marks don't carry into the next session.
                itemListAdapter.clearSelection();
            }
        });

        itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A long press flips the checked state of the pressed row, based on what the
                // adapter reports for that position.
                itemListView.setItemChecked(position, !itemListAdapter.isPositionChecked(position));
                return false;
            }
        });
    }

    /**
     * Handles the toolbar actions: low-stock filter, stock threshold, export, import and
     * delete-all.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_show_minimum_items:
                    // The menu item's checked state is the only store for this filter; it is
                    // toggled first and then passed to the adapter.
                    menuItem.setChecked(!menuItem.isChecked());
                    itemListAdapter.filterWithLowInStock(menuItem.isChecked());
                    break;
                case R.id.action_stock_limit:
                    // The threshold shown defaults to 5.0 when none has been saved. The OK button
                    // opens a second dialog to enter a new value.
                    utility.createAlertBox("OK", "CLOSE", "Value of stock for notification",
                            "Current Value is : " + utility.getSavedFloat(EbKeys.THRESHOLD_ITEM_STOCK.name(), 5.0f) + "<br>Do you want to change it?", new OnAlertBoxButtonClick() {
                                @Override
                                public void onPositiveButtonClick(View view, AlertDialog.Builder alert) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    View dialogView = LayoutInflater.from(context).inflate(R.layout.view_edit_text, null);
                                    final EditText qtyEditText = (EditText) dialogView.findViewById(R.id.editText);

                                    builder.setView(dialogView);
                                    builder.setTitle("Set Value of stock for notification");

                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The stock alarm is started whenever OK is pressed,
                                            // even when the entered value is empty or invalid.
                                            utility.startAlarmForStockAvailability();
                                            String value = qtyEditText.getText().toString();
                                            // An empty field, or one that is not a number, leaves
                                            // the saved threshold unchanged.
                                            if (value != null && !value.equals("")) {
                                                utility.startVibrator(50);
                                                try {
                                                    utility.saveFloatData(Float.parseFloat(value), EbKeys.THRESHOLD_ITEM_STOCK.name());
                                                } catch (NumberFormatException e) {
                                                    Utility.showToast("Invalid number");
                                                }
                                                // Redraws the rows so the low-stock display reflects
                                                // the new threshold.
                                                itemListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    builder.setNegativeButton("CLOSE", null);
                                    // Showing Alert Message
                                    AlertDialog alertDialog = builder.create();
                                    // Asks for the soft keyboard to be shown as soon as the dialog
                                    // opens, so the user can type right away.
                                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                    alertDialog.show();
                                }

                                @Override
                                public void onNegativeButtonClick() {
                                }
                            }, null);
                    break;
                case R.id.action_export:
                    // Export and import are offered only when checkStorageState passes; otherwise
                    // the menu action does nothing.
                    if (utility.checkStorageState()) {
                        utility.createAlertBox("OK", "CANCEL", "Export Items",
                                "Find exported items in SD CARD at TalveTia/Items. Exported Items are in this order 1.Name, 2. price, 3.quantity, 4.unit, 5. category,6. stock available 7. SKU 8.HSN/SAC", new OnAlertBoxButtonClick() {
                                    @Override
                                    public void onPositiveButtonClick(View view, AlertDialog.Builder alert) {
                                        new ExportItems().execute();
                                    }

                                    @Override
                                    public void onNegativeButtonClick() {
                                    }
                                }, null);
                    }
                    break;
                case R.id.action_import:
                    if (utility.checkStorageState()) {
                        utility.createAlertBox("OK", "CANCEL", "Import Items",
                                "Choose the excel sheet<strong>(Only excel-2003 & .xls file )</strong> to import/setup your item/inventory. <br> Excel sheet must contain these column in this order<br>" +
                                        "1.Name, 2. price, 3.quantity(only number), 4.unit, 5. category,6. stock available(only number) 7. SKU 8. HSN/SAC code", new OnAlertBoxButtonClick() {
                                    @Override
                                    public void onPositiveButtonClick(View view, AlertDialog.Builder alert) {
                                        readSDCardFileOption();
                                    }

                                    @Override
                                    public void onNegativeButtonClick() {
                                    }
                                }, null);
                    }
                    break;
                case R.id.action_delete:
                    utility.createAlertBox("OK", "CLOSE", "Delete All Item",
                            "This will permanently delete all the customer and you will not able to bring it back.", new OnAlertBoxButtonClick() {
                                @Override
                                public void onPositiveButtonClick(View view, AlertDialog.Builder alert) {
                                    // Runs DeleteItem, which destroys the whole ITEMS store rather
                                    // than removing selected items.
                                    new DeleteItem().execute();
                                }

                                @Override
                                public void onNegativeButtonClick() {

                                }
                            }, null);

                    break;
            }

            // Returning false for every action, handled or not, reports the click as unconsumed.
            return false;
        }
    };


    /**
     * Wraps the reload task. Callers create a new instance each time, because a single AsyncTask
     * can be executed only once.
     */
    class ReadDataAsync {
        AsyncTask<Void, Void, Void> readDataFromDbTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // doInBackground runs off the UI thread, so showing the progress bar is posted
                // back to the UI thread.
                runOnUiThread((new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.VISIBLE);
                    }
                }));
                getItemListFromDB();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setCategory();
                Collections.sort(itemList, ItemEb.itemEbComparator);
                itemListAdapter = new ItemAdapter(context, itemList);
                itemListView.removeFooterView(footer);
                if (itemList.size() == 0) {
                    addFooterOfAddNewItem();
                } else {
                    // The dummy footer's text view becomes both the tracked footer and the editing
                    // hint, so it is removed on the next reload.
                    footer = instructionTextView = utility.addDummyFooter(itemListView);
                    instructionTextView.setText(resources.getString(R.string.instruction_of_editing_item));
                }
                itemListView.setAdapter(itemListAdapter);
                itemListView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        };

    }


    /**
     * Imports an Excel file into the store from the path passed to execute, then reloads the list.
     */
    class ImportItems extends AsyncTask<String, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Importing. Please wait");
            // A non-cancelable dialog keeps the user from acting on the list while rows are
            // written to the store.
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(String... strings) {
            // Only the first path argument is used.
            ExcelExportUtil.importFromExcelToDB(strings[0], 0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The reload starts before this dialog closes, and ReadDataAsync shows its own
            // progress bar until the new list is bound.
            new ReadDataAsync().readDataFromDbTask.execute();
            utility.playSound(R.raw.payment_done);
            pd.cancel();

        }
    }

    /**
     * Writes the current in-memory itemList to an Excel file and then offers to open it.
     */
    class ExportItems extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Exporting...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... strings) {
            if (itemList != null) {
                // The file is exported from itemList as it stands, so an active search, category
                // or low-stock filter in the adapter does not limit what is written.
                file = ExcelExportUtil.exportToExcel(itemList);
            } else {
                Utility.showToast("No Item Available!");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The success dialog is shown whether or not a file was produced; the OPEN button
            // checks file for null first.
            utility.createAlertBox("OPEN", "Close", "Congrats!",
                    "Item got exported as 'items.xls' which is located in External SD card under folder 'TalveTia/Item'.", new OnAlertBoxButtonClick() {
                        @Override
                        public void onPositiveButtonClick(View view, AlertDialog.Builder alert) {
                            if (file != null) {
                                ExcelExportUtil.openExcelViewerApp(file);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick() {
                        }
                    }, null);
            utility.playSound(R.raw.payment_done);
            pd.cancel();

        }
    }


    /**
     * Wipes the entire ITEMS store, then reloads, which leaves an empty list with the "no item"
     * footer.
     */
    class DeleteItem extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ItemsActivity.this);
            pd.setMessage("Deleting...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... strings) {
            mSnappyDbUtil.destroyDb(DbName.ITEMS.name());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The old list is cleared at once, so the adapter shows nothing while the reload reads
            // the now-empty store.
            itemList.clear();
            new ReadDataAsync().readDataFromDbTask.execute();
            utility.playSound(R.raw.payment_done);
            pd.cancel();

        }
    }
}
