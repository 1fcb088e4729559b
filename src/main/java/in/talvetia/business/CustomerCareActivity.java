/*
 * Customer-care screen whose click handlers each pass one fixed support number to Utility helpers:
 * place a call, open the SMS app, or save the number as a device contact. Other handlers open the
 * FAQ screen or send an email, with no address given here. onCreate must run first, because it
 * creates the Utility instance that the message and add-contact handlers use. Saving the contact
 * is followed by a two-button dialog; its positive choice launches the chat app, or shows a toast
 * and the app's store page when the app is missing.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.view.OnAlertBoxButtonClick;

public class CustomerCareActivity extends BaseActivity {

    android.content.res.Resources resources;
    Context mContext;
    Toolbar toolbar;
    Utility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutomer_care);
        // mContext and utility are set before anything else, so onMessageClick and onAddContact
        // work only after onCreate has run.
        mContext = this;
        utility = new Utility(mContext);

        resources = getResources();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The back-arrow drawable is tinted white with SRC_ATOP, which keeps the icon's shape
            // but replaces its colour, before it becomes the up indicator.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
        // Navigation clicks are routed to onBackPressed, so the arrow behaves like the system back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void onCallClick(View view) {
        Utility.callOnTHisNumber("+915550100100");
    }

    public void onFAQClick(View view) {
        startActivity(new Intent(this , FAQActivity.class));
    }

    public void onMessageClick(View view) {
        utility.openSMSApp("+915550100100", "");
    }

    public void onAddContact(View view) {

        //Open what's app
        PeopleEb peopleEb = new PeopleEb();
        peopleEb.setName("TalveTia");
        peopleEb.setPhone("+915550100100");
        // The contact is written before the dialog appears, so the dialog's text follows the save
        // call.
        Utility.addUserToDeviceContact(this,peopleEb);
        // Only the positive callback does any work; the negative callback is empty.
        utility.createAlertBox("OPEN","NO","Start Chatting?","Successfully Added.\n Open what's app to start chatting?", new OnAlertBoxButtonClick() {
            @Override
            public void onPositiveButtonClick(View v, AlertDialog.Builder dialogBuilder) {
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed,
                    // which is handled as below: a toast and the app's store page.
                    Intent watsapp = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    if (watsapp != null) {
                        startActivity(watsapp);
                    } else {
                        // Throwing here sends the missing-app case into the same catch as a failed
                        // launch, so both end on the store page.
                        throw new ActivityNotFoundException();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(CustomerCareActivity.this, "WhatsApp not Installed",
                            Toast.LENGTH_SHORT).show();
                    // The store page is opened with a plain ACTION_VIEW intent on the web link, so
                    // any app that handles such links can take it.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
            }

            @Override
            public void onNegativeButtonClick() {

            }
        }, null);

    }



    public void onClickSendEmail(View view) {
        Utility.sendEmail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the foreground, it reports a screen view under this page's
        // label through the inherited tracker.
        Reporter.screenView(tracker,"Customer care");
    }
}
