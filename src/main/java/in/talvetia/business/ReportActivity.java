/*
 * Builds a sales summary screen: it reads every stored bill, groups the bills by day, month or
 * year, and shows one row per period with summed paid, due, discount, tax, total and item counts.
 * onCreate and the filter popup each start a new ReadData task with a period code. Its background
 * step calls calculateDataForAnalytics, which loads bills through SnappyDbUtil, hands them to
 * EBMainData and rebuilds analyticsDataModelList. Its UI step then hides the progress bar and
 * calls loadListViewData. The billEbList and analyticsDataModelList fields are filled off the UI
 * thread and read by the list adapter on it, and a dialog opens further report screens in
 * ActivityOfaFragment.
 */
package in.talvetia.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.AnalyticsListAdapter;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.model.AnalyticsDataModel;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.PaymentDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActionBarActivity {

    /**
     * Period codes passed as the AsyncTask argument and matched in generateAnaylaticsData and
     * getMonth.
     */
    private static final int DAY = 1;
    private static final int MONTH = 2;
    private static final int YEAR = 3;

    /**
     * Replaced with a fresh list from the database on every calculation, so its size tells
     * loadListViewData whether any bills exist at all.
     */
    private ArrayList<BillEb> billEbList = new ArrayList<>();
    /**
     * Starts as one model per bill, then is cleared and refilled with one summed model per period;
     * the adapter is built over this same list object.
     */
    private List<AnalyticsDataModel> analyticsDataModelList = new ArrayList<>();
    private ListView reportListView;
    private ProgressBar progressView;

    Context mContext;
    int size;
    private TextView filtertextView;
    Utility utility;
    Resources resources;
    private AnalyticsListAdapter analyticsListAdapter;
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mContext = this;
        resources = getResources();
        utility = new Utility(mContext);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        SELECTED_ITEM = R.id.analytics;
        toolbar.setTitle(resources.getString(R.string.report));
        toolbar.setTitleTextColor(resources.getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initLayout();
        // Starts with daily grouping, so the first screen shows one row per billing date string.
        new ReadData().readDataFromDbTask.execute(DAY);
    }

    /**
     * Each failed load or closed ad replaces mInterstitialAd with a fresh instance and requests a
     * new ad, so the next back press can find one already loaded.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }
        });
        return interstitialAd;
    }

    /**
     * Does nothing unless an ad instance exists and has finished loading, so a back press never
     * waits for an ad.
     */
    public void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }


    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first, and the ad is shown over the finishing screen
        // afterwards.
        super.onBackPressed();
        showInterstitial();
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        // Loads into whatever instance mInterstitialAd currently holds, which is why
        // newInterstitialAd's callbacks assign the field before calling this.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, keeping the analytics entry checked in the
        // navigation menu and logging a screen view each time.
        setThisNavigationMenuChecked(R.id.analytics);
        Reporter.screenView(tracker, "Analytics");
    }

    private void initLayout() {
        reportListView = (ListView) findViewById(R.id.itemListView);
        progressView = (ProgressBar) findViewById(R.id.progressBar);
        filtertextView = (TextView) findViewById(R.id.filtertextView);
    }

    /**
     * Each filter choice reloads all bills from the database rather than regrouping the models
     * already in memory.
     */
    public void onFilterClicked(View view) {
        PopupMenu popupMenu = new PopupMenu(
                this,
                findViewById(R.id.menu_place_holder_view));

        popupMenu.inflate(R.menu.menu_filter_analytics);

        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_days:
                                // A new ReadData is created for each run because an AsyncTask
                                // instance can only be executed once.
                                new ReadData().readDataFromDbTask.execute(DAY);
                                break;
                            case R.id.action_month:
                                new ReadData().readDataFromDbTask.execute(MONTH);
                                break;
                            case R.id.action_year:
                                new ReadData().readDataFromDbTask.execute(YEAR);
                                break;
                        }
                        // The label is set for any clicked item, using its menu title as the
                        // filter name.
                        filtertextView.setText(getString(R.string.report_filter_text, item.getTitle()));
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
        popupMenu.show();
    }

    public void calculateDataForAnalytics(int period) {
        // Runs on the AsyncTask background thread, so the database read does not block the UI.
        billEbList = new SnappyDbUtil().getAllBillsFromDB();
        EBMainData.getInstance().setBillsList(billEbList);
        // Clearing first keeps rows from an earlier filter out of the new grouping.
        analyticsDataModelList.clear();
        generateAnaylaticsData(billEbList, period);
    }

    /**
     * With no bills at all, it shows an instruction footer instead of the rows.
     */
    public void loadListViewData() {
        if (billEbList.size() > 0) {
            reportListView.setVisibility(View.VISIBLE);
            // A new adapter is built on each load, pointing at the freshly regrouped list.
            analyticsListAdapter = new AnalyticsListAdapter(mContext, analyticsDataModelList,
                    R.layout.view_analytic_row);
            reportListView.setAdapter(analyticsListAdapter);
            size = billEbList.size();
        } else {
            addFooterOfAddNewItem();
        }
    }

    /**
     * Reached only when the database returned no bills.
     */
    public void addFooterOfAddNewItem() {
        View footerView = getLayoutInflater().inflate(R.layout.view_add_new_text_view, null);
        TextView instructionText = (TextView) footerView.findViewById(R.id.textViewWithLeftDrawable);
        instructionText.setText(resources.getString(R.string.instruction_of_analytics));
        reportListView.addFooterView(footerView);
        // A ListView shows its footers only through an adapter, so an empty one is set.
        reportListView.setAdapter(null);
    }

    public void generateAnaylaticsData(List<BillEb> billEbList, int period) {
        // Stays unchanged when period matches none of the three codes, so such a bill takes the
        // previous bill's key, or null for the first one.
        String timePeriod = null;
        int listSize = billEbList.size();
        for (int i = 0; i < listSize; i++) {
            BillEb billEb = billEbList.get(i);
            // Bills without billing info or a billing date are skipped entirely and count toward
            // no period.
            if (billEb.getBillingInfo() != null && billEb.getBillingInfo().getBillingDate() != null) {
                switch (period) {
                    case DAY:
                        // Daily keys are the raw date strings, so two spellings of the same day
                        // become separate rows.
                        timePeriod = billEb.getBillingInfo().getBillingDate();
                        break;
                    case MONTH:
                        // getMonth only checks for MONTH, so any other type gives the year alone.
                        timePeriod = getMonth(billEb.getBillingInfo().getBillingDate(), MONTH);
                        break;
                    case YEAR:
                        timePeriod = getMonth(billEb.getBillingInfo().getBillingDate(), YEAR);
                        break;
                }
                PaymentDetails paymentDetails = billEb.getPaymentDetails();
                AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
                // Paid is derived as total minus due; a bill of 500 with 120 still due records 380
                // paid.
                analyticsDataModel.setTotalPaid(paymentDetails.getTotalPrice() - paymentDetails.getDueAmount());
                analyticsDataModel.setTotalDue(paymentDetails.getDueAmount());
                analyticsDataModel.setTotalDiscount(paymentDetails.getTotalDiscount());
                analyticsDataModel.setTotalTax(paymentDetails.getTotalTax());
                analyticsDataModel.setTotalAmout(paymentDetails.getTotalPrice());
                analyticsDataModel.setNoOfItems(billEb.getTotalQuantity());
                analyticsDataModel.setDate(timePeriod);
                analyticsDataModelList.add(analyticsDataModel);
            }
        }
        // Group the per-bill models by period, summing their totals
        Map<String, AnalyticsDataModel> map = new HashMap<>();
        // The newest model for a period absorbs the running totals of the stored one and replaces
        // it. For example, two bills in the same month with totals 300 and 200 leave one model
        // with 500 and a bill count of 2.
        for (AnalyticsDataModel analyticsDataModel : analyticsDataModelList) {
            AnalyticsDataModel periodTotal = map.get(analyticsDataModel.getDate());
            if (periodTotal == null) {
                analyticsDataModel.setTotalNumberOfBills(1);
                map.put(analyticsDataModel.getDate(), analyticsDataModel);
            } else {
                analyticsDataModel.setTotalPaid(analyticsDataModel.getTotalPaid() + periodTotal.getTotalPaid());
                analyticsDataModel.setTotalDue(analyticsDataModel.getTotalDue() + periodTotal.getTotalDue());
                analyticsDataModel.setTotalDiscount(analyticsDataModel.getTotalDiscount() + periodTotal.getTotalDiscount());
                analyticsDataModel.setTotalTax(analyticsDataModel.getTotalTax() + periodTotal.getTotalTax());
                analyticsDataModel.setTotalAmout(analyticsDataModel.getTotalAmout() + periodTotal.getTotalAmout());
                analyticsDataModel.setNoOfItems(analyticsDataModel.getNoOfItems() + periodTotal.getNoOfItems());
                analyticsDataModel.setTotalNumberOfBills(periodTotal.getTotalNumberOfBills() + 1);
                map.put(analyticsDataModel.getDate(), analyticsDataModel);
            }
        }
        analyticsDataModelList.clear();
        // Rows follow HashMap iteration order, not date order.
        analyticsDataModelList.addAll(map.values());
    }

    /**
     * Parses dd/MM/yyyy. Text that does not parse gets a printed stack trace and an empty result,
     * so all such bills group together under the empty key.
     */
    public String getMonth(String date, int type) {
        Date monthDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            monthDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (monthDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(monthDate);
            // Calendar.MONTH is zero-based, which matches the index into theMonth's name array;
            // the third month gives index 2 and so the third name.
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            if (MONTH == type) {
                return theMonth(month) + " " + year;
            } else {
                return "" + year;
            }
        }
        return "";
    }

    /**
     * Expects an index from 0 to 11, as Calendar.MONTH supplies; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public String theMonth(int month) {
        String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        return monthNames[month];
    }

    class ReadData {
        AsyncTask<Integer, Void, Void> readDataFromDbTask = new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Integer... objects) {
                // Only the first argument is read, so exactly one period code must be passed to
                // execute.
                calculateDataForAnalytics(objects[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute already runs on the UI thread, so this Runnable runs right away
                // and does not wait in a queue.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        // The list is shown only after the background calculation has refilled
                        // both lists.
                        loadListViewData();
                    }
                });
            }
        };
    }

    public void onMoreReportClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("More reports on ");
        builder.setItems(R.array.more_reports, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The event logged is the activity title, the same for every choice, not the
                // chosen report.
                Analytics.getInstance(mContext).reportEvent(getTitle().toString());
                // Indexes follow the order of the more_reports array; any index past 5 opens
                // nothing.
                switch (which) {
                    case 0:
                        startActivity(ActivityOfaFragment.getIntent(ReportActivity.this, ActivityOfaFragment.SELLS_BY_CUSTOMER));
                        break;
                    case 1:
                        startActivity(ActivityOfaFragment.getIntent(ReportActivity.this, ActivityOfaFragment.SELLS_BY_ITEMS));
                        break;
                    case 2:
                        startActivity(ActivityOfaFragment.getIntent(ReportActivity.this, ActivityOfaFragment.DUE_SUMMERY));
                        break;
                    case 3:
                        startActivity(ActivityOfaFragment.getIntent(ReportActivity.this, ActivityOfaFragment.STOCK_REPORT));
                        break;
                    case 4:
                        startActivity(ActivityOfaFragment.getIntent(ReportActivity.this, ActivityOfaFragment.SALES_BY_CATEGORY));
                        break;
                    case 5:
                        startActivity(ActivityOfaFragment.getIntent(ReportActivity.this, ActivityOfaFragment.TAX_SUMMARY));
                        break;
                }
            }
        });
        // The listener is empty because choosing a dialog button already dismisses the dialog.
        builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
