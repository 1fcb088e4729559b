/*
 * Shows the stored estimates in a BillsFragment with a status filter row and a search box. On
 * create, and after a result with request code 121, a background task loads every estimate from
 * SnappyDB, sorts it and publishes it to the EBMainData singleton, then swaps in a new
 * BillsFragment. Tab selections and search text go to that fragment's adapter. Each of those calls
 * is guarded because the fragment and its adapter exist only after the first load finishes. The
 * "ALL" tab maps to the full list, and the other tabs map by position onto ESTIMATE_STRING.
 */
package in.talvetia.business;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.fragment.BillsFragment;
import in.talvetia.business.model.object.BillEb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EstimatesActivity extends BaseActionBarActivity {
    public ArrayList<BillEb> customerBillEbList = new ArrayList<>();
    public static final String INVOICED = "INVOICED";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String DECLINED = "DECLINED";
    public static final String DRAFT = "DRAFT";

    /**
     * Null until the first load's onPostExecute runs initLayout, which is why every adapter call
     * checks it.
     */
    private BillsFragment billsFragment;

    /**
     * Tab order depends on this array: filter tab 1 is ACCEPTED, 2 is DECLINED, 3 is INVOICED and
     * 4 is DRAFT, because onFilterTabLayout indexes it with the tab position minus one.
     */
    public static final String[] ESTIMATE_STRING = {ACCEPTED, DECLINED, INVOICED, DRAFT};

    /**
     * Colors pair with ESTIMATE_STRING by index, so reordering one array without the other changes
     * which status gets which color.
     */
    public static final String[] ESTIMATE_COLORS = {"#E65100", "#F44336", "#548f4a", "#749999"};


    /**
     * Built once by index pairing in an initializer block; for example ACCEPTED maps to "#E65100"
     * and DRAFT to "#749999".
     */
    public static final HashMap<String, String> ESTIMATE_STRING_COLOR_MAP = new HashMap<String, String>() {{
        put(ESTIMATE_STRING[0], ESTIMATE_COLORS[0]);
        put(ESTIMATE_STRING[1], ESTIMATE_COLORS[1]);
        put(ESTIMATE_STRING[2], ESTIMATE_COLORS[2]);
        put(ESTIMATE_STRING[3], ESTIMATE_COLORS[3]);

    }};
    Context mContext;
    ImageView addButton;
    SnappyDbUtil snappyDbUtil;
    Toolbar toolbar;
    private FrameLayout mViewPager;
    Resources resources;
    FloatingActionButton floatingActionButton;
    private TabLayout statusTabLayout, dueLayout, filterLayout;

    private ProgressBar progressView;
    SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        snappyDbUtil = new SnappyDbUtil();
        setContentView(R.layout.activity_bills);
        // Marks the estimates entry as this screen's item for the inherited navigation handling.
        SELECTED_ITEM = R.id.view_estimate;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        resources = getResources();
        toolbar.setTitle(resources.getString(R.string.estimates));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setImageResource(R.drawable.ic_add_estimate);
        addButton = (ImageView) findViewById(R.id.addbutton);
        progressView = (ProgressBar) findViewById(R.id.progressBar);
        filterLayout = (TabLayout) findViewById(R.id.filter_tabs);
        dueLayout = (TabLayout) findViewById(R.id.due_tabs);
        statusTabLayout = (TabLayout) findViewById(R.id.status_tabs);
        filterLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tabs are built before the data task starts, so tapping one early only reaches the
        // null-guarded branches.
        setupTabIcons();
        new ReadDataAsync().readDataFromDbTask.execute();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setQueryHint(getString(R.string.search_bill_hint));
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        // Sets TextView's private mCursorDrawableRes to 0 on the search field through reflection;
        // any exception is swallowed, so the default cursor stays if the field cannot be reached.
        try {
            Field mCursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchAutoComplete, 0);
        } catch (Exception e) {
        }
        // Every keystroke filters the adapter; returning false in both callbacks leaves the
        // SearchView's own default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                if (billsFragment != null && billsFragment.getBillsAdapter() != null)
                    billsFragment.getBillsAdapter().filter(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setThisNavigationMenuChecked(R.id.view_estimate);
        Reporter.screenView(tracker, "Estimate Bills");
    }

    /**
     * Runs on the AsyncTask's worker thread. It replaces the list with every estimate from the
     * database, sorts it with BillEb.billsComparator and stores it in EBMainData.
     */
    private void init() {
        customerBillEbList.clear();
        customerBillEbList = snappyDbUtil.getAllEstimatesFromDB();
        Collections.sort(customerBillEbList, BillEb.billsComparator);
        EBMainData.getInstance().setEstimateList(customerBillEbList);
    }

    /**
     * Runs on the UI thread after each load and replaces whatever sits in view_pager with a new
     * BillsFragment created with false, so a reload rebuilds the fragment and its adapter.
     */
    public void initLayout() {
        mViewPager = (FrameLayout) findViewById(R.id.view_pager);
        billsFragment = BillsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.view_pager, billsFragment).commit();
    }

    /**
     * This overload takes a View and is separate from the system back press below; it only makes
     * the content frame and toolbar visible again.
     */
    public void onBackPressed(View v) {
        if (mViewPager != null) {
            mViewPager.setVisibility(View.VISIBLE);
        }
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starts CreateBillActivity with isBill false, clearing any activities above an existing
     * instance of it; the slide animation replaces the default transition.
     */
    public void onCreateBillClicked(View view) {
        Intent intent = new Intent(this, CreateBillActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isBill", false);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);

    }


    /**
     * Position 0 is always the "ALL" tab, followed by one tab per status. The due and status tab
     * rows in the shared layout are hidden for estimates. Reselecting a tab reapplies its filter
     * too.
     */
    private void setupTabIcons() {

        filterLayout.addTab(filterLayout.newTab().setText("ALL"));
        for (int i = 0; i < ESTIMATE_STRING.length; i++) {
            addTabs(ESTIMATE_STRING[i]);
        }

        dueLayout.setVisibility(View.GONE);
        statusTabLayout.setVisibility(View.GONE);

        filterLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onFilterTabLayout(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onFilterTabLayout(tab);

            }
        });
    }

    private void addTabs(String title) {
        filterLayout.addTab(filterLayout.newTab().setText(title));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 triggers a reload; a new ReadDataAsync is needed because each one
        // holds a single AsyncTask.
        if (requestCode == 121) {
            new ReadDataAsync().readDataFromDbTask.execute();
        }
    }

    /**
     * Wraps one AsyncTask in a field; an AsyncTask can be executed only once, so each reload
     * constructs a new wrapper.
     */
    class ReadDataAsync {

        AsyncTask<Void, Void, Void> readDataFromDbTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // doInBackground runs off the UI thread, so showing the progress bar must be
                // posted with runOnUiThread before init runs.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressView.setVisibility(View.VISIBLE);
                    }
                });
                init();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.i("time", "start time " + System.currentTimeMillis());
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // onPostExecute is already on the UI thread, so this runOnUiThread call runs at
                // once; the spinner hides before the fragment is swapped in.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                    }
                });
                initLayout();
                Log.i("time", "stop time " + System.currentTimeMillis());

            }
        };
    }

    /**
     * Position 0 restores the full list through prepareList. Any other position picks
     * ESTIMATE_STRING[position - 1]; for example, tab 3 filters for INVOICED.
     */
    public void onFilterTabLayout(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            if (billsFragment != null && billsFragment.getBillsAdapter() != null)
                billsFragment.getBillsAdapter().prepareList();
        } else {
            if (billsFragment != null && billsFragment.getBillsAdapter() != null)
                billsFragment.getBillsAdapter().filterStatus(ESTIMATE_STRING[tab.getPosition() - 1]);
        }
    }
}
