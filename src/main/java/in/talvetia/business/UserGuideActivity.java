/*
 * Runs the first-launch guide: an intro layout, then a swipeable ViewPager of guide pages with a
 * radio-button page indicator. onCreate wires every view, creates the pager adapter, and adds a
 * page listener that checks the indicator button matching the selected page. onStartClick swaps
 * the intro layout for the guide frame within the same screen. The "next" button reports an
 * analytics event, opens sign-in and closes this screen. onResume reports a screen view through
 * the tracker taken from the application in onCreate.
 */
package in.talvetia.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.UserGuidePagerAdapter;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.model.object.CustomerEb;

import java.util.ArrayList;

public class UserGuideActivity extends BaseActivity {

    /**
     * Request code handed to the Play services error dialog so its result can be told apart from
     * other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    UserGuidePagerAdapter userGuidePagerAdapter;
    CustomerEb customerEb;
    RadioGroup indicatorRadioGroup;
    String[] titles;
    int to, from;
    Utility utility;
    Context context;
    public int position;
    ViewPager mViewPager;
    int lastNumber;
    TextView subTitleTextView;
    SnappyDbUtil snappyDbUtil;
    RelativeLayout userGuideFrameLayout;
    private boolean fromSignIn = false;
    Window window;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that views are
        // inflated with it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        context = getApplicationContext();

        tracker = ((EBApp) getApplication()).getTracker(EBApp.TrackerName.APP_TRACKER);

        snappyDbUtil = new SnappyDbUtil();
        utility = new Utility(context);
        utility.setStatusBarColor(this, R.color.md_grey_200);

        titles = getResources().getStringArray(R.array.user_guide_statements_title);
        indicatorRadioGroup = (RadioGroup) findViewById(R.id.indicator_radio_group);
        userGuideFrameLayout = (RelativeLayout) findViewById(R.id.user_guide_frame_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        customerEb = new CustomerEb();
        subTitleTextView = (TextView) findViewById(R.id.subtitletextView);
        // finish() removes the guide from the back stack, so pressing back on sign-in does not
        // return here.
        findViewById(R.id.nextActionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(context).reportEvent("Get Started Button");
                startActivity(new Intent(UserGuideActivity.this, SignInActivity.class));
                finish();
            }
        });
        // Collected once, before the listener exists; the listener indexes this list by page
        // position, so there must be at least as many RadioButton children as pages or get()
        // throws IndexOutOfBoundsException.
        final ArrayList<RadioButton> listOfRadioButtons = getRadioButtons();
        userGuidePagerAdapter = new UserGuidePagerAdapter(UserGuideActivity.this);
        mViewPager.setAdapter(userGuidePagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        window = getWindowForStatusView();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 2 checks the third radio button, and the RadioGroup unchecks the
                // one checked before, so exactly one indicator is lit.
                listOfRadioButtons.get(position).setChecked(true);

                lastNumber = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        utility.getSavedString("business_name");
        Log.e("position", "Position before click " + position);

    }

    /**
     * Switches visibility in place instead of starting another screen; the intro is hidden with
     * GONE so it takes no layout space.
     */
    public void onStartClick(View view) {
        findViewById(R.id.talvetiaRelatvieLayout).setVisibility(View.GONE);
        userGuideFrameLayout.setVisibility(View.VISIBLE);
    }

    @NonNull
    private Window getWindowForStatusView() {
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar itself, and
        // translucent status must be cleared or it overrides any status bar colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return window;
    }

    @NonNull
    private ArrayList<RadioButton> getRadioButtons() {
        // Only RadioButton children are kept, in child order, so list index n is the n-th radio
        // button even if other views sit in the group.
        int radioCount = indicatorRadioGroup.getChildCount();
        ArrayList<RadioButton> listOfRadioButtons = new ArrayList<>();
        for (int count = 0; count < radioCount; count++) {
            View radioButton = indicatorRadioGroup.getChildAt(count);
            if (radioButton instanceof RadioButton) {
                listOfRadioButtons.add((RadioButton) radioButton);
            }
        }

        return listOfRadioButtons;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Guide Screen");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide animation
        // replaces the default exit transition.
        if (fromSignIn)
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error shows Google's fix dialog; any other
     * error logs and finishes the activity. Both failure paths return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("Home Activity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Callback type for passing a newly selected page position.
     */
    public interface OnViewPagerChange {
        void onPageChange(int position);
    }
}
