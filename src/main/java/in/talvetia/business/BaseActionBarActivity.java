/*
 * Base activity for screens that have a navigation drawer, a toolbar and an optional banner ad.
 * All setup happens in onPostCreate, after the subclass's setContentView has run, so it can find
 * the toolbar, drawer, nav_view and adView ids in that subclass's layout. The drawer menu maps
 * item ids to target activities, which are launched after a 250 ms delay. The drawer header shows
 * the saved business name and phone, a logo read from external storage, and a link to a profile
 * dialog. The static SELECTED_ITEM is shared by every instance and marks the checked menu item
 * when the drawer content is set up.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.setting.SettingActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActionBarActivity extends BaseActivity {

    DrawerLayout drawer;
    Context mContext;
    /**
     * Static, so one value is shared across all instances of this class and its subclasses; 0
     * means no item is pre-checked.
     */
    public static int SELECTED_ITEM;
    /**
     * Kept as a field rather than a local so that the TimerTask can still read it after the
     * listener has returned.
     */
    Intent intent = null;
    File dir;
    Bitmap bitmap;
    Toolbar toolbar;

    NavigationView navigationView;

    Utility utility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base context is used later for the Utility and for inflating the drawer header.
        mContext = getBaseContext();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after the subclass's onCreate, so its layout is in place and the findViewById calls
        // below can succeed.
        super.onPostCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // The toggle ties the drawer to the toolbar's navigation button; the two string ids are
        // its open and close accessibility descriptions.
        final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.talvetia, R.string.create);
        drawer.setDrawerListener(mDrawerToggle);
        // Must be created before setUpDrawerLayout, which reads the saved business name and phone
        // through it.
        utility = new Utility(mContext);

        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        mDrawerToggle.syncState();

        setUpDrawerLayout();


        AdView mAdView = (AdView) findViewById(R.id.adView);

        // Ads are only requested when the current layout contains an adView.
        if (mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

    }

    /**
     * Checks the given menu item; a resId of 0, or a missing navigation view, is ignored.
     */
    public void setThisNavigationMenuChecked(int resId) {
        if (navigationView != null && resId != 0) {
            navigationView.getMenu().findItem(resId).setChecked(true);
        }
    }

    private void setupDrawerContent(NavigationView navigationView) {
        // Restores the highlight from the shared SELECTED_ITEM before any selection is made.
        if (SELECTED_ITEM != 0) {
            navigationView.getMenu().findItem(SELECTED_ITEM).setChecked(true);
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.analytics:
                        intent = new Intent(BaseActionBarActivity.this, ReportActivity.class);
                        break;
                    case R.id.create_bill:
                        intent = new Intent(BaseActionBarActivity.this, CreateBillActivity.class);
                        break;
                    case R.id.view_estimate:
                        intent = new Intent(BaseActionBarActivity.this, EstimatesActivity.class);
                        break;
                    case R.id.view_bill:
                        intent = new Intent(BaseActionBarActivity.this, BillsActivity.class);
                        break;
                    case R.id.manage_customer:
                        intent = new Intent(BaseActionBarActivity.this, CustomerActivity.class);
                        break;
                    case R.id.manage_item:
                        intent = new Intent(BaseActionBarActivity.this, ItemsActivity.class);
                        break;
                    case R.id.setting:
                        intent = new Intent(BaseActionBarActivity.this, SettingActivity.class);
                        break;
                    case R.id.tax:
                        intent = new Intent(BaseActionBarActivity.this, TaxActivity.class);
                        break;
                    case R.id.discount:
                        intent = new Intent(BaseActionBarActivity.this, DiscountActivity.class);
                        break;
                    case R.id.nav_home:
                        intent = new Intent(BaseActionBarActivity.this, HomeActivity2.class);
                        break;
                    default:
                        break;
                }
                // The label ends with SELECTED_ITEM, e.g. "menu item clicked0" when no item was
                // stored.
                Reporter.event(tracker, "button_clicked", "menu item clicked" + SELECTED_ITEM, "");
                if (intent != null) {
                    // CLEAR_TOP brings an existing instance of the target to the top and finishes
                    // the activities above it, so repeated menu use does not stack copies.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Delay the launch so the drawer can start closing first
                    Timer timer = new Timer();
                    // java.util.Timer runs the task on its own thread 250 ms later, while the
                    // drawer closes on the UI thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            startActivity(intent);
                            overridePendingTransition( R.anim.no_anim, R.anim.no_anim );
                        }
                    }, 250);
                }
                menuItem.setChecked(true);

                // Close the navigation drawer
                drawer.closeDrawers();

                // Returning true tells NavigationView that the selection was handled and the item
                // should show as selected.
                return true;
            }
        });
    }

    public void setUpDrawerLayout() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // The header is inflated and added in code, so each call to this method adds a new header
        // to the navigation view.
        View header = LayoutInflater.from(mContext).inflate(R.layout.view_nav_menu_header, null);
        navigationView.addHeaderView(header);

        TextView businesstextView = (TextView) header.findViewById(R.id.businesstextView);
        businesstextView.setText(utility.getSavedString("business_name"));

        TextView numbertextView = (TextView) header.findViewById(R.id.numbertextView);
        numbertextView.setText(utility.getSavedString("phone"));

        View editProfileTextView = header.findViewById(R.id.editProfileTextView);
        editProfileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfile(view);
            }
        });

        // getBitmap fills the bitmap field as a side effect, so it is re-checked right after the
        // call; if the logo can't be decoded, the default icon is shown.
        if (bitmap == null) {
            File profile = getBitmap();
            ImageView imageView = (ImageView) header.findViewById(R.id.imageView);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.talvetia_icon_light);
            }

            // The logo path is passed even when no logo file exists.
            final Intent intent = new Intent(this,ShowImageActivity.class);
            intent.putExtra("path",profile.getAbsolutePath());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });

        }
    }

    @NonNull
    private File getBitmap() {
        // Also sets dir, which showProfile uses to find sign.png, so showProfile relies on this
        // having run first.
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TalveTia/Images");
        if (!dir.isDirectory()) {
            // Creates the TalveTia/Images folder under external storage if it is missing.
            dir.mkdirs();
        }

        File profile = new File(dir, "logo.png");
        // decodeFile returns null when the file is missing or can't be decoded; callers test the
        // bitmap field for that.
        bitmap = BitmapFactory.decodeFile(profile.getAbsolutePath());
        return profile;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_out,R.anim.right_in );
    }

    public void showProfile(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Closes the drawer so that the dialog isn't shown on top of it.
        drawer.closeDrawer(Gravity.START);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.view_profile, null);


        alertDialog.setView(dialogView);

        // The logo and the signature are each hidden when there is no image for them, so the
        // dialog shows only what exists.
        if (bitmap != null) {
            ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
            imageView.setImageBitmap(bitmap);
        } else {
            dialogView.findViewById(R.id.imageView).setVisibility(View.GONE);

        }

        Bitmap bitmapSign = BitmapFactory.decodeFile(new File(dir, "sign.png").getAbsolutePath());

        if (bitmapSign != null) {
            ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageViewSignature);
            imageView.setImageBitmap(bitmapSign);
        } else {
            dialogView.findViewById(R.id.imageViewSignature).setVisibility(View.GONE);

        }

        alertDialog.setTitle("Your Business Profile");

        TextView businesstextView = (TextView) dialogView.findViewById(R.id.businesstextView);
        // Html.fromHtml renders the label in bold and the saved value after it in plain text.
        businesstextView.setText(Html.fromHtml("<strong>Business Name</strong>: " + utility.getSavedString("business_name")));

        // The view ids don't match their content: ownerNametextView shows the phone,
        // businessTypetextView the address, and addresstextView the email.
        TextView numbertextView = (TextView) dialogView.findViewById(R.id.ownerNametextView);
        numbertextView.setText(Html.fromHtml("<strong>Phone Number</strong>: " + utility.getSavedString("phone")));

        TextView businessTypetextView = (TextView) dialogView.findViewById(R.id.businessTypetextView);
        businessTypetextView.setText(Html.fromHtml("<strong>Address</strong>: " + utility.getSavedString("address")));

        TextView addresstextView = (TextView) dialogView.findViewById(R.id.addresstextView);
        addresstextView.setText(Html.fromHtml("<strong>Email</strong>: " + utility.getSavedString("email_address")));

        alertDialog.setPositiveButton("Edit Profile", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(BaseActionBarActivity.this, EditProfileActivity.class);
                // The "edit" extra set to true is passed to EditProfileActivity along with the
                // launch.
                intent.putExtra("edit", true);
                startActivity(intent);
            }
        });


        // A null listener means Close just dismisses the dialog.
        alertDialog.setNegativeButton("Close", null);
        alertDialog.show();
    }
}
