/*
 * Builds the app's home screen as one vertical RecyclerView whose rows come from several
 * single-row adapters chained inside a MergeRecycleAdapter: a welcome banner, a grid of creation
 * shortcuts with bill and estimate buttons, a grid of record lists showing counts read from the
 * local database, a settings grid, a help grid and an ad row. Each grid is filled from a list of
 * IconTextModel entries, and most of their click listeners go through goToThisActivity, which
 * starts the target screen, logs an analytics event and plays a slide animation. onCreate first
 * sends users whose saved business name is an empty string to the guide screen and stops there.
 * Otherwise it wires the rows, asks for storage read permission, starts an interstitial ad that
 * rebuilds itself after failing or closing, and may seed default tax records on a background
 * thread.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import in.talvetia.business.Util.BackUpDailog;
import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.MenuHomeActionAdapter;
import in.talvetia.business.adapter.MergeRecycleAdapter;
import in.talvetia.business.adapter.SingleItemAdapter;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.Constant;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.IconTextModel;
import in.talvetia.business.model.holder.AdViewModel;
import in.talvetia.business.model.holder.MenuOnHomeViewHolder;
import in.talvetia.business.model.holder.TextModel;
import in.talvetia.business.model.object.TaxEb;
import in.talvetia.business.recyclerview_adapter.BillsRecyclerAdapter;
import in.talvetia.business.setting.BillingSettingActivity;
import in.talvetia.business.setting.GeneralSettingActivity;
import in.talvetia.business.setting.PDFSettingsActivity;
import in.talvetia.business.setting.SettingActivity;

import java.util.ArrayList;

public class HomeActivity2 extends BaseActionBarActivity {
    private Utility utility;
    private Toolbar toolbar;
    private String businessName;
    /**
     * Each SingleItemAdapter below supplies one row of the merged list; the order in which
     * onCreate adds them to mergeRecycleAdapter is the order the rows appear on screen, top to
     * bottom.
     */
    RecyclerView recyclerView;
    SingleItemAdapter mAdViewAdapter;
    SingleItemAdapter mTextViewAdapter;
    SingleItemAdapter mNewMenuAdapter;
    SingleItemAdapter mViewMenuAdapter;
    SingleItemAdapter mContactUsAdapter;
    SingleItemAdapter analyticsAdapter;
    SingleItemAdapter mOtherAppsAdapter;
    SingleItemAdapter mSettingAdapte;
    MergeRecycleAdapter mergeRecycleAdapter;
    /**
     * Assigned in onCreate after the guide check; the count lookups in the view row and the tax
     * seeding thread in addGSTax both read it, so it has to be set before the adapter is attached
     * and before addGSTax runs.
     */
    SnappyDbUtil snappyDbUtil;
    private ImageView searchImageView;
    /**
     * The ad listener swaps this field for a fresh instance after a failed load or a close, so
     * code should read the field each time instead of keeping its own reference.
     */
    InterstitialAd mInterstitialAd;
    /**
     * A single-entry array handed to requestPermissions; onRequestPermissionsResult only inspects
     * result index 0, which matches this length.
     */
    private static String[] PERMISSIONS_SD_CARD = {Manifest.permission.READ_EXTERNAL_STORAGE};




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated during
        // this call.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home3);
        utility = new Utility(this);
        businessName = utility.getSavedString("business_name");
        // Only an empty string routes to the guide, not null; finish plus return skip all setup
        // below, so none of the other fields are initialized on that path.
        if(businessName != null && businessName.equals("")){
            startActivity(new Intent(this,UserGuideActivity.class));
            finish();
            return;
        }
        snappyDbUtil = new SnappyDbUtil();
        toolbar= (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Analytics.getInstance(this).reportEvent("version: 2.1.8");
        // Assigns the inherited SELECTED_ITEM to the home navigation id so the base activity
        // treats home as the current entry.
        SELECTED_ITEM = R.id.nav_home;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.talvetia));
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        searchImageView = (ImageView) findViewById(R.id.search_image_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Each child adapter below is built with a ViewHolderFactory.TYPE, and its onBindView
        // casts the holder to the matching holder class, so a row's TYPE and its cast have to
        // change together.
        mergeRecycleAdapter = new MergeRecycleAdapter(new ViewHolderFactory(this));
        // Nested scrolling is turned off so the list moves with its enclosing scrolling layout
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // Tapping the search field opens the search screen rather than accepting typed text here.
        findViewById(R.id.search_edit_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForSearch();
            }
        });
        // VIEW_TEXT_FRAME is the type whose holder arrives in onBindView as a TextModel.
        mTextViewAdapter= new SingleItemAdapter(this,true, 100,ViewHolderFactory.TYPE.VIEW_TEXT_FRAME);
        mTextViewAdapter.setViewBinder(new SingleItemAdapter.IViewBinder(){

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                TextModel textModel = (TextModel) holder;
                // The business name is read from storage on every bind, so a change saved
                // elsewhere appears the next time this row is rebound; this local variable shadows
                // the businessName field.
                String businessName = String.format(HomeActivity2.this.getString(R.string.welcome_message_to_business_for_bill_creation),utility.getSavedString("business_name"));
                textModel.textView.setText(businessName);
                // The listener is set on every bind, replacing any earlier one, so a recycled
                // holder never keeps a stale click target.
                textModel.frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goForSearch();
                    }
                });
            }

            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {

            }
        });
        // The ad row is created here but added last, after the help row, so it sits at the bottom
        // of the list.
        mAdViewAdapter= new SingleItemAdapter(this,true, 104,ViewHolderFactory.TYPE.AD_VIEW);
        mAdViewAdapter.setViewBinder(new SingleItemAdapter.IViewBinder(){

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                AdViewModel adViewModel = (AdViewModel) holder;
                // Each bind issues a fresh ad request, so rebinding or recycling this row loads a
                // new ad.
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewModel.adView.loadAd(adRequest);
            }

            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {

            }
        });

        // This promotional header lives in the layout outside the RecyclerView; its text and icon
        // are set once and a tap on its container opens WhatsToolPromoActivity.
        TextView textView = (TextView) findViewById(R.id.titleTextView);
        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        imageView.setImageResource(R.drawable.whatsapp_icon_1);
        textView.setText(Html.fromHtml("<font color='#666666'><strong>WhatsTool for WhatsApp Uses</strong></font> <br><small> WhatsApp Status Saver, Direct Chat, WhatsApp Daily Status, Gif creator, Search Profile on WhatsApp</small>"));
        findViewById(R.id.aiHashTagLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 HomeActivity2.this.startActivity(new Intent(HomeActivity2.this,WhatsToolPromoActivity.class));
            }
        });
        // The banner row is added first, so it is the top row of the merged list.
        mergeRecycleAdapter.addAdapter(mTextViewAdapter);
        mNewMenuAdapter= new SingleItemAdapter(this,true, 2,ViewHolderFactory.TYPE.HOME_SCREEN_SHORTCUTS);
        mNewMenuAdapter.setViewBinder(new SingleItemAdapter.IViewBinder(){

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                MenuOnHomeViewHolder menuOnHomeViewHolder = (MenuOnHomeViewHolder) holder;
                menuOnHomeViewHolder.levelTextView.setText(R.string.plus_new);
                menuOnHomeViewHolder.infoTextView.setText(R.string.bill_creation_tag_line);
                // getNewList builds new IconTextModel objects and listeners on every bind rather
                // than reusing a cached list.
                ArrayList<IconTextModel> iconTextModels = HomeActivity2.this.getNewList();
                // The grid height is fixed at 100 dp converted to pixels for the screen density,
                // not measured from the number of entries in the list.
                menuOnHomeViewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixel(100.0F, HomeActivity2.this)));
                menuOnHomeViewHolder.gridView.setAdapter(new MenuHomeActionAdapter(HomeActivity2.this,iconTextModels,false));
                menuOnHomeViewHolder.actionLayout.setVisibility(View.VISIBLE);
                // The bill button goes through goToThisActivity with no extras, while the estimate
                // button below builds its own intent with isBill set to false; both open
                // CreateBillActivity.
                menuOnHomeViewHolder.newBillButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity2.this.goToThisActivity(CreateBillActivity.class,"Start Create Bill ");
                    }
                });
                menuOnHomeViewHolder.newEstimateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mContext is inherited from the base activity and used here for the
                        // analytics instance.
                        Analytics.getInstance(HomeActivity2.this.mContext).reportEvent("Start Estimate ");
                        Intent intent = new Intent(HomeActivity2.this, CreateBillActivity.class);
                        // Uses the same flags and slide animation as goToThisActivity; the intent
                        // is built by hand only so the isBill extra can be added.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isBill",false);
                        HomeActivity2.this.startActivity(intent);
                        HomeActivity2.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                });
            }

            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {}
        });
        mergeRecycleAdapter.addAdapter(mNewMenuAdapter);
        mViewMenuAdapter= new SingleItemAdapter(this,true, 3,ViewHolderFactory.TYPE.HOME_SCREEN_SHORTCUTS);
        mViewMenuAdapter.setViewBinder(new SingleItemAdapter.IViewBinder(){

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                MenuOnHomeViewHolder menuOnHomeViewHolder = (MenuOnHomeViewHolder) holder;
                menuOnHomeViewHolder.levelTextView.setText("VIEW");
                menuOnHomeViewHolder.infoTextView.setText("Keep track of all balance by getting right report instantly.");
                ArrayList<IconTextModel> iconTextModels = HomeActivity2.this.getViewList();
                // Every shortcut row shares the HOME_SCREEN_SHORTCUTS holder type, so each binder
                // sets actionLayout visibility itself; a recycled holder would otherwise keep
                // whatever the previous row set.
                menuOnHomeViewHolder.actionLayout.setVisibility(View.GONE);
                menuOnHomeViewHolder.levelTextView.setText(HomeActivity2.this.getString(R.string.view).toUpperCase());
                menuOnHomeViewHolder.infoTextView.setText(R.string.message_on_home_page_about_report);
                menuOnHomeViewHolder.actionLayout.setVisibility(View.GONE);
                // Positions 0 to 3 of getViewList are bills, estimates, items and customers in
                // that order; for example, 12 keys stored under BILLS show as "12" on the first
                // tile, so reordering that list would put counts on the wrong tiles.
                IconTextModel billIconTextModel = iconTextModels.get(0);
                // The counts are read synchronously on the main thread at each bind, so they
                // reflect the database as it stands when the row is drawn.
                int numOfBill = snappyDbUtil.getTotalNumberOfKey(DbName.BILLS.name());
                billIconTextModel.setCount(numOfBill +"");
                iconTextModels.set(0,billIconTextModel);
                Utility.setIsDisplayAds(true);
                int numOfEsti = snappyDbUtil.getTotalNumberOfKey(DbName.ESTIMATE.name());
                int numberOfItem = snappyDbUtil.getTotalNumberOfKey(DbName.ITEMS.name());
                int numberOfCustomer = snappyDbUtil.getTotalNumberOfKey(DbName.CUSTOMER.name());
                IconTextModel estimateIconTextModel = iconTextModels.get(1);
                estimateIconTextModel.setCount(numOfEsti +"");
                iconTextModels.set(1,estimateIconTextModel);
                IconTextModel itemIconTextModel = iconTextModels.get(2);
                itemIconTextModel.setCount(numberOfItem +"");
                iconTextModels.set(2,itemIconTextModel);
                IconTextModel customerIconTextModel = iconTextModels.get(3);
                customerIconTextModel.setCount(numberOfCustomer +"");
                iconTextModels.set(3,customerIconTextModel);
                // The grid height is fixed at 205 dp, taller than the other rows, to hold the
                // eight entries of getViewList.
                menuOnHomeViewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixel(205.0F, HomeActivity2.this)));
                menuOnHomeViewHolder.gridView.setAdapter(new MenuHomeActionAdapter(HomeActivity2.this,iconTextModels,false));
            }

            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {}
        });
        mergeRecycleAdapter.addAdapter(mViewMenuAdapter);
        // The settings row hides the info text and the action buttons and fills its grid from
        // getSettingList.
        mSettingAdapte= new SingleItemAdapter(this,true, 4,ViewHolderFactory.TYPE.HOME_SCREEN_SHORTCUTS);
        mSettingAdapte.setViewBinder(new SingleItemAdapter.IViewBinder(){

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                MenuOnHomeViewHolder menuOnHomeViewHolder = (MenuOnHomeViewHolder) holder;
                menuOnHomeViewHolder.levelTextView.setText(HomeActivity2.this.getString(R.string.action_settings));
                // Hiding the info text here is why the help row sets it back to VISIBLE: both rows
                // can receive the same recycled holder.
                menuOnHomeViewHolder.infoTextView.setVisibility(View.GONE);
                ArrayList<IconTextModel> iconTextModels = HomeActivity2.this.getSettingList();
                menuOnHomeViewHolder.actionLayout.setVisibility(View.GONE);
                menuOnHomeViewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixel(185.0F, HomeActivity2.this)));
                menuOnHomeViewHolder.gridView.setAdapter(new MenuHomeActionAdapter(HomeActivity2.this,iconTextModels,false));
            }

            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {}
        });
        mergeRecycleAdapter.addAdapter(mSettingAdapte);
        // The help row shows a one-line prompt above a grid built from getHelpList.
        mContactUsAdapter= new SingleItemAdapter(this,true, 5,ViewHolderFactory.TYPE.HOME_SCREEN_SHORTCUTS);
        mContactUsAdapter.setViewBinder(new SingleItemAdapter.IViewBinder(){

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                MenuOnHomeViewHolder menuOnHomeViewHolder = (MenuOnHomeViewHolder) holder;
                menuOnHomeViewHolder.levelTextView.setText("HELP");
                // The visibility is set explicitly because the settings row, which shares this
                // holder type, sets the same view to GONE.
                menuOnHomeViewHolder.infoTextView.setVisibility(View.VISIBLE);
                ArrayList<IconTextModel> iconTextModels = HomeActivity2.this.getHelpList();
                menuOnHomeViewHolder.infoTextView.setText("Want to know more or say more. Tell us!");
                menuOnHomeViewHolder.actionLayout.setVisibility(View.GONE);
                menuOnHomeViewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixel(185.0F, HomeActivity2.this)));
                menuOnHomeViewHolder.gridView.setAdapter(new MenuHomeActionAdapter(HomeActivity2.this,iconTextModels,false));
            }

            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {}
        });
        mergeRecycleAdapter.addAdapter(mContactUsAdapter);
         mergeRecycleAdapter.addAdapter(mAdViewAdapter);
        // The merged adapter is attached only after every child adapter has been added, so the
        // list starts out with all its rows.
        recyclerView.setAdapter(mergeRecycleAdapter);
        // Runtime permission checks exist only from API level 23; below that, the permission is
        // granted at install. Request code 55 routes the answer to the first case of
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS_SD_CARD, 55);
            }
        }
        // loadInterstitial loads whatever mInterstitialAd currently holds, so the field has to be
        // assigned before the call.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        // Runs last, after snappyDbUtil has been created, because the seeding thread writes
        // through it.
        addGSTax();

    }

    /**
     * Opens the search screen with no-op transition animations and logs a search event.
     */
    protected void goForSearch() {
        startActivity(new Intent(this, SearchActivity.class));
        Analytics.getInstance(mContext).reportEvent("Start Search ");
        overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
    }

    /**
     * Builds a "MORE APPS" row from getOtherAppsList and appends it after whatever rows
     * mergeRecycleAdapter already holds, so calling it after onCreate would place it below the ad
     * row.
     */
    private void addToTheList(){

        mOtherAppsAdapter= new SingleItemAdapter(this,true, 6,ViewHolderFactory.TYPE.HOME_SCREEN_SHORTCUTS);
        mOtherAppsAdapter.setViewBinder(new SingleItemAdapter.IViewBinder(){

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                MenuOnHomeViewHolder menuOnHomeViewHolder = (MenuOnHomeViewHolder) holder;
                menuOnHomeViewHolder.levelTextView.setText("MORE APPS");
                ArrayList<IconTextModel> iconTextModels = HomeActivity2.this.getOtherAppsList();
                menuOnHomeViewHolder.infoTextView.setVisibility(View.GONE);
                menuOnHomeViewHolder.actionLayout.setVisibility(View.GONE);
                menuOnHomeViewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixel(100.0F, HomeActivity2.this)));
                menuOnHomeViewHolder.gridView.setAdapter(new MenuHomeActionAdapter(HomeActivity2.this,iconTextModels,true));
            }

            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {}
        });
        mergeRecycleAdapter.addAdapter(mOtherAppsAdapter);
    }


    @NonNull
    private ArrayList<IconTextModel> getNewList() {
        ArrayList<IconTextModel> itemIconList = new ArrayList<>();
        itemIconList.add(new IconTextModel(getString(R.string.new_item),R.drawable.ic_add_item,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity2.this.goToThisActivity(CreateItemActivity.class, "Start Add Item ");
                    }
                }));
        itemIconList.add(new IconTextModel(getString(R.string.customer), R.drawable.ic_social_person_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(AddCustomerActivity.class, "Start Add Customer ");
            }
        }));
        itemIconList.add(new IconTextModel(getString(R.string.discount_amount), R.drawable.ic_discount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(CreateDiscountActivity.class, "Start Add Discount ");
            }
        }));

        itemIconList.add(new IconTextModel(getString(R.string.tax),R.drawable.ic_tax,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(CreateTaxActivity.class,"Start Add Tax ");
            }
        }));
        return itemIconList;
    }



    /**
     * Returns eight viewing shortcuts; the first four must stay bills, estimates, items and
     * customers because the view row writes counts into those positions by index.
     */
    private ArrayList<IconTextModel> getViewList() {
        ArrayList<IconTextModel> viewList = new ArrayList<>();
        viewList.add(new IconTextModel(getString(R.string.bills),R.drawable.ic_invoice , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(BillsActivity.class, "View Bill ");
            }
        }));
        viewList.add(new IconTextModel(getString(R.string.estimates),R.drawable.ic_estimates, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(EstimatesActivity.class, "View Estimate ");
            }
        }));
        viewList.add(new IconTextModel(getString(R.string.items), R.drawable.ic_shopping_bag_96_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(ItemsActivity.class,"View Item ");

            }
        }));
        viewList.add(new IconTextModel(getString(R.string.customers), R.drawable.ic_action_account_child, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(CustomerActivity.class, "View Customer ");
            }
        }));
        viewList.add(new IconTextModel(getString(R.string.tax),R.drawable.ic_tax_ins
                ,new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                HomeActivity2.this.goToThisActivity(TaxActivity.class,"View Tax ");
            }
        }
        ));
        viewList.add(new IconTextModel(getString(R.string.discount_amount), R.drawable.ic_discount_inst, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity2.this.goToThisActivity(DiscountActivity.class, "View Discount ");
            }
        }));
        viewList.add(new IconTextModel(getString(R.string.report), R.drawable.ic_bills_report_ins, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity2.this.goToThisActivity(ReportActivity.class, "View Report ");
            }
        }));
        viewList.add(new IconTextModel(getString(R.string.action_settings), R.drawable.ic_action_settings_green, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity2.this.goToThisActivity(SettingActivity.class, "View Setting ");
            }
        }));
        return viewList;
    }

    /**
     * Starts activityToGo with NEW_TASK and CLEAR_TOP, so if that activity is already in the task,
     * the activities above it are finished. It then logs eventName and applies the slide
     * animation, which must come right after startActivity to affect this transition.
     */
    public void goToThisActivity(Class activityToGo, String eventName) {
        Intent intent = new Intent(this,activityToGo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Analytics.getInstance(mContext).reportEvent(eventName);
        overridePendingTransition(R.anim.left_in,R.anim.left_out);

    }

    /**
     * Returns the settings shortcuts; most open a settings screen through goToThisActivity, but
     * backup, payment and terms handle their own launch as described at each entry.
     */
    public ArrayList<IconTextModel> getSettingList() {
        ArrayList<IconTextModel> settingList = new ArrayList<>();
        settingList.add(new IconTextModel(getString(R.string.general_setting),R.drawable.ic_business, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(GeneralSettingActivity.class, "View General Setting ");
            }
        }));
        settingList.add(new IconTextModel(getString(R.string.billing),R.drawable.ic_invoice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(BillingSettingActivity.class, "View Bill Setting ");
            }
        }));
        settingList.add(new IconTextModel(getString(R.string.template),R.drawable.pdf, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(PDFSettingsActivity.class, "View Template Setting ");
            }
        }));

        settingList.add(new IconTextModel(getString(R.string.backup), R.drawable.ic_backup_ins, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API level 23, the backup dialog is shown only once read permission is
                // granted; otherwise a request with code 34 is made, and a grant then shows the
                // dialog from onRequestPermissionsResult. Older versions show it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasReadExternalStoragePermission = HomeActivity2.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        BackUpDailog backUpDailog = new BackUpDailog();
                        backUpDailog.showDailog(HomeActivity2.this);
                    } else requestPermissions(PERMISSIONS_SD_CARD, 34);
                }else {
                    BackUpDailog backUpDailog = new BackUpDailog();
                    backUpDailog.showDailog(HomeActivity2.this);
                }
            }
        }));

        settingList.add(new IconTextModel("Bill Status",R.drawable.ic_bill_status_ins, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(BillStatusSettingActivity.class, "View Bill Status ");
            }
        }));
        settingList.add(new IconTextModel("Payment",R.drawable.ic_action_action_account_balance_wallet, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the fragment host with the PAYMENT selector in the which_one extra, as a
                // request with code 23456, using the same slide animation as the other entries.
                Intent intent = new Intent(HomeActivity2.this,ActivityOfaFragment.class);
                intent.putExtra("which_one",ActivityOfaFragment.PAYMENT);
                HomeActivity2.this.startActivityForResult(intent,23456);
                HomeActivity2.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }));

        settingList.add(new IconTextModel("T&C", R.drawable.terms_condition, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently saved terms text together with the EbKeys name it is stored
                // under, and starts the editor as a request with code 2.
                Intent intent = new Intent(HomeActivity2.this, InputTextActivity.class);
                intent.putExtra("text", utility.getSavedString(EbKeys.TERMS_AND_CONDITION.name()));
                intent.putExtra("title", "Add Terms and Condition");
                intent.putExtra("key", EbKeys.TERMS_AND_CONDITION.name());
                startActivityForResult(intent, 2);
            }
        }));
        settingList.add(new IconTextModel("Edit Profile", R.drawable.talvetia_icon_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(EditProfileActivity.class,"editProfileSetting ");
            }
        }));

        return settingList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 55:
                // A grant at startup needs no follow-up, so only a denial produces feedback, a
                // toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Utility.showToast("This permission is needed for backing up the data.");
                }
                break;
            case 34:
                // A grant here finishes the backup tile's action by opening the backup dialog that
                // was waiting on permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BackUpDailog backUpDailog = new BackUpDailog();
                    backUpDailog.showDailog(HomeActivity2.this);
                } else {
                    Utility.showToast("This permission is needed for restoring the data from SD card");
                }
                break;
        }
    }

    /**
     * Returns the help shortcuts: three in-app screens, two social links, a share action and a
     * rating dialog.
     */
    public ArrayList<IconTextModel> getHelpList() {
        ArrayList<IconTextModel> helpList=new ArrayList<>();
        helpList.add(new IconTextModel("FAQ",R.drawable.ic_faq,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(FAQActivity.class, "View Faq ");
            }
        }));
        helpList.add(new IconTextModel(getString(R.string.customer_support), R.drawable.ic_customer_support_50, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(CustomerCareActivity.class, "View Contact Us ");
            }
        }));
        helpList.add(new IconTextModel(getString(R.string.about_us),R.drawable.about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity2.this.goToThisActivity(AboutTalveTiaActivity.class, "View About Us ");
            }
        }));
        helpList.add(new IconTextModel("Facebook",R.drawable.facebook,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // tracker is an inherited field; goToWeb opens the link and reports the site label
                // through Reporter.
                HomeActivity2.this.goToWeb(Uri.parse("https://social.example/billing-app"),tracker,"facebook");
            }
        }));
        helpList.add(new IconTextModel("Twitter",R.drawable.twitter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWeb(Uri.parse("https://microblog.example/billing-app"), tracker, "twitter");
            }
        }));
        helpList.add(new IconTextModel("Share this",R.drawable.ic_social_share_green,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sends a plain-text share intent straight to startActivity without a chooser,
                // after logging the click to both Reporter and Analytics.
                Intent intent = new Intent(Intent.ACTION_SEND);
                Reporter.event(tracker, "button_clicked", "share", "");
                Analytics.getInstance(HomeActivity2.this).reportEvent("Share ");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Download for FREE. TalveTia helps business win by gaining customers and payment on time with the complete solution of invoice, estimate and billing management.Highest rated app of its category.  https://short.example/billing-app");
                startActivity(intent);
            }
        }));
        helpList.add(new IconTextModel("Rate Us", R.drawable.rate, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflates the rating view into a dialog where tapping the rating bar or OK both
                // open the store page and CLOSE just dismisses; the click is reported after the
                // dialog is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity2.this);
                LayoutInflater inflater = LayoutInflater.from(HomeActivity2.this);
                View view1 = inflater.inflate(R.layout.view_rating, null);
                builder.setView(view1);
                View ratingBar = view1.findViewById(R.id.ratingBar);
                ratingBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToWeb(Uri.parse("https://store.example/apps/billing-app"),tracker,"rating");
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToWeb(Uri.parse("https://store.example/apps/billing-app"),tracker,"rating");

                    }
                });
                builder.setNegativeButton("CLOSE",null);
                AlertDialog dialog = builder.create();
                dialog.show();
                Reporter.event(tracker, "button_clicked", "RATE", "");
            }
        }));
        return helpList;
    }

    /**
     * Opens uri with ACTION_VIEW in a new task and then reports a button_clicked event labelled
     * with site through the given tracker.
     */
    private void goToWeb(Uri uri,Tracker tracker,String site) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Reporter.event(tracker, "button_clicked", site, "");
    }


    /**
     * Returns the two store-link tiles used by the optional more-apps row, each opened through
     * goToWeb with its own label.
     */
    public ArrayList<IconTextModel> getOtherAppsList() {
        ArrayList<IconTextModel> otherAppsList=new ArrayList<>();

        otherAppsList.add(new IconTextModel("ai.#",R.drawable.ai_hash,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goToWeb(Uri.parse("https://store.example/apps/hashtag-app"),tracker,"ai_hash");
            }
        }));

        otherAppsList.add(new IconTextModel("WhatsTool",R.drawable.whatsapp_icon_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWeb(Uri.parse("https://store.example/apps/tools-app"), tracker, "whatstool");
            }
        }));
        return otherAppsList;
    }

    /**
     * Holds a task that recreates snappyDbUtil off the main thread and then replaces the view
     * row's binder with an empty one and refreshes the merged list; the task only runs once
     * execute is called on it.
     */
    class ReadDataAsync{
        BillsRecyclerAdapter billsRecyclerAdapter;


       AsyncTask<Void, Void, Void> readDataFromDbTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs on a worker thread and assigns the outer activity's field, which the
                // main-thread binders also read.
                snappyDbUtil = new SnappyDbUtil();

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Logs the wall-clock start time so it can be compared with later timestamps.
                Log.i("time","start time " +System.currentTimeMillis());
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so swapping the binder and notifying the
                // adapter here is allowed.
                mViewMenuAdapter.setViewBinder(new SingleItemAdapter.IViewBinder() {
                    @Override
                    public void onBindView(int position, RecyclerView.ViewHolder holder) {

                    }

                    @Override
                    public void onNewView(int position, RecyclerView.ViewHolder holder) {

                    }
                });

                // notifyDataSetChanged rebinds every row, so the view row is drawn with the new
                // binder.
                mergeRecycleAdapter.notifyDataSetChanged();
            }
        };

    }

    /**
     * Builds an interstitial for the configured unit id. After a failed load or a close, the
     * listener replaces mInterstitialAd with a new instance and loads it, so a failure triggers an
     * immediate new attempt and the cycle repeats until a load succeeds.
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
     * Shows the ad only when one has finished loading; otherwise the call does nothing.
     */
    public void showInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
    }

    private void loadInterstitial() {
        // Builds a request tagged with a request-agent string and loads it into whichever instance
        // mInterstitialAd currently holds.
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    // Saves the default GST tax entries on first launch.
    public void addGSTax(){
        // The flag defaults to true when it has never been saved, so a fresh install seeds the
        // taxes, and once it is saved as false later launches skip the thread.
        if(utility.getSavedBoolean("isGSTadded",true)) {
            new Thread(new Runnable() {

                public void run() {
                    // Constant.taxNames and Constant.taxRates are parallel arrays read at the same
                    // index, so taxRates needs at least as many entries as taxNames.
                    for (int i = 0; i < Constant.taxNames.length; i++
                            ) {

                        TaxEb tax = new TaxEb(Constant.taxNames[i], Constant.taxRates[i], false);
                        // A new key is taken from the TAX bucket for each record, stored on the
                        // object and used as its storage key, so the saved record carries its own
                        // key.
                        String key = snappyDbUtil.getNewKey(DbName.TAX.name());
                        tax.setKey(key);
                        snappyDbUtil.saveObjectFromKey(key, DbName.TAX.name(), tax);
                        // The flag is cleared inside the loop, after each save; with three names,
                        // three records are saved and false is written three times, while an empty
                        // taxNames leaves the flag true so the thread starts again on every
                        // launch.
                        utility.saveBooleanData(false, "isGSTadded");
                    }
                }
            }).start();
        }
    }


}
