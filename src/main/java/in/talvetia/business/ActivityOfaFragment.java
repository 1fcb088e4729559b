/*
 * Hosts one of several screens inside a single activity, chosen by an integer code carried in the
 * launching intent. getIntent(Context, int) packs the code under WHICH_ONE, and onCreate reads it
 * back, sets up the fragment and toolbar, and swaps the fragment into the frame layout. For the
 * report screens, onCreate also creates and preloads an interstitial ad. The ad listener replaces
 * the ad with a fresh one after each close or failed load, and showInterstitial displays it when
 * the user presses back.
 */
package in.talvetia.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.fragment.CurrencySelectionFragment;
import in.talvetia.business.fragment.DueSummeryReportFragment;
import in.talvetia.business.fragment.PaymentOptionsFragment;
import in.talvetia.business.fragment.SalesByCategoryReportFragment;
import in.talvetia.business.fragment.SalesByCustomerReportFragment;
import in.talvetia.business.fragment.SalesByItemsReportFragment;
import in.talvetia.business.fragment.StockReportFragment;
import in.talvetia.business.fragment.SuccessOfBillFragment;
import in.talvetia.business.fragment.TaxSummeryReportFragment;

/**
 * A {@link BaseActivity} simple which can act the container for the fragment
 */
public class ActivityOfaFragment extends BaseActivity {
    /**
     * Intent extra key holding the screen code. The int constants below are the values switched on
     * in onCreate, so each must stay distinct.
     */
    public static final String WHICH_ONE = "which_one";
    public static final String EXTRA_BUNDLE = "extra_bundle";
    public static final int SUCCESS = 2000;
    public static final int PAYMENT = 1000;
    public static final int CURRENCY_SELECTION = 3000;
    public static final int SELLS_BY_CUSTOMER = 4000;
    public static final int SELLS_BY_ITEMS = 5000;
    public static final int DUE_SUMMERY = 6000;
    public static final int STOCK_REPORT = 7000;
    public static final int SALES_BY_CATEGORY = 8000;
    public static final int TAX_SUMMARY = 9000;

    /**
     * Static overload with arguments, so the no-argument getIntent() called in onCreate still
     * returns the activity's own launching intent. Only the screen code is added here; the success
     * screen receives every extra of the intent, so callers add its data to the returned intent.
     */
    public static Intent getIntent(Context context, int which){
        Intent intent = new Intent(context, ActivityOfaFragment.class);
        intent.putExtra(WHICH_ONE, which);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Hidden by default; only the report cases below give it a title and make it visible.
        toolbar.setVisibility(View.GONE);
        // Fallback for a code that matches no case, so replace always receives a non-null
        // fragment. For example, a missing extra reads as 0, no case matches, and this empty
        // fragment is shown.
        Fragment fragment = new Fragment();

        // Only reachable on report screens, since the toolbar is hidden for the others; it simply
        // closes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent == null) {
            Utility.showToast("Something went wrong!");
            finish();
            return;
        }

        int which = intent.getIntExtra(WHICH_ONE, 0);
        switch (which) {
            case SUCCESS:
                // Hands over the whole extras bundle, which still includes the WHICH_ONE code
                // itself.
                fragment = SuccessOfBillFragment.getInstance(intent.getExtras());
                break;
            case PAYMENT:
                fragment = PaymentOptionsFragment.newInstance();
                break;
            case CURRENCY_SELECTION:
                fragment = CurrencySelectionFragment.newInstance();
                break;
            case SELLS_BY_CUSTOMER:
                toolbar.setTitle(getString(R.string.sales_by_customers));
                toolbar.setVisibility(View.VISIBLE);
                fragment = SalesByCustomerReportFragment.newInstance();
                // Starts loading early so the ad may be ready by the time the user presses back.
                initializeInterestial();
                break;
            case SELLS_BY_ITEMS:
                toolbar.setTitle(getString(R.string.sales_by_item));
                toolbar.setVisibility(View.VISIBLE);
                fragment = SalesByItemsReportFragment.newInstance();
                initializeInterestial();
                break;
            case DUE_SUMMERY:
                toolbar.setTitle(getString(R.string.receivables_due_summery));
                toolbar.setVisibility(View.VISIBLE);
                fragment = DueSummeryReportFragment.newInstance();
                initializeInterestial();
                break;
            case STOCK_REPORT:
                toolbar.setTitle(getString(R.string.stock_report));
                toolbar.setVisibility(View.VISIBLE);
                fragment = StockReportFragment.newInstance();
                initializeInterestial();
                break;
            case SALES_BY_CATEGORY:
                toolbar.setTitle(getString(R.string.sales_by_category));
                toolbar.setVisibility(View.VISIBLE);
                fragment = SalesByCategoryReportFragment.newInstance();
                initializeInterestial();
                break;
            case TAX_SUMMARY:
                toolbar.setTitle(getString(R.string.tax_summary));
                toolbar.setVisibility(View.VISIBLE);
                fragment = TaxSummeryReportFragment.newInstance();
                initializeInterestial();
                break;
        }
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_layout, fragment)
                    .commit();
        } catch (IllegalStateException ignored) {
            // There's no way to avoid getting this if saveInstanceState has already been called.
            Utility.showToast("Please open this again!");
        }

    }

    ///////////////////////////////////////////  AdMob  //////////////////////////////////////////////
    InterstitialAd mInterstitialAd;

    /**
     * Only the report cases call this, so mInterstitialAd stays null for the other screens. The
     * field must be assigned before loadInterstitial runs, because that method dereferences it.
     */
    public void initializeInterestial() {
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    /**
     * Loads a new interstitial ad.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Creates a new {@code InterstitialAd}.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_report));
        // An interstitial is shown once, so both a failed load and a closed ad replace the field
        // with a newly built ad and start loading it again. onAdLoaded needs no work because
        // showInterstitial checks isLoaded itself.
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

    public void showInterstitial(){
        // Covers the non-report screens, where no ad was created, and an ad that is still loading
        // or failed to load; in those cases nothing is shown.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and only then is the ad shown if one is ready.
        super.onBackPressed();
        showInterstitial();
    }
}
