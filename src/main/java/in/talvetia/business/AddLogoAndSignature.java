/*
 * Lets the user view, create or replace a logo image and a signature image kept as files, and
 * shows both on screen. onCreate makes sure the folder exists, decodes whichever files are already
 * there and, on Android M and above, asks for read access to external storage under request code
 * 3. Tapping an image offers a View/Edit choice when its file exists, or goes straight to the
 * editor otherwise. When an editor returns, onActivityResult decodes the file again so the screen
 * shows what is now on disk.
 */
package in.talvetia.business;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import in.talvetia.business.Util.Reporter;

import java.io.File;

/**
 * Shows and edits the business logo and signature, kept as logo.png and sign.png under
 * TalveTia/Images on external storage. Request code 1 is the logo editor and 2 the signature
 * screen.
 */
public class AddLogoAndSignature extends BaseActivity {
    ImageView logoImageView;
    ImageView signatureImageView;

    /**
     * Target files for the logo and signature, fixed in onCreate; the editors receive their paths
     * and the views are reloaded from them.
     */
    File file;
    File fileSignature;
    File dir;

    Bitmap logoBitmap, signatureBitmap;
    private static String[] PERMISSIONS_SD_CARD = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_logo_signature);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle("Logo and Signature");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        logoImageView = (ImageView) findViewById(R.id.imageViewLogo);
        signatureImageView = (ImageView) findViewById(R.id.imageViewSignature);

        //open a new dir
        File dirOfRoot = Environment.getExternalStorageDirectory();
        // mkdirs creates any missing parent folders, so the folder exists before an editor is sent
        // a path inside it.
        File dir = new File(dirOfRoot.getAbsolutePath() + "/TalveTia/Images");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        file = new File(dir, "logo.png");
        // decodeFile returns null when the file is missing or unreadable, and the view then keeps
        // its layout image.
        logoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (logoBitmap != null)
            logoImageView.setImageBitmap(logoBitmap);
        fileSignature = new File(dir, "sign.png");
        signatureBitmap = BitmapFactory.decodeFile(fileSignature.getAbsolutePath());
        if (signatureBitmap != null)
            signatureImageView.setImageBitmap(signatureBitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(PERMISSIONS_SD_CARD[0])
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 3 is kept apart from 1 and 2, which are used for the logo and
                // signature editors.
                requestPermissions(PERMISSIONS_SD_CARD, 3);

            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
       Reporter.screenView(tracker, "Add Logo and Signature");
    }

    public void onContinueClick(View v) {
        // The "fromSetting" extra defaults to false, so unless it is set the user is taken to
        // HomeActivity2; the screen closes in both cases.
        if (getIntent() != null && !getIntent().getBooleanExtra("fromSetting", false)) {
            Intent intent = new Intent(this, HomeActivity2.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
        finish();
    }

    public void onLogoClick(View v) {
        final Intent intent = new Intent(this, ImageCreationActivity.class);
        // The editor gets a path only when the logo file already exists.
        if (file != null && file.exists())
            intent.putExtra("path", file.getAbsolutePath());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item index 0 is View and 1 is Edit; the slide animation runs after either choice.
        builder.setItems(new String[]{"View", "Edit"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        Intent i = new Intent(AddLogoAndSignature.this, ShowImageActivity.class);
                        i.putExtra("path", file.getAbsolutePath());
                        startActivity(i);
                        break;
                    case 1:
                        startActivityForResult(intent, 1);
                        break;
                }
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        AlertDialog alertDialog = builder.create();
        // Without a logo file there is nothing to view, so the dialog is skipped and the editor
        // opens directly.
        if (file != null && file.exists()) {
            alertDialog.show();
        } else
            startActivityForResult(intent, 1);
    }

    public void onSignatureClick(View v) {
        final Intent intent = new Intent(this, DrawSignatureActivity.class);
        if (fileSignature != null && fileSignature.exists())
            intent.putExtra("path", fileSignature.getAbsolutePath());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"View", "Edit"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        Intent i = new Intent(AddLogoAndSignature.this, ShowImageActivity.class);
                        i.putExtra("path", fileSignature.getAbsolutePath());
                        startActivity(i);
                        break;
                    case 1:
                        startActivityForResult(intent, 2);
                        break;
                }
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        AlertDialog alertDialog = builder.create();
        // Same as the logo: a missing signature file sends the user straight to the signature
        // screen.
        if (fileSignature != null && fileSignature.exists()) {
            alertDialog.show();
        } else {
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the file is decoded again after any return, and a missing
        // file gives a null bitmap, which clears the view.
        switch (requestCode) {
            case 1:
                logoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                logoImageView.setImageBitmap(logoBitmap);
                break;
            case 2:
                signatureBitmap = BitmapFactory.decodeFile(fileSignature.getAbsolutePath());
                signatureImageView.setImageBitmap(signatureBitmap);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the forward slide animation used when screens open.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }
}
