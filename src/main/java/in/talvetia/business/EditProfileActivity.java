/*
 * Prefills the inherited sign-in form with the profile already saved, so the same screen works as
 * an editor. Text fields come from saved strings, the logo and signature come from the shared
 * ImageProvider, and the title and layout switch to the edit form. All field and view references
 * come from SignInActivity, whose onCreate must run first so they exist.
 */
package in.talvetia.business;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.talvetia.business.Util.ImageProvider;
import in.talvetia.business.Util.Reporter;

public class EditProfileActivity extends SignInActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings and home open this screen without the "edit" extra; it is always an edit, so
        // saving must neither seed the sample data again nor offer a restore.
        getIntent().putExtra("edit", true);
        // Each value is read back into the parent's fields; the null checks below mean a key with
        // no saved value leaves its input as the parent set it.
        name = utility.getSavedString("name");
        phone = utility.getSavedString("phone");
        business = utility.getSavedString("business_name");
        address = utility.getSavedString("address");
        website = utility.getSavedString("website_address");
        email = utility.getSavedString("email_address");
        address = utility.getSavedString("address");

        if (name != null) {
            nameET.setText(name);
        }
        if (business != null) {
            businessNameET.setText(business);
        }
        if (phone != null) {
            phoneNumberEditText.setText(phone);
        }
        if (email != null) {
            emailTextView.setText(email);
        }
        if (website != null) {
            websiteEditText.setText(website);
        }

        if (address != null) {
            addressEditText.setText(address);
        }

        // The saved "tan" value fills the TIN input, again only when it is non-null.
        if (utility.getSavedString("tan") != null) {
            tinEditText.setText(utility.getSavedString("tan"));
        }

        if (ImageProvider.getInstance().getLogoBitmap() != null) {
            logoImageView.setImageBitmap(ImageProvider.getInstance().getLogoBitmap());
        }
        if (ImageProvider.getInstance().getSignBitmap() != null) {
            signatureImageView.setImageBitmap(ImageProvider.getInstance().getSignBitmap());
        }
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.edit_profile));
        // Shows the extra-details section at once and hides the button that would reveal it, so
        // every field is visible for editing.
        findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.showMoreDetailButton).setVisibility(View.GONE);

    }
    @Override
    protected void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Edit Profile");
    }
}
