/*
 * Settings screen for an automatic emailed bills report, plus a button that sends one right away.
 * The on/off flag, the daily time as "H:M", the repeat interval in milliseconds and the email list
 * are all kept through Utility's saved values. Changing the checkbox, the time or the interval
 * restarts the report alarm with the current saved values, or stops it when the checkbox is
 * cleared. The time and interval are restarted only while the report is on. "Send now" just starts
 * EmailReportService.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.service.EmailReportService;

import java.util.Calendar;

public class BillsReportActivity extends BaseActivity{

    /**
     * One hour in milliseconds: 3600 * 1000 = 3,600,000.
     */
    public static final int HOUR = 3600 * 1000;
    Utility utility;
    int mSelectedHour;
    int mSelectedMinute;
    TextView timeIntervalStatus;
    EditText emailEditText;
    String emailsId;
    /**
     * Milliseconds for each choice in the interval dialog, in the same order as its labels. The
     * largest, a week, is 24*7*3,600,000 = 604,800,000, which still fits in an int.
     */
    int[] INTERVALS = { HOUR, 2*HOUR, 6*HOUR, 24*HOUR, 24*7*HOUR };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {

            Drawable back = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            back.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(back);
        }

        toolbar.setTitle("Bills Report");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Built on the application context rather than this activity, so the saved values and
        // alarms do not depend on this screen.
        utility = new Utility(EBApp.getContext());
        CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);

        boolean savedAutoReport = utility.getSavedBoolean(EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name(), false);
        checkBox.setChecked(savedAutoReport);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The flag is saved before the alarm is changed. Turning it on schedules the alarm
                // from the saved time (default "21:00", giving {21, 0}) and the saved interval
                // (default 24 hours); turning it off stops the alarm.
                utility.saveBooleanData(isChecked, EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name());
                if(isChecked) {
                    Log.i("bills report", "Start the alarm " );
                    String time = utility.getSavedString(EbKeys.TIME_OF_REPORT.name(), "21:00"); // default time set to 9Pm
                    String[] split = time.split(":");
                    Utility.startAlarmForTheReport(new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])}, utility.getSavedInt(EbKeys.INTERVAL_OF_REPORT.name(), 24 * HOUR));
                } else {
                    Utility.stopAlarm();
                }
            }
        });


        emailEditText = (EditText) findViewById(R.id.emailEditText);
        timeIntervalStatus = (TextView) findViewById(R.id.timeIntervalStatus);
        // Shows the saved report addresses, or else the value saved under "email_address".
        emailsId = utility.getSavedString(EbKeys.EMAILS_IDS_REPORT.name(), utility.getSavedString("email_address"));
        emailEditText.setText(emailsId);

        emailEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillsReportActivity.this, InputTextActivity.class);
                intent.putExtra("title", "Enter Email");
                intent.putExtra("text", emailsId);
                // Request code 100 is matched in onActivityResult to take the edited text back.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores any result without a "text" extra, for example when the input screen is backed
        // out of, so the saved addresses stay unchanged.
        if(data!=null && data.getStringExtra("text")!=null) {
            switch (requestCode) {
                case 100:
                    emailsId = data.getStringExtra("text");
                    utility.saveStringData(emailsId, EbKeys.EMAILS_IDS_REPORT.name());
                    emailEditText.setText(emailsId);
                    break;

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        String time = utility.getSavedString(EbKeys.TIME_OF_REPORT.name(), "21:00"); // default time set to 9Pm
        Reporter.screenView(tracker, "Bills Report");
        // Shows the interval in whole hours: the default 86,400,000 / 3,600,000 gives 24, and a
        // week gives 168.
        timeIntervalStatus.setText("Every time " + time + " at Interval of " + (utility.getSavedInt(EbKeys.INTERVAL_OF_REPORT.name(), 24*HOUR))/HOUR + " hour");

    }

    public void onSendNowClicked(View view) {

        Utility.showToast("Sending ... Check your email.");

        startSendingAutomaticEmail();

    }

    /**
     * Offers a choice between setting the daily time and setting the repeat interval.
     */
    public void onTimeSetClicked(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(BillsReportActivity.this);
        Calendar mcurrentTime = Calendar.getInstance();

        // the picker below runs in 24-hour mode
        final int mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int mMinute = mcurrentTime.get(Calendar.MINUTE);
        int mAm = mcurrentTime.get(Calendar.AM_PM);

        // Item 0 opens the time picker and item 1 the interval list.
        builder.setItems(new String[]{"Choose Specific Time", "Choose Interval"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {

                    case 0:
                        new TimePickerDialog(BillsReportActivity.this,new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                                mSelectedHour = selectedHour;
                                mSelectedMinute = selectedMinute;
                                // Saved without zero padding, so 9:05 becomes "9:5"; splitting on
                                // ":" and parsing still gives {9, 5}.
                                utility.saveStringData(selectedHour + ":" + selectedMinute, EbKeys.TIME_OF_REPORT.name());

                                // The alarm is set only while the report is on; the checkbox reads
                                // the saved time when it is turned on.
                                if (utility.getSavedBoolean(EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name(), false))
                                    Utility.startAlarmForTheReport(new int[]{mSelectedHour, mSelectedMinute}, utility.getSavedInt(EbKeys.INTERVAL_OF_REPORT.name(),24*HOUR ));
                                // Called directly to redraw the status line with the new time.
                                onResume();
                            }
                        }, mHour, mMinute,true).show();
                        break;
                    case 1:

                        AlertDialog.Builder intervalAlertDialogBuilder = new AlertDialog.Builder(BillsReportActivity.this);
                        // The first entry is checked on open, whatever interval is saved.
                        intervalAlertDialogBuilder.setSingleChoiceItems(new String[]{"1 hour/day","2 hours/day","6 hours/day","1 day", "Week"}, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Saves the interval as soon as an entry is tapped, so CLOSE keeps
                                // the new value; OK only restarts the alarm and refreshes the
                                // text.
                                utility.saveIntData(INTERVALS[which], EbKeys.INTERVAL_OF_REPORT.name());

                            }
                        });

                        intervalAlertDialogBuilder.setNegativeButton("CLOSE", null);
                        intervalAlertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                String time = utility.getSavedString(EbKeys.TIME_OF_REPORT.name(), "21:00"); // default time set to 9Pm
                                String[] split = time.split(":");
                                // The alarm is restarted with the saved time and the newly saved
                                // interval, only while the report is on.
                                if (utility.getSavedBoolean(EbKeys.IS_ALLOW_BILLS_REPORT_SENDING.name(), false))
                                    Utility.startAlarmForTheReport(new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])}, utility.getSavedInt(EbKeys.INTERVAL_OF_REPORT.name(), 24 * HOUR));
                                onResume();
                            }
                        });

                        intervalAlertDialogBuilder.create().show();

                        break;
                }

            }

        });

        AlertDialog dialog = builder.create();
        dialog.show();


    }


    /**
     * Starts EmailReportService to send the report now, without using the alarm.
     */
    public void startSendingAutomaticEmail()
    {
        Intent sendEmailIntent = new Intent(BillsReportActivity.this, EmailReportService.class);
        startService(sendEmailIntent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the super call finishes the activity, so the exit uses the right-slide
        // animations.
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }



}
