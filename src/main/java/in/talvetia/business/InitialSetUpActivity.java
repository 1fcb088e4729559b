/*
 * Shows the first-run screen, with an underlined link to an about page and a dialog that asks for
 * a phone number. The dialog tints its field as the length changes and only accepts input on OK
 * when the text is 10 to 13 characters and passes the platform's global phone number check. An
 * accepted number is saved under the key "phone" and reported as an event, then the sign-in screen
 * opens and this screen finishes.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;

public class InitialSetUpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_setup);
        Button aboutUs= (Button) findViewById(R.id.aboutUs);
        // The label is underlined twice over: once by HTML markup and again by the paint flag on
        // the next line.
        aboutUs.setText(Html.fromHtml("<u>ABOUT US</u>"));
        aboutUs.setPaintFlags(aboutUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    public void onAboutUsClick(View view) {
        Intent intent  = new Intent(this,AboutTalveTiaActivity.class);
        startActivity(intent);
        // Slides the about screen in using the same pair of animations that the sign-in transition
        // uses.
        overridePendingTransition(R.anim.left_in,R.anim.left_out);
    }

    public void showdDialogToEnterPhoneNumber(View view) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_change_business_namet, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView); builder.setTitle("Enter Phone Number");
        final EditText phoneNumberEditText = (EditText) dialogView.findViewById(R.id.editText);
        phoneNumberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        Utility utility = new Utility(InitialSetUpActivity.this);
        // Fills the field with any number saved before, so reopening the dialog shows the last
        // accepted entry.
        phoneNumberEditText.setText(utility.getSavedString("phone"));
        phoneNumberEditText.setHint("Phone Number");
        final TextView noText = (TextView)dialogView.findViewById(R.id.numbertextView);
        final TextView noteText = (TextView)dialogView.findViewById(R.id.instructionStatus);
        noteText.setText("No SMS charges apply." + "It's FREE!");
        // Both buttons get null listeners here, so the OK handler can be attached after show() and
        // the dialog then stays open when the input is invalid.
        builder.setPositiveButton("OK" , null);
        builder.setNegativeButton("CANCEL" , null);
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live character count, and the count includes any plus sign or
                // separators.
                noText.setText(""+s.length());
                // A tenth digit in "987654321" gives length 10 and a primary tint, while 9
                // characters give red; this matches only the length part of the OK check.
                if (s.length()>=10 && s.length()<=13) {
                    phoneNumberEditText.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary),PorterDuff.Mode.SRC_ATOP);
                } else {
                    phoneNumberEditText.getBackground().setColorFilter(getResources().getColor(android.R.color.holo_red_dark),PorterDuff.Mode.SRC_ATOP);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        // getButton returns the button only after show(), so this order is required.
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = phoneNumberEditText.getText().toString();
                // "+919876543210" has 13 characters and passes, but adding one more character
                // fails the length bound.
                if (text!=null && PhoneNumberUtils.isGlobalPhoneNumber(text) && text.length()<=13 && text.length()>=10) {
                    Utility utility = new Utility(InitialSetUpActivity.this);
                    utility.saveStringData(text,"phone");
                    alertDialog.dismiss();
                    Reporter.event(tracker , "button_click" , "phone number : " + text , "");

                    Intent intent = new Intent(InitialSetUpActivity.this,SignInActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    // Finishing removes the setup screen, so Back from sign-in does not return
                    // here.
                    finish();

                }
                else {
                    // The dialog stays open, so the user can correct the number.
                    Utility.showToast("Write Valid Number");
                }
            }
        });

    }
}
