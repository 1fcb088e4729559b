/*
 * Shows the stored bills in a BillsFragment and lets the user narrow them with search text and
 * three rows of tabs, and export them to a spreadsheet. On create, the tab rows are built first. A
 * background task then loads every bill through SnappyDbUtil, sorts the bills, stores them in
 * customerBillEbList and EBMainData, and only after that places the fragment. Every filter call
 * goes through the fragment's bills adapter and is skipped while the fragment or its adapter is
 * still null. The same load runs again on resume when ON_DUE_PAID_SUCESS is set, and when request
 * 121 returns.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import in.talvetia.business.Util.ExcelExportUtil;
import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.fragment.BillsFragment;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.view.OnAlertBoxButtonClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BillsActivity extends BaseActionBarActivity implements
		AdapterView.OnItemClickListener {

	Resources resources;
	Toolbar toolbar;
	/**
	 * Number of bills found by the last load, written in init; static, so it keeps the count from
	 * the most recent load of any instance.
	 */
	public static long billNO;
	private Utility utility;
	
	Animation zoomAnimation;
	ActionBar actionBar;
	Adapter adapter;
	ImageView addButton;
	ImageView cancelImageView;
	SnappyDbUtil snappyDbUtil;
	/**
	 * Request code for BillStatusSettingActivity; onActivityResult matches it to rebuild the
	 * status tabs.
	 */
	private static final int BILL_STATUS_ACTIVITY_RESULT = 3333;
	
	/**
	 * Public static so other screens can ask for a reload; onResume reloads the bills when it is
	 * true and then clears it.
	 */
	public static boolean ON_DUE_PAID_SUCESS = false;

	private FrameLayout mViewPager;

	Context mContext;
	private ProgressBar progressView;
	/**
	 * Bills from the last load, sorted; onItemClick indexes it by list position and ExportItems
	 * writes it out. init swaps in a new list, so do not keep references to an older one.
	 */
	public ArrayList<BillEb> customerBillEbList = new ArrayList<BillEb>();

	private TabLayout filterLayout;
	private TabLayout dueLayout;
	private TabLayout statusTabLayout;
	private BillsFragment billsFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		utility = new Utility(mContext);
		snappyDbUtil = new SnappyDbUtil();

		setContentView(R.layout.activity_bills);
		SELECTED_ITEM = R.id.view_bill;

		actionBar = getSupportActionBar();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		toolbar.setOnMenuItemClickListener(onMenuItemClick);

		resources = getResources();
		toolbar.setTitle(resources.getString(R.string.bill));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		addButton = (ImageView) findViewById(R.id.addbutton);

		zoomAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.zoom_out_to_2x);
		progressView = (ProgressBar) findViewById(R.id.progressBar);

		filterLayout = (TabLayout) findViewById(R.id.filter_tabs);
		dueLayout = (TabLayout) findViewById(R.id.due_tabs);
		statusTabLayout = (TabLayout) findViewById(R.id.status_tabs);

		// The tab rows exist before any data loads, so early tab taps reach handlers that do
		// nothing until billsFragment and its adapter exist.
		setupTabIcons();

		// i> read data from db-async task
		new ReadDataAsync().readDataFromDbTask.execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_view_bills, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(item);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setQueryHint(getString(R.string.search_bill_hint));

		SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
		
		// Uses reflection to set the private TextView cursor-drawable field of the search text box
		// to 0. Any exception, for example if the field is not present, is ignored so the menu
		// still builds.
		try {      
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(searchEditText, 0);   
		} catch (Exception e) { }
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				if (billsFragment != null && billsFragment.getBillsAdapter() != null)
					billsFragment.getBillsAdapter().filter(query);

				return false;
			}
		});

		return true;
	}

	Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			int id = item.getItemId();

			// Both actions return true, and so does any other item, marking the click as handled.
			if (id == R.id.action_bills_report) {

				startActivity(new Intent(BillsActivity.this,
						BillsReportActivity.class));
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else if (id == R.id.action_export) {

				// The export dialog is shown only when the utility reports usable storage;
				// otherwise the tap does nothing.
				if (utility.checkStorageState()) {

					String ok = "OK";
					String cancel = "CANCEL";
					utility.createAlertBox(ok, cancel, "Export Bills",
							"Find exported items in SD CARD at TalveTia/Bills",
							new OnAlertBoxButtonClick() {

								@Override
								public void onPositiveButtonClick(View view,
										AlertDialog.Builder builder) {
									new ExportItems().execute();
								}

								@Override
								public void onNegativeButtonClick() {

								}
							}, null);

				}

			} 

			return true;
		}
	};

	@Override
	protected void onResume() {

		super.onResume();
		setThisNavigationMenuChecked(R.id.view_bill);

		Reporter.screenView(tracker, "View Bills");

		// The flag is cleared right after the load is started, not after it finishes, so several
		// resumes in a row start only one reload.
		if (ON_DUE_PAID_SUCESS) {
			new ReadDataAsync().readDataFromDbTask.execute();
			ON_DUE_PAID_SUCESS = false;
		}

	}

	/**
	 * Returns the selected position of the static searchTypeSpinner, which lets other classes read
	 * it without a reference to this activity.
	 */
	public static int getSearchTypeSpinnerValue() {
		return searchTypeSpinner.getSelectedItemPosition();
	}

	/**
	 * Runs on the AsyncTask background thread, called from doInBackground, so it must not touch
	 * views.
	 */
	private void init() {

		// Empties the list object from the previous load before the field is pointed at the new
		// list from the database.
		customerBillEbList.clear();
		customerBillEbList = snappyDbUtil.getAllBillsFromDB();
		// The order comes from BillEb.billsComparator; list positions, and so onItemClick, follow
		// this sorted order.
		Collections.sort(customerBillEbList, BillEb.billsComparator);
	

		billNO = customerBillEbList.size();

		// pass the data to the main object
		EBMainData.getInstance().setBillsList(customerBillEbList);

	}

	/**
	 * Called from onPostExecute once the bills are in EBMainData, so the new fragment finds the
	 * data ready. Each call replaces the fragment with a new instance.
	 */
	public void initLayout() {

		mViewPager = (FrameLayout) findViewById(R.id.view_pager);

		billsFragment = BillsFragment.newInstance(true);
		// commit throws IllegalStateException if the activity state was already saved, for example
		// when the load finishes after the user left. The exception is caught and the user is
		// asked to reopen the screen.
		try {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.view_pager, billsFragment).commit();

		} catch (IllegalStateException e) {
			Utility.showToast("Please open this again!");
		}

	}

	/**
	 * Position i is read straight from customerBillEbList, so it assumes the clicked list shows
	 * that same sorted list. Only the bill key is passed to BillReceiptActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {

		BillEb billEb = customerBillEbList.get(i);
		Intent intent = new Intent(mContext, BillReceiptActivity.class);
		intent.putExtra("key", billEb.getKey());
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	public void onCreateBillClicked(View view) {

	
		Intent intent = new Intent(this, CreateBillActivity.class);
		// With CLEAR_TOP, if CreateBillActivity is already in the task, the activities above it
		// are closed instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);

	}

	/**
	 * Callback for passing a single string value to a listener.
	 */
	public interface BillsInfo {
		public void updateDetail(String value);
	}

	/**
	 * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i
	 * gives the page and its title together.
	 */
	static class Adapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragments = new ArrayList<>();
		private final List<String> mFragmentTitles = new ArrayList<>();

		public Adapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}
	}

	/**
	 * Filter tab positions 0 to 3 (ALL, PAID, DUE, STATUS) and due tab positions 0 to 3 (ALL,
	 * TODAY, UPCOMING, OVERDUE) are the case numbers used in onFilterTabLayout and onDueTabSelect,
	 * so reordering tabs here means changing those switches.
	 */
	private void setupTabIcons() {

		filterLayout.addTab(filterLayout.newTab().setText("ALL"));
		filterLayout.addTab(filterLayout.newTab().setText("PAID"));
		filterLayout.addTab(filterLayout.newTab().setText("DUE"));
		filterLayout.addTab(filterLayout.newTab().setText("STATUS"));

		dueLayout.addTab(dueLayout.newTab().setText("ALL"));
		dueLayout.addTab(dueLayout.newTab().setText("TODAY"));
		dueLayout.addTab(dueLayout.newTab().setText("UPCOMING"));
		dueLayout.addTab(dueLayout.newTab().setText("OVERDUE"));

		setUpStatusTabLayout();

		// Reselect runs the same handler as select, so tapping the current tab applies its filter
		// again, for example after typed search text has narrowed the list.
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

		dueLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				onDueTabSelect(tab);

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				onDueTabSelect(tab);
			}
		});

	}

	/**
	 * Saved status names in tab order; tab position p filters on statusList[p]. It is null until
	 * setUpStatusTabLayout runs.
	 */
	String[] statusList;

	/**
	 * Builds one status tab per saved name. With an empty saved set it adds no tabs and attaches
	 * no listener.
	 */
	private void setUpStatusTabLayout() {

		Set<String> statusListSet = utility.getSavedStringSet(EbKeys.BILL_STATUS_LIST.name());
		// The array is filled from the set's own iteration order, and the tabs are added in that
		// same order, so tab positions and array indexes always match.
		statusList = new String[statusListSet.size()];
		statusListSet.toArray(statusList);
		if (statusList != null && statusList.length > 0) {

			for (int i = 0; i < statusList.length; i++) {

				statusTabLayout.addTab(statusTabLayout.newTab().setText(statusList[i]));
			}

			statusTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {

					if (billsFragment != null && billsFragment.getBillsAdapter() != null)
						billsFragment.getBillsAdapter().filter(statusList[tab.getPosition()]);
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

					if (billsFragment != null && billsFragment.getBillsAdapter() != null)
						billsFragment.getBillsAdapter().filter(statusList[tab.getPosition()]);

				}
			});
		}

	}

	/**
	 * Holds one single-use load task: the progress bar is shown, init runs in the background, then
	 * the bar is hidden and the fragment is placed.
	 */
	class ReadDataAsync {

		AsyncTask<Void, Void, Void> readDataFromDbTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// doInBackground runs off the main thread, so the progress bar is shown through
				// runOnUiThread.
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
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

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
	 * Due tabs 1 to 3 pass their position as the second filter argument; tab 0 uses the boolean
	 * overload, the same call the DUE filter tab makes, to show all due bills.
	 */
	public void onDueTabSelect(TabLayout.Tab tab) {

		if (billsFragment != null && billsFragment.getBillsAdapter() != null)
			switch (tab.getPosition()) {
				case 0:
					if (billsFragment != null && billsFragment.getBillsAdapter() != null)
						billsFragment.getBillsAdapter().filter(true, false);
					break;
				case 1:

					if (billsFragment != null && billsFragment.getBillsAdapter() != null)
						billsFragment.getBillsAdapter().filter(true, 1);
					break;
				case 2:

					if (billsFragment != null && billsFragment.getBillsAdapter() != null)
						billsFragment.getBillsAdapter().filter(true, 2);
					break;
				case 3:

					if (billsFragment != null && billsFragment.getBillsAdapter() != null)
						billsFragment.getBillsAdapter().filter(true, 3);
					break;

			}

	}

	/**
	 * Also sets which extra tab row is visible: the due row only for DUE, the status row only for
	 * STATUS, neither for ALL or PAID.
	 */
	public void onFilterTabLayout(TabLayout.Tab tab) {

		switch (tab.getPosition()) {
		case 0:

			if (billsFragment != null && billsFragment.getBillsAdapter() != null)
				billsFragment.getBillsAdapter().prepareList();
			dueLayout.setVisibility(View.GONE);
			statusTabLayout.setVisibility(View.GONE);

			break;
		case 1:

			if (billsFragment != null && billsFragment.getBillsAdapter() != null)
				billsFragment.getBillsAdapter().filter(false, false);
			dueLayout.setVisibility(View.GONE);
			statusTabLayout.setVisibility(View.GONE);

			break;
		case 2:

			if (billsFragment != null && billsFragment.getBillsAdapter() != null)
				billsFragment.getBillsAdapter().filter(true, false);
			dueLayout.setVisibility(View.VISIBLE);
			statusTabLayout.setVisibility(View.GONE);

			break;
		case 3:

			dueLayout.setVisibility(View.GONE);
			statusTabLayout.setVisibility(View.VISIBLE);

			// With no saved statuses, the status settings screen opens instead; its result
			// rebuilds the tabs in onActivityResult. Otherwise the first status is applied.
			if (statusList == null || statusList.length <= 0) {

				startActivityForResult(new Intent(this, BillStatusSettingActivity.class), BILL_STATUS_ACTIVITY_RESULT);

			} else {

				if (billsFragment != null && billsFragment.getBillsAdapter() != null)
					billsFragment.getBillsAdapter().filter(statusList[0]);

			}

			break;

		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			// Request code 121 reloads every bill from the database.
			case 121:
				new ReadDataAsync().readDataFromDbTask.execute();
				break;
			case BILL_STATUS_ACTIVITY_RESULT:
				setUpStatusTabLayout();
				break;

		}

	}

	/**
	 * Writes customerBillEbList to a spreadsheet in the background behind a progress dialog, then
	 * offers to open the file.
	 */
	class ExportItems extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(BillsActivity.this);
			pd.setMessage("Exporting...");
			// Not cancelable, so the user cannot dismiss the dialog while the file is being
			// written; onPostExecute closes it.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Reads the field on the background thread; a reload running at the same time can swap
			// the list.
			ExcelExportUtil.exportBillsToExcel(customerBillEbList);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// alert box
			// on click open the excel viewer/editor

			String ok = "OPEN";
			String cancel = "Close";
			utility.createAlertBox(ok, cancel, "Congrats!",
					"Bills got exported as 'bills.xls' which is located in External SD card under folder 'TalveTia/Bill'.",
					new OnAlertBoxButtonClick() {
						@Override
						public void onPositiveButtonClick(View view,
														  AlertDialog.Builder builder) {

							// Opens the file at TalveTia/Bills/bills.xls under external storage.
							ExcelExportUtil.openExcelViewerApp(new File(Environment.getExternalStorageDirectory()
									.getAbsolutePath() +
									"/TalveTia/Bills/bills.xls"));

						}

						@Override
						public void onNegativeButtonClick() {

						}
					}, null);

			utility.playSound(R.raw.payment_done);
			// The dialog is closed only after the result alert and sound have been started.
			pd.cancel();
		}
	}


	SearchView searchView;
	/**
	 * Static and read by getSearchTypeSpinnerValue.
	 */
	public static Spinner searchTypeSpinner;

}
