/*
 * Lists the saved discounts with a header checkbox that stores whether new discounts apply
 * automatically, and a footer that shows either an empty-list hint or an editing instruction.
 * onCreate builds the views, then initList loads the rows and adapter, and setListViewCAM sets up
 * multi-select deletion. The add button and a row tap open the create or edit screen with request
 * code CREATE_DISCOUNT. A returned data intent then triggers recreate. The header sits at ListView
 * position 0, so every ListView position is reduced by one before it indexes discountEbArrayList.
 * The search view filters the current adapter as the query text changes.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.DiscountAdapter;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.DiscountEb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscountActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code used for both the create and the edit launch; onActivityResult reacts only to
     * this value.
     */
    public static final int CREATE_DISCOUNT = 1020;
    Utility utility;
    Resources resources;
    String rupee;
    Context context;
    Intent intent;
    ListView itemListView;
    TextView instructionTextView;
    /**
     * Footer currently attached to the list, kept so initList can remove it before adding the next
     * one; it is null on the first call.
     */
    View footer;
    /**
     * Rows backing the adapter, reloaded from the DISCOUNT store by initList; ListView position p
     * maps to index p - 1 because of the header.
     */
    ArrayList<DiscountEb> discountEbArrayList;
    DiscountAdapter itemListAdapter;
    SearchView searchView;
    private String[] keys;
    private FloatingActionButton floatingActionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        context = this;
        utility = new Utility(context);
        resources = getResources();
        intent = getIntent();
        SELECTED_ITEM = R.id.discount;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Discount");
        itemListView = (ListView) findViewById(R.id.itemListView);
        // The shared item layout is reused here, and its control strip is hidden because this
        // screen has no use for it.
        findViewById(R.id.item_control_layout).setVisibility(View.GONE);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.addbutton);
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClicked(view);
            }
        });
        rupee = resources.getString(R.string.rupeestring);
        discountEbArrayList = new ArrayList<>();
        itemListView.setVisibility(View.VISIBLE);
        // initList must set the adapter first, because the multi-choice callbacks wired by
        // setListViewCAM all read itemListAdapter.
        initList();
        setListViewCAM();

    }

    private void initList() {
        // Each call replaces the list reference, so the adapter is rebuilt below rather than
        // notified.
        discountEbArrayList = (new SnappyDbUtil()).getArrayOfDiscountFromKeys(DbName.DISCOUNT.name(), DiscountEb.class);
        // Exactly one footer is chosen per call: the "no discount" hint when the store is empty,
        // otherwise the editing instruction. It replaces the footer of the last call.
        itemListView.removeFooterView(footer);
        if (discountEbArrayList.size() == 0) {
            addFooterOfAddNewItem();
        } else {
            // addDummyFooter returns the TextView it attached, which becomes the remembered footer
            // and receives the instruction text.
            footer = instructionTextView = utility.addDummyFooter(itemListView);
            instructionTextView.setText(resources.getString(R.string.instruction_of_editing_item));
        }
        // A new adapter is built on every call so that it wraps the list just loaded.
        itemListAdapter = new DiscountAdapter(context, discountEbArrayList);
        // The header is added before setAdapter, because older ListView versions accept header
        // views only before an adapter is set. It is added once, as initList runs again after a
        // delete and a second header would shift every position.
        if (itemListView.getHeaderViewsCount() == 0)
            addHeaderOfDiscountSetting();
        // Once a header or footer is present, the ListView wraps this adapter, and the header
        // takes position 0.
        itemListView.setAdapter(itemListAdapter);
        itemListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs each time the screen returns to the foreground, not only on creation, so every
        // visit is reported.
        Reporter.screenView(tracker, "Discount");
        setThisNavigationMenuChecked(R.id.discount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

// Get the SearchView and set the searchable configuration
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
// Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The query field is looked up by its id so its cursor can be changed below.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

// Reset the cursor drawable so the cursor takes the text color
        try {
            // mCursorDrawableRes is a private TextView field that is reached by reflection. If it
            // is missing on a platform version, the empty catch leaves the default cursor in
            // place.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(theTextArea, 0);
        } catch (Exception e) {
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke; the null check covers a menu created before
                // any adapter exists.
                if (itemListAdapter != null)
                    itemListAdapter.filter(newText.toString());
                return false;
            }
        });
        return true;
    }


    @Override
    public void recreate() {
        // super.recreate() rebuilds the activity, so onCreate and initList run again; the reload
        // and notify below act on this instance.
        super.recreate();
        if (discountEbArrayList != null)
            if (discountEbArrayList.size() == 0) {
                discountEbArrayList.clear();
            }
        discountEbArrayList = (new SnappyDbUtil()).getArrayOfDiscountFromKeys(DbName.DISCOUNT.name(), DiscountEb.class);
        itemListAdapter.notifyDataSetChanged();
    }

    /**
     * The hint is made inert: its click listener is cleared and it is added as a non-selectable
     * footer. It is stored in footer so that the next initList call removes it.
     */
    public void addFooterOfAddNewItem() {
        View smsView = getLayoutInflater().inflate(R.layout.view_add_new_text_view, null);
        TextView addNewMessageTextView = (TextView) smsView.findViewById(R.id.textViewWithLeftDrawable);
        addNewMessageTextView.setOnClickListener(null);
        smsView.findViewById(R.id.manageAllItem).setVisibility(View.GONE);
        addNewMessageTextView.setText("No Discount Available\nTap + to add Discount");
        itemListView.addFooterView(smsView, null, false);
        footer = smsView;
    }

    /**
     * The checkbox starts from IS_APPLY_NEW_DISCOUNT, which defaults to false, and writes every
     * change back at once, so the setting needs no separate save step.
     */
    public void addHeaderOfDiscountSetting() {
        View headerView = getLayoutInflater().inflate(R.layout.view_discount_header, null);
        CheckBox autoApplyCheckBox = (CheckBox) headerView.findViewById(R.id.checkBox);
        autoApplyCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_APPLY_NEW_DISCOUNT.name(), false));
        autoApplyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                utility.saveBooleanData(b, EbKeys.IS_APPLY_NEW_DISCOUNT.name());
            }
        });
        itemListView.addHeaderView(headerView);
    }

    public void onAddClicked(View view) {
        startActivityForResult(new Intent(DiscountActivity.this, CreateDiscountActivity.class), CREATE_DISCOUNT);
    }

    /**
     * This overload takes a View so a click handler can trigger the normal back behaviour.
     */
    public void onBackPressed(View v) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as when the user backs out without a result, skips the rebuild;
        // EditDiscountActivity returns an intent after both save and delete.
        if (requestCode == CREATE_DISCOUNT && data != null) {
            recreate();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(DiscountActivity.this, EditDiscountActivity.class);
        // The header shifts positions by one: tapping the first discount gives position 1, which
        // maps to index 0.
        intent.putExtra("key", discountEbArrayList.get(position - 1).getKey());
        // A discount without a key shows a toast instead of opening the editor.
        if (discountEbArrayList.get(position - 1).getKey() != null) {
            startActivityForResult(intent, CREATE_DISCOUNT);
        } else {
            Utility.showToast("wrong data");
        }
    }

    private void setListViewCAM() {

        // In MULTIPLE_MODAL mode, checking an item starts an action mode that uses the listener
        // below.
        itemListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        itemListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Count of checked rows shown in the mode title; it is reset when a mode starts and
            // after a delete.
            private int nr = 0;

            public SnappyDbUtil mSnappyDbUtil;

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // The adapter's highlight is cleared however the mode ends, whether by delete,
                // back or done.
                itemListAdapter.clearSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                nr = 0;
                getMenuInflater().inflate(R.menu.menu_contextual, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false means the menu inflated in onCreateActionMode is left unchanged.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    mSnappyDbUtil = new SnappyDbUtil();
                    // The selection map is keyed by list index, stored as position - 1 in
                    // onItemCheckedStateChanged, and entries whose value is null or false are
                    // skipped. For example, checking the second discount (position 2) stores key
                    // 1, which deletes discountEbArrayList.get(1).
                    HashMap<Integer, Boolean> selection = itemListAdapter.getmSelection();
                    List<Integer> selectedIndices = new ArrayList<>(selection.keySet());
                    for (int i = 0; i < selectedIndices.size(); i++) {
                        if ((selection.get(selectedIndices.get(i))) != null && (selection.get(selectedIndices.get(i)))) {
                            mSnappyDbUtil.deleteAnItem(DbName.DISCOUNT.name(), discountEbArrayList.get(selectedIndices.get(i)).getKey());
                        }
                    }
                    Utility.showToast("Successfully Deleted");
                    nr = 0;
                    itemListAdapter.clearSelection();
                    // Finishing the mode calls onDestroyActionMode. initList then reloads from
                    // storage, so deleted rows disappear and the footer is chosen again.
                    mode.finish();
                    initList();
                }
                return false;
            }


            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                if (checked) {
                    nr++;
                    // The adapter is given list indices, so position - 1 drops the header row.
                    itemListAdapter.setNewSelection(position - 1, checked);
                } else {
                    nr--;
                    itemListAdapter.removeSelection(position - 1);
                }
                // The title shows the running count: checking two rows and then unchecking one
                // shows "1 selected".
                mode.setTitle(nr + " selected");
            }
        });
        itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                itemListView.setItemChecked(position - 1, !itemListAdapter.isPositionChecked(position));
                return false;
            }
        });
    }

}
