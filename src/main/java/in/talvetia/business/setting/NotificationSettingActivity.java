/*
 * Lets the user turn six notification options on or off, each backed by one saved boolean in
 * Utility. onCreate first sets every switch from its stored value and only then attaches
 * listeners, and each listener writes the new state back under the same key whenever the user
 * flips a switch. The overdue switch also asks Utility to schedule a morning alarm aimed at
 * OverDueBillsBroadCast each time it is turned on.
 */
package in.talvetia.business.setting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import in.talvetia.business.BaseActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.broadcast.OverDueBillsBroadCast;
import in.talvetia.business.data.EbKeys;

public class NotificationSettingActivity extends BaseActivity {

    Toolbar toolbar;
    Context mContext;
    Utility utility;
    Resources resources;
    /**
     * Each switch mirrors one stored flag. Sound and vibration use plain string keys, while the
     * other four use the name() text of an EbKeys constant, so renaming one of those constants
     * changes the key it is stored under.
     */
    SwitchCompat soundCheckBox, vibrationCheckBox, overDueNotification, itemsNotification, billsNotification, contactNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        mContext = this;
        utility = new Utility(mContext);
        resources = getResources();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification");
        // The toolbar's up arrow goes through onBackPressed, so it behaves the same as the system
        // back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        utility = new Utility(mContext);

        soundCheckBox = (SwitchCompat) findViewById(R.id.soundcheckBox);
        vibrationCheckBox = (SwitchCompat) findViewById(R.id.vibrationcheckBox);
        overDueNotification = (SwitchCompat) findViewById(R.id.overdue_notifivation_checkBox);
        itemsNotification = (SwitchCompat) findViewById(R.id.item_notification_checkBox);
        contactNotification = (SwitchCompat) findViewById(R.id.contact_notification_checkBox);
        billsNotification = (SwitchCompat) findViewById(R.id.bill_notification_checkBox);
        // All states are loaded before any listener is attached, so these setChecked calls do not
        // write anything back. If the listener setup moved above this block, loading the screen
        // would re-save every value.
        soundCheckBox.setChecked(utility.getSavedBoolean("is_sound_allowed"));
        vibrationCheckBox.setChecked(utility.getSavedBoolean("is_vibration_allowed"));
        overDueNotification.setChecked(utility.getSavedBoolean(EbKeys.ALLOW_OVERDUE_NOTIFICATION.name()));
        // Items, bills and contacts pass true as the fallback, so with nothing saved they show as
        // on. Sound, vibration and overdue use the one-argument form, whose fallback Utility
        // decides.
        itemsNotification.setChecked(utility.getSavedBoolean(EbKeys.ALLOW_ITEM_NOTIFICATION.name(), true));
        billsNotification.setChecked(utility.getSavedBoolean(EbKeys.ALLOW_BILL_NOTIFICATION.name(), true));
        contactNotification.setChecked(utility.getSavedBoolean(EbKeys.ALLOW_CONTACT_NOTIFICATION.name(), true));
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, "is_sound_allowed");
            }
        });
        billsNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.ALLOW_BILL_NOTIFICATION.name());
            }
        });
        contactNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.ALLOW_CONTACT_NOTIFICATION.name());
            }
        });
        itemsNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.ALLOW_ITEM_NOTIFICATION.name());
            }
        });
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, "is_sound_allowed");
            }
        });
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, "is_sound_allowed");
            }
        });
        vibrationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, "is_vibration_allowed");
            }
        });
        overDueNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The new state is stored before any alarm work, so the saved flag already reads
                // true when the alarm is scheduled.
                utility.saveBooleanData(isChecked, EbKeys.ALLOW_OVERDUE_NOTIFICATION.name());
                // Only switching on schedules the morning alarm. Switching off stores false and
                // makes no alarm call here.
                if (isChecked)
                    utility.startAlarmForImpotantNotificationOnMorning(OverDueBillsBroadCast.class);
            }
        });
    }

}
