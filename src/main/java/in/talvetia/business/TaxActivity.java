/*
 * Lists the tax entries kept in the SnappyDB TAX store and lets the user search, add, edit and
 * bulk-delete them. initList reads the entries into taxList and builds a TaxAdapter over them. It
 * also adds a footer that invites adding a tax when the list is empty, or shows editing
 * instructions otherwise. Adding and editing start CreateTaxActivity or EditTaxActivity for a
 * result under one request code, and a returned Intent makes the screen reload. Deleting runs
 * through a multi-select action mode that removes the checked rows from the store and then calls
 * initList again.
 */
package in.talvetia.business;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.TaxAdapter;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.TaxEb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaxActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code shared by the create and edit launches; onActivityResult reloads the list when
     * it comes back with data.
     */
    private static final int CREATE_TAX = 100;

    private FloatingActionButton floatingActionButton;

    private String[] keys;

    Intent intent;
    ListView itemListView;
    TaxAdapter itemListAdapter;
    /**
     * ListView row positions index into this list; getTaxListFromDB assigns it a new list rather
     * than filling the existing one.
     */
    ArrayList<TaxEb> taxList;

    SearchView searchView;

    Resources resources;
    Utility utility;
    boolean isSelectItems;
    String rupee;

    TextView instructionTextView;
    /**
     * The current footer view, kept so initList can remove it before adding a new one.
     */
    View footer;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        context = this;
        utility = new Utility(context);

        resources = getResources();
        intent = getIntent();

        SELECTED_ITEM = R.id.tax;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("TAX");

        itemListView = (ListView) findViewById(R.id.itemListView);

        findViewById(R.id.item_control_layout).setVisibility(View.GONE);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.addbutton);
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClicked(view);
            }
        });

        isSelectItems = intent.getBooleanExtra("select_item", false);
        rupee = resources.getString(R.string.rupeestring);
        taxList = new ArrayList<TaxEb>();
        itemListView.setOnItemClickListener(this);
        // initList depends on utility, resources, context and the click listener being set up
        // above.
        initList();
    }


    private void initList() {
        taxList.clear();
        // getTaxListFromDB assigns a new list, so the clear above empties only the list being
        // replaced; the adapter is created afterwards so it wraps the fresh list.
        getTaxListFromDB();
        itemListView.setVisibility(View.VISIBLE);
        itemListAdapter = new TaxAdapter(context, taxList);
        // Removes the footer left by an earlier call, so reloading after a delete doesn't stack
        // footers.
        itemListView.removeFooterView(footer);
        // With no taxes, a tap-to-add prompt becomes the footer. Otherwise the dummy footer from
        // Utility shows the editing instruction, and that one view is stored in both footer and
        // instructionTextView.
        if (taxList.size() == 0) {
            addFooterOfAddNewItem();
        } else {
            footer = instructionTextView = utility.addDummyFooter(itemListView);
            instructionTextView.setText(resources.getString(R.string.instruction_of_editing_item));
        }

        itemListView.setAdapter(itemListAdapter);
        // Contextual multi-select is set up again on every reload, against the adapter just
        // created.
        setListViewCAM();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        //Get the SearchView and set the searchable configuration
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        try {
            // Sets TextView's private mCursorDrawableRes to 0 on the query field, which makes the
            // cursor draw in the text colour. Any exception is swallowed, so the search still
            // works with the default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchAutoComplete, 0);
        } catch (Exception e) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // The adapter filters itself on each keystroke; returning false leaves the event
                // to the SearchView's default handling.
                if (itemListAdapter != null) {
                    itemListAdapter.filter(s.toString());
                }

                return false;
            }
        });
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Tax");
        setThisNavigationMenuChecked(R.id.tax);
    }

    @Override
    public void recreate() {
        // Reached from onActivityResult; after the framework recreate, taxList is reloaded from
        // the store and the adapter is notified.
        super.recreate();
        taxList.clear();
        getTaxListFromDB();
        itemListAdapter.notifyDataSetChanged();
    }


    public void getTaxListFromDB() {
        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
        taxList = snappyDbUtil.getArrayOfTaxFromKeys(DbName.TAX.name(), TaxEb.class);
    }

    /**
     * Builds the empty-state footer. The manage link is hidden and the text has no click listener,
     * so tapping it does nothing; the floating button is the way to add.
     */
    public void addFooterOfAddNewItem() {

        View view = getLayoutInflater().inflate(R.layout.view_add_new_text_view, null);

        TextView textViewWithLeftDrawable = (TextView) view.findViewById(R.id.textViewWithLeftDrawable);
        view.findViewById(R.id.manageAllItem).setVisibility(View.GONE);
        textViewWithLeftDrawable.setOnClickListener(null);

        textViewWithLeftDrawable.setText("No Tax Available" + "\n" + "Tap + to add");
        itemListView.addFooterView(view);
        footer = view;
    }

    public void onAddClicked(View view) {
        Intent intent = new Intent(this, CreateTaxActivity.class);
        // The request code makes onActivityResult reload the list when the create screen returns
        // data.
        startActivityForResult(intent, CREATE_TAX);
    }

    public void onAddNewItem(View view) {
        // Started without a request code, so its return doesn't pass through onActivityResult.
        Intent intent = new Intent(this, CreateTaxActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when an Intent comes back; the result code isn't checked, so any returned
        // data triggers a reload.
        if (requestCode == CREATE_TAX && data != null) {
            recreate();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EditTaxActivity.class);
        // The edit screen gets the tax's store key; the clicked position indexes taxList directly.
        intent.putExtra("key", taxList.get(position).getKey());
        startActivityForResult(intent, CREATE_TAX);

    }

    private void setListViewCAM() {
        // In multiple-modal mode, checking rows opens the contextual action bar set up below.
        itemListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        itemListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Count shown in the title; for example, checking three rows and unchecking one shows
            // "2 selected". It is reset when a new action mode starts.
            private int selectedCount = 0;

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                selectedCount = 0;
                getMenuInflater().inflate(R.menu.menu_contextual, menu);
                return true;
            }

            public SnappyDbUtil mSnappyDbUtil;

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        mSnappyDbUtil = new SnappyDbUtil();
                        // The selection map is keyed by row position. Only entries whose value is
                        // true are deleted, each removed from the TAX store by the key of the tax
                        // at that position.
                        HashMap<Integer, Boolean> currentState = itemListAdapter.getmSelection();
                        List<Integer> selectedIndices = new ArrayList<Integer>(currentState.keySet());
                        for (int i = 0; i < selectedIndices.size(); i++) {
                            if (currentState.get(selectedIndices.get(i)) != null) {
                                if (currentState.get(selectedIndices.get(i))) {

                                    mSnappyDbUtil.deleteAnItem(DbName.TAX.name(), taxList.get(selectedIndices.get(i)).getKey());
                                }
                            }
                        }
                        // After deleting, the selection is cleared and the mode closed, and
                        // initList rebuilds the list and footer from the store.
                        Utility.showToast("Successfully Deleted");
                        selectedCount = 0;
                        itemListAdapter.clearSelection();
                        mode.finish();
                        initList();
                        break;
                    default:
                        break;
                }
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
                // Clearing here also covers the mode being closed without deleting, such as by the
                // back button.
                itemListAdapter.clearSelection();
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returns false because the menu needs no change after it is created.
                return false;
            }

            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                if (checked) {
                    selectedCount++;
                    itemListAdapter.setNewSelection(position, checked);
                } else {
                    selectedCount--;
                    itemListAdapter.removeSelection(position);
                }
                mode.setTitle(selectedCount + " selected");

            }
        });

        itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the long-pressed row's checked state using the adapter's own selection
                // record; returning false leaves the long press unconsumed.
                itemListView.setItemChecked(i, !itemListAdapter.isPositionChecked(i));
                return false;
            }
        });

    }
}
