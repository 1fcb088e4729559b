/*
 * Loads bills, items, customers, estimates and payment methods from the SnappyDB store on a
 * background task and puts them in the EBMainData singleton. It then shows matching records in one
 * RecyclerView through a MergeRecycleAdapter that stacks a bold title adapter and a list adapter
 * for each of five sections: bills, items, customers, FAQ and estimates. Each change in the search
 * box passes the query to every list adapter's filter. refreshSearchResult then rebuilds the
 * merged list for the selected tab, keeping only sections that still have rows. The list adapters
 * are null until loading finishes, so the text watcher and refreshSearchResult check for null
 * before using them.
 */
package in.talvetia.business;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.adapter.MergeRecycleAdapter;
import in.talvetia.business.adapter.SingleItemAdapter;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.holder.TextViewSingleWordModel;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentMethods;
import in.talvetia.business.recyclerview_adapter.BillsRecyclerAdapter;
import in.talvetia.business.recyclerview_adapter.CustomerRecyclerAdapter;
import in.talvetia.business.recyclerview_adapter.FAQRecyclerAdapter;
import in.talvetia.business.recyclerview_adapter.ItemRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText searchBox;
    private ImageView clearImageView;
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    /**
     * Bills shown in the bills section; setupRecyclerView replaces a null list from EBMainData
     * with an empty one so the adapter always gets a list.
     */
    public List<BillEb> billEbList;
    private RecyclerView recyclerView;
    private ItemRecycleViewAdapter itemRecycleViewAdapter;
    private CustomerRecyclerAdapter customerRecyclerAdapter;
    private BillsRecyclerAdapter estimateAdapter;
    private BillsRecyclerAdapter billsAdapter;
    private FAQRecyclerAdapter faqRecyclerAdapter;
    /**
     * Created once in init and filled with section adapters in setupRecyclerView;
     * refreshSearchResult changes which sections it holds.
     */
    private MergeRecycleAdapter mergeRecycleAdapter;
    private LinearLayout linearLayout;
    /**
     * Header rows for the five sections; in the All tab each is added only together with its own
     * list, and only when that list is non-empty.
     */
    private SingleItemAdapter billsTitleAdapter, itemTitleAdapter, customerTitleAdapter, faqTitleAdapter, estimateTitleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // init must run first, because openSearch, setUpTabLayout and the task's onPreExecute all
        // use the views it looks up.
        init();
        openSearch();
        setUpTabLayout();
        // Loading starts after the tab listener is attached; a tab change before loading ends
        // returns early in refreshSearchResult because billsAdapter is still null.
        new ReadDataAsync().readDataFromDbTask.execute();

    }

    /**
     * Wraps a single AsyncTask in a field; onCreate makes a new wrapper and executes its task
     * once, as an AsyncTask instance can be executed only once.
     */
    class ReadDataAsync {
        AsyncTask<Void, Void, Void> readDataFromDbTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
                EBMainData.getInstance().setItemList(snappyDbUtil.getArrayOfObjectFromKeys(DbName.ITEMS.name(), ItemEb.class));
                EBMainData.getInstance().setCustomerList(snappyDbUtil.getAllCustomersFromDB());
                EBMainData.getInstance().setEstimateList(snappyDbUtil.getAllEstimatesFromDB());
                EBMainData.getInstance().setBillsList(snappyDbUtil.getAllBillsFromDB());
                // Payment methods are read as one object stored under a single key, unlike the
                // lists above, and cast to PaymentMethods.
                PaymentMethods paymentMethodsList = (PaymentMethods) new SnappyDbUtil().getObjectFromKey(EbKeys.PAYMENT_METHOD.name(), DbName.PAYMENT_METHOD.name(), PaymentMethods.class);
                EBMainData.getInstance().setPaymentMethods(paymentMethodsList);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                Log.i("time", "start time " + System.currentTimeMillis());
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressBar.setVisibility(View.GONE);
                // Sections are built only now, after EBMainData holds the loaded lists.
                setupRecyclerView();
                // Text typed while the data loaded is applied to the new sections.
                if (searchBox.length() > 0) {
                    // Setting the same text fires the TextWatcher, which filters the new adapters
                    // and calls refreshSearchResult; setSelection then puts the cursor back at the
                    // end because setText moves it.
                    searchBox.setText(searchBox.getText().toString());
                    searchBox.setSelection(searchBox.length());
                }
            }
        };
    }

    /**
     * Reads the lists loaded into EBMainData and adds a title adapter and a list adapter to
     * mergeRecycleAdapter for each section in turn: bills, items, customers, FAQ and estimates. It
     * then attaches the merge adapter to the RecyclerView. All ten adapters are added whether or
     * not their lists are empty. Empty sections disappear only once refreshSearchResult runs.
     */
    public void setupRecyclerView() {

        billEbList = EBMainData.getInstance().getbillsList();

        if (null == billEbList) {
            billEbList = new ArrayList<>();
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        /*set text billsTitleAdapter*/
        billsTitleAdapter = new SingleItemAdapter(SearchActivity.this, true, 1, ViewHolderFactory.TYPE.VIEW_TEXT_SINGLE_WORD);
        // The holder is cast to TextViewSingleWordModel, which relies on the VIEW_TEXT_SINGLE_WORD
        // type given above; onNewView stays empty because the title text is set at bind time.
        billsTitleAdapter.setViewBinder(new SingleItemAdapter.IViewBinder() {
            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                TextViewSingleWordModel textViewSingleWordModel = (TextViewSingleWordModel) holder;
                textViewSingleWordModel.textView.setText(Html.fromHtml("<strong>" + getString(R.string.bills) + "</strong>"));
            }
        });
        mergeRecycleAdapter.addAdapter(billsTitleAdapter);

        // The same false flag is passed to the estimates adapter, so both sections use
        // BillsRecyclerAdapter with identical settings.
        billsAdapter = new BillsRecyclerAdapter(SearchActivity.this, billEbList, false);
        mergeRecycleAdapter.addAdapter(billsAdapter);

        /*set text itemTitleAdapter*/
        itemTitleAdapter = new SingleItemAdapter(SearchActivity.this, true, 2, ViewHolderFactory.TYPE.VIEW_TEXT_SINGLE_WORD);
        itemTitleAdapter.setViewBinder(new SingleItemAdapter.IViewBinder() {
            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                TextViewSingleWordModel textViewSingleWordModel = (TextViewSingleWordModel) holder;
                textViewSingleWordModel.textView.setText(Html.fromHtml("<strong>" + getString(R.string.items) + "</strong>"));
            }
        });
        mergeRecycleAdapter.addAdapter(itemTitleAdapter);

        itemRecycleViewAdapter = new ItemRecycleViewAdapter(SearchActivity.this, EBMainData.getInstance().getItemList());
        mergeRecycleAdapter.addAdapter(itemRecycleViewAdapter);

        /*set text customerTitleAdapter*/
        customerTitleAdapter = new SingleItemAdapter(SearchActivity.this, true, 3, ViewHolderFactory.TYPE.VIEW_TEXT_SINGLE_WORD);
        customerTitleAdapter.setViewBinder(new SingleItemAdapter.IViewBinder() {
            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                TextViewSingleWordModel textViewSingleWordModel = (TextViewSingleWordModel) holder;
                textViewSingleWordModel.textView.setText(Html.fromHtml("<strong>" + getString(R.string.customers) + "</strong>"));
            }
        });
        mergeRecycleAdapter.addAdapter(customerTitleAdapter);

        customerRecyclerAdapter = new CustomerRecyclerAdapter(SearchActivity.this, EBMainData.getInstance().getCustomerList());
        mergeRecycleAdapter.addAdapter(customerRecyclerAdapter);

        /*set text faqTitleAdapter*/
        faqTitleAdapter = new SingleItemAdapter(SearchActivity.this, true, 4, ViewHolderFactory.TYPE.VIEW_TEXT_SINGLE_WORD);
        faqTitleAdapter.setViewBinder(new SingleItemAdapter.IViewBinder() {
            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                TextViewSingleWordModel textViewSingleWordModel = (TextViewSingleWordModel) holder;
                textViewSingleWordModel.textView.setText(Html.fromHtml("<strong>" + getString(R.string.faq) + "</strong>"));
            }
        });
        mergeRecycleAdapter.addAdapter(faqTitleAdapter);

        // No list is passed in, unlike the other sections; the FAQ rows don't come from
        // EBMainData.
        faqRecyclerAdapter = new FAQRecyclerAdapter(SearchActivity.this);
        mergeRecycleAdapter.addAdapter(faqRecyclerAdapter);

        /*set text estimateTitleAdapter*/
        estimateTitleAdapter = new SingleItemAdapter(SearchActivity.this, true, 5, ViewHolderFactory.TYPE.VIEW_TEXT_SINGLE_WORD);
        estimateTitleAdapter.setViewBinder(new SingleItemAdapter.IViewBinder() {
            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                TextViewSingleWordModel textViewSingleWordModel = (TextViewSingleWordModel) holder;
                textViewSingleWordModel.textView.setText(Html.fromHtml("<strong>" + getString(R.string.estimates) + "</strong>"));
            }
        });
        mergeRecycleAdapter.addAdapter(estimateTitleAdapter);

        // Estimates reuse BillsRecyclerAdapter with the estimate list, so they are filtered and
        // shown the same way as bills.
        estimateAdapter = new BillsRecyclerAdapter(SearchActivity.this, EBMainData.getInstance().getEstimateList(), false);
        mergeRecycleAdapter.addAdapter(estimateAdapter);

        recyclerView.setAdapter(mergeRecycleAdapter);


    }


    /**
     * Looks up the views and prepares a vertical list with a MergeRecycleAdapter whose rows come
     * from a ViewHolderFactory; section adapters are added later by setupRecyclerView.
     */
    private void init() {
        searchBox = (EditText) findViewById(R.id.search_edittv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        clearImageView = (ImageView) findViewById(R.id.clear_image_view);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        linearLayout = (LinearLayout) findViewById(R.id.result_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The layout manager is given the application context from EBApp rather than this
        // activity.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(EBApp.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        mergeRecycleAdapter = new MergeRecycleAdapter(new ViewHolderFactory(this));

        // Clicking the search box clears it, which runs the TextWatcher with an empty query and
        // hides the clear icon.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBox.setText("");
            }
        });

    }

    /**
     * Adds six tabs in the order All, Bills, Items, Customers, FAQ, Estimates. Their positions 0
     * to 5 are the case values in refreshSearchResult, so reordering the tabs means reordering
     * those cases too.
     */
    public void setUpTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.bills)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.items)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.customers)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.faq)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.estimates)));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Changing tab only regroups the already filtered adapters; no filtering happens
                // here.
                refreshSearchResult();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Rebuilds the merged list for the selected tab from the current, already filtered adapters.
     * Tab 0 shows every non-empty section with its title, and tabs 1 to 5 show one list without a
     * title. For example, if the query matches two bills and no customers, All shows the bills
     * title and the two bills, then the other non-empty sections. The Customers tab then shows
     * nothing.
     */
    protected void refreshSearchResult() {
        // adapters exist only once the data has been loaded
        if (billsAdapter == null) {
            return;
        }
        // Checking only billsAdapter is enough, since setupRecyclerView assigns all five list
        // adapters in one pass on the UI thread; the switch below uses all of them.
        switch (tabLayout.getSelectedTabPosition()) {

            case 0:
                // The section list is cleared on each refresh, so sections are re-added in the
                // fixed order bills, items, customers, FAQ, estimates.
                mergeRecycleAdapter.getAdapters().clear();

                if (billsAdapter.getItemCount() > 0) {

                    mergeRecycleAdapter.addAdapter(billsTitleAdapter);
                    mergeRecycleAdapter.addAdapter(billsAdapter);
                }
                if (itemRecycleViewAdapter.getItemCount() > 0) {
                    mergeRecycleAdapter.addAdapter(itemTitleAdapter);
                    mergeRecycleAdapter.addAdapter(itemRecycleViewAdapter);
                }
                if (customerRecyclerAdapter.getItemCount() > 0) {
                    mergeRecycleAdapter.addAdapter(customerTitleAdapter);
                    mergeRecycleAdapter.addAdapter(customerRecyclerAdapter);
                }
                if (faqRecyclerAdapter.getItemCount() > 0) {
                    mergeRecycleAdapter.addAdapter(faqTitleAdapter);
                    mergeRecycleAdapter.addAdapter(faqRecyclerAdapter);
                }
                if (estimateAdapter.getItemCount() > 0) {
                    mergeRecycleAdapter.addAdapter(estimateTitleAdapter);
                    mergeRecycleAdapter.addAdapter(estimateAdapter);
                }
                break;
            case 1:
                // Single-section tabs skip the title adapter; an empty filtered result leaves the
                // list blank.
                mergeRecycleAdapter.getAdapters().clear();
                if (billsAdapter.getItemCount() > 0)
                    mergeRecycleAdapter.addAdapter(billsAdapter);
                break;
            case 2:
                mergeRecycleAdapter.getAdapters().clear();
                if (itemRecycleViewAdapter.getItemCount() > 0)
                    mergeRecycleAdapter.addAdapter(itemRecycleViewAdapter);
                break;
            case 3:
                mergeRecycleAdapter.getAdapters().clear();
                if (customerRecyclerAdapter.getItemCount() > 0)
                    mergeRecycleAdapter.addAdapter(customerRecyclerAdapter);
                break;
            case 4:
                mergeRecycleAdapter.getAdapters().clear();
                if (faqRecyclerAdapter.getItemCount() > 0)
                    mergeRecycleAdapter.addAdapter(faqRecyclerAdapter);
                break;
            case 5:
                mergeRecycleAdapter.getAdapters().clear();
                if (estimateAdapter.getItemCount() > 0) {
                    mergeRecycleAdapter.addAdapter(estimateAdapter);
                }
                break;
            default:
                break;
        }

        // A full notifyDataSetChanged is used because the set of sections, and with it every row
        // position, may have changed.
        mergeRecycleAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches the watcher that drives the search; each text change runs the whole
     * filter-and-regroup cycle synchronously on the UI thread.
     */
    public void openSearch() {
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change, even to empty text, shows the result area; the clear icon shows only
                // while there is text.
                linearLayout.setVisibility(View.VISIBLE);
                clearImageView.setVisibility((charSequence.length() > 0) ? View.VISIBLE : View.GONE);
                String query = charSequence.toString();
                // Adapters are null until the data task finishes; text typed earlier stays in the
                // box and is replayed by onPostExecute.
                if (null != billsAdapter) {
                    billsAdapter.filter(query);
                }

                if (null != itemRecycleViewAdapter) {
                    itemRecycleViewAdapter.filter(query);
                }

                if (null != customerRecyclerAdapter) {
                    customerRecyclerAdapter.filter(query);
                }

                if (null != faqRecyclerAdapter) {
                    faqRecyclerAdapter.filter(query);
                }

                if (null != estimateAdapter) {
                    estimateAdapter.filter(query);
                }

                // Filtering changes item counts, so sections are regrouped after all five filters
                // have run.
                refreshSearchResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only forwards to the superclass; results from started activities aren't handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes a View so it can be bound as a click handler; the parameter isn't used, and the
     * activity simply finishes.
     */
    public void onBackPressed(View view) {
        finish();
    }


}
