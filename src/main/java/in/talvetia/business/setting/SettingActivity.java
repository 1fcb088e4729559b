/*
 * Acts as the settings hub, where each public handler taking a View reacts to one tap on the
 * screen. Taps that open in-app screens go through goToThisActivity, which adds CLEAR_TOP and
 * NEW_TASK flags and a left-slide animation. External links are opened with ACTION_VIEW intents
 * through rateNow or goToThisWebPage, and sharing sends a plain-text ACTION_SEND. Reporter logs a
 * screen view on each resume and events for rating, sharing and web-link taps, all through the
 * tracker inherited from BaseActivity.
 */
package in.talvetia.business.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import in.talvetia.business.AboutTalveTiaActivity;
import in.talvetia.business.BaseActivity;
import in.talvetia.business.CustomerCareActivity;
import in.talvetia.business.EditProfileActivity;
import in.talvetia.business.FAQActivity;
import in.talvetia.business.OurBlogActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;

public class SettingActivity extends BaseActivity {

    Toolbar toolbar;
    Context mContext;
    Utility utility;
    Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        utility = new Utility(mContext);
        resources = getResources();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Setting");
        // The toolbar's up arrow goes through onBackPressed, so it behaves like the system back
        // button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        utility = new Utility(mContext);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from sub-screens, so each return counts as a new
        // screen view.
        Reporter.screenView(tracker, "Setting");
    }

    /**
     * Shows a dialog with a rating view. Tapping the rating bar and pressing OK both open the same
     * store listing through rateNow, and CLOSE only dismisses. The RATE event is logged when the
     * dialog opens, whether or not the user goes on to rate.
     */
    public void onRateClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_rating, null);
        builder.setView(dialogView);
        dialogView.findViewById(R.id.ratingBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateNow("https://play.google.com/store/apps/details?id=in.talvetia.business");
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rateNow("https://play.google.com/store/apps/details?id=in.talvetia.business");
            }
        });
        builder.setNegativeButton("CLOSE", null);
        builder.create().show();
        Reporter.event(tracker, "button_clicked", "RATE", "");
    }

    public void onBillSettingClick(View view) {
        goToThisActivity(BillingSettingActivity.class);
    }

    public void onHowItWorkClick(View view) {
        // The target screen gets its heading and page address from the extras named "title" and
        // "url".
        Intent intent = new Intent(this, OurBlogActivity.class);
        intent.putExtra("title", "User Manual");
        intent.putExtra("url", "https://drive.google.com/file/d/SAMPLE_FILE_ID/view?usp=sharing");
        startActivity(intent);
    }

    public void onNotificationClick(View view) {
        goToThisActivity(NotificationSettingActivity.class);
    }

    public void onHelpClick(View view) {
        // The popup is anchored to the help view, so it appears next to that item on screen.
        View menuItemView = findViewById(R.id.help);
        PopupMenu popup = new PopupMenu(this, menuItemView);
        //Inflating the Popup using xml file
        popup.inflate(R.menu.menu_help);
        popup.show();

        // The listener is set after show(), which still works because menu clicks can only arrive
        // later on the UI thread.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Three items open in-app screens and two open external pages. Any other id falls
                // through doing nothing, and every case returns false.
                switch (item.getItemId()) {
                    case R.id.action_about_us:
                        goToThisActivity(AboutTalveTiaActivity.class);
                        break;
                    case R.id.action_customer_care:
                        goToThisActivity(CustomerCareActivity.class);
                        break;
                    case R.id.action_faq:
                        goToThisActivity(FAQActivity.class);
                        break;
                    case R.id.action_facebook:
                        goToThisWebPage("https://facebook.com/sampleapp");
                        break;
                    case R.id.action_twitter:
                        goToThisWebPage("https://twitter.com/SampleApp");
                        break;
                }
                return false;
            }
        });
    }

    public void onGeneralSettingClick(View view) {
        startActivity(new Intent(this, GeneralSettingActivity.class));
    }

    public void onShareClick(View view) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        Reporter.event(tracker, "button_clicked", "share", "");
        share.setType("text/plain");
        // The intent starts directly, without a chooser, so the system's own app picker decides
        // which app receives the text.
        share.putExtra(android.content.Intent.EXTRA_TEXT, "For better understanding of your expenses and sales, for fast and hassle free way of generating and receiving bills, use LedgerApp https://short.example/app");
        startActivity(share);
    }

    public void onOtherAppClick(View view) {
        rateNow("https://play.google.com/store/apps/details?id=in.talvetia.lens");
    }

    public void onEditProfileClick(View view) {
        goToThisActivity(EditProfileActivity.class);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the front and closes
     * whatever was above it, and NEW_TASK lets it start in its own task. The left-slide animation
     * is applied right after startActivity so it covers this transition.
     */
    public void goToThisActivity(Class className) {
        Intent intent = new Intent(mContext, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);

    }

    /**
     * Opens any URL with ACTION_VIEW, using the same flags and animation as goToThisActivity. If
     * startActivity throws a SecurityException, the exception is swallowed and nothing opens.
     */
    private void rateNow(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } catch (SecurityException exception) {
        }
    }

    /**
     * Opens the URL like rateNow but without the try block or animation, then logs a button event
     * labelled "facebook" for each URL passed in.
     */
    public void goToThisWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Reporter.event(tracker, "button_clicked", "facebook", "");
    }

}
