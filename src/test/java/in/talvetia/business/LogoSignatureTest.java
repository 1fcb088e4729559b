/*
 * Tests the logo and signature flow across its screens. The logo screen starts either an image
 * editor or a signature pad for a result. The editor takes a picture from the gallery or the
 * camera, shows it scaled with a crop frame, and on done writes the cropped bitmap; the pad writes
 * the drawn strokes. Each test checks the written PNG's size against the crop frame or the drawing
 * view, hands the result back to the logo screen, and follows the image to the profile screen and
 * the invoice PDF. The helpers find views by their text, read the bitmap an ImageView shows, and
 * press the toolbar's done action.
 */
package in.talvetia.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import in.talvetia.business.Util.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logo (picked or captured, then cropped) and the drawn signature: saved as logo.png and
 * sign.png, shown on the logo screen and the profile, and put into the invoice PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoSignatureTest {

    /**
     * These are the files the editor and the pad write and the screens read. PdfBills.image writes
     * to the same folder, so image("logo") leaves a ready-made logo here.
     */
    private final File logo = new File(Environment.getExternalStorageDirectory(), "TalveTia/Images/logo.png");
    private final File sign = new File(Environment.getExternalStorageDirectory(), "TalveTia/Images/sign.png");

    private static AddLogoAndSignature openLogoScreen() {
        // Every test opens the screen with fromSetting set to true. setup() takes the screen
        // through create, start and resume, so its views exist before any click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLogoAndSignature.class).putExtra("fromSetting", true);
        return Robolectric.buildActivity(AddLogoAndSignature.class, intent).setup().get();
    }

    /**
     * Searches depth first in child order, checking the view itself before its children, so the
     * first match in pre-order wins. contentEquals requires exactly this text, not a prefix.
     * Returns null when no TextView matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the done item through the toolbar menu; the same item id serves the editor and the
     * signature pad.
     */
    private static void clickDone(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
    }

    private static Bitmap shown(Activity activity, int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        // Returns null when the ImageView has no drawable; a drawable of another kind fails the
        // cast.
        return drawable == null ? null : drawable.getBitmap();
    }

    /**
     * Opens the image editor from the logo screen; it is the editor's result the screen waits for.
     */
    private static ShadowActivity.IntentForResult editLogo(AddLogoAndSignature screen) {
        screen.findViewById(R.id.imageViewLogo).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void logoPickedFromGalleryIsCroppedSavedAndShown() throws Exception {
        // Resets PdfUtil and saves the profile, since this test ends by writing a PDF.
        PdfBills.business();
        AddLogoAndSignature screen = openLogoScreen();
        ShadowActivity.IntentForResult editor = editLogo(screen);
        // The logo editor is started with request code 1; the signature pad uses 2.
        assertEquals(1, editor.requestCode);
        // The editor is built from the intent the screen started, so it gets whatever extras the
        // screen put there.
        ImageCreationActivity creation = Robolectric.buildActivity(ImageCreationActivity.class, editor.intent).setup().get();

        withText(creation.getWindow().getDecorView(), "Gallery").performClick();
        Intent pick = shadowOf(creation).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picked = PdfBills.image("picked");
        // The gallery's answer carries the picked file's URI as its data.
        shadowOf(creation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Lets work the editor posted to the main looper run before the shown bitmap is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The 40 x 20 image is scaled to the screen width, keeping its proportions.
        int width = creation.getResources().getDisplayMetrics().widthPixels;
        // A 40 x 20 picture scaled to a screen width of, for example, 1080 keeps its 2:1 ratio and
        // becomes 540 high.
        assertEquals(width / 2, shown(creation, R.id.imageView).getHeight());
        assertEquals(View.VISIBLE, creation.findViewById(R.id.image_crop_frame_layout).getVisibility());

        clickDone(creation);
        assertTrue(creation.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(creation).getResultCode());
        View frame = creation.findViewById(R.id.image_crop_frame);
        // The file read back from logo.png must match the crop frame's size, which shows that the
        // crop, not the whole scaled picture, was saved.
        Bitmap saved = BitmapFactory.decodeFile(logo.getPath());
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());

        // The screen gets the editor's result with no data, so it has to read logo.png from disk
        // to show it.
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertEquals(frame.getWidth(), shown(screen, R.id.imageViewLogo).getWidth());
        // A new profile screen shows the same file. A PDF made afterwards holds exactly one image,
        // the logo, since no signature is drawn in this test.
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals(frame.getWidth(), shown(profile, R.id.imageViewLogo).getWidth());
        new Utility(profile).generatePdfCreator(PdfBills.bill(true), profile);
        assertEquals(1, PdfBills.images());
    }

    @Test
    public void logoCapturedWithCameraIsShownAndSaved() throws Exception {
        ImageCreationActivity creation = Robolectric.buildActivity(ImageCreationActivity.class).setup().get();
        withText(creation.getWindow().getDecorView(), "Camera").performClick();
        Intent capture = shadowOf(creation).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its photo into the media row it was given.
        Uri row = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The 40 x 20 photo is written through the content resolver into the URI given in
        // EXTRA_OUTPUT, which is where the editor reads it after the result comes back.
        try (OutputStream out = creation.getContentResolver().openOutputStream(row)) {
            Files.copy(PdfBills.image("photo").toPath(), out);
        }

        // The result carries no data, so the editor must load the photo from the media row it
        // created itself, not from the returned intent.
        shadowOf(creation).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.image_crop_frame_layout).getVisibility());
        int width = creation.getResources().getDisplayMetrics().widthPixels;
        // The photo gets the same 2:1 scaling as in the gallery case.
        assertEquals(width / 2, shown(creation, R.id.imageView).getHeight());
        clickDone(creation);
        // Done writes logo.png; this test checks only that the file exists.
        assertTrue(logo.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(creation).getResultCode());
    }

    @Test
    public void drawnSignatureIsSavedAndShown() throws Exception {
        PdfBills.business();
        AddLogoAndSignature screen = openLogoScreen();
        screen.findViewById(R.id.imageViewSignature).performClick();
        ShadowActivity.IntentForResult pad = shadowOf(screen).getNextStartedActivityForResult();
        // The signature pad uses request code 2, against 1 for the logo editor.
        assertEquals(2, pad.requestCode);
        DrawSignatureActivity draw = Robolectric.buildActivity(DrawSignatureActivity.class, pad.intent).setup().get();

        // The drawing view is reached as the first child of signature_frame.
        View signature = ((FrameLayout) draw.findViewById(R.id.signature_frame)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // DOWN must be consumed for a view to take part in the rest of a gesture. The three events
        // trace one stroke from (10,10) through (60,40) to (90,20), all with the same timestamp.
        assertTrue(signature.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        signature.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
        clickDone(draw);
        assertTrue(draw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        // sign.png has the drawing view's own size, so the whole pad area is saved.
        Bitmap saved = BitmapFactory.decodeFile(sign.getPath());
        assertEquals(signature.getWidth(), saved.getWidth());
        assertEquals(signature.getHeight(), saved.getHeight());

        shadowOf(screen).receiveResult(pad.intent, Activity.RESULT_OK, null);
        assertEquals(signature.getWidth(), shown(screen, R.id.imageViewSignature).getWidth());
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals(signature.getWidth(), shown(profile, R.id.imageViewSignature).getWidth());
        // This time the PDF is for an estimate. Its one image is the signature, since no logo file
        // is written in this test.
        new Utility(profile).generatePdfCreator(PdfBills.bill(false), profile);
        assertEquals(1, PdfBills.images());
    }

    /**
     * A saved logo can be viewed, or edited: removing the image and pressing done deletes it.
     */
    @Test
    public void savedLogoCanBeViewedOrRemoved() throws Exception {
        // Writing logo.png first makes the screen open with a saved logo, shown at its own
        // 40-pixel width.
        PdfBills.image("logo");
        AddLogoAndSignature screen = openLogoScreen();
        assertEquals(40, shown(screen, R.id.imageViewLogo).getWidth());

        screen.findViewById(R.id.imageViewLogo).performClick();
        // With a logo already saved, tapping it opens a choice dialog instead of the editor: item
        // 0 views the image and item 1 edits it.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        // ShowImageActivity is built from the intent the screen started and shows the file
        // unscaled, at 40 pixels.
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, view).setup().get();
        assertEquals(40, shown(show, R.id.show_image_view).getWidth());

        screen.findViewById(R.id.imageViewLogo).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        // Editing passes the logo's absolute path in the path extra. The editor loads that file at
        // its own 40-pixel width instead of scaling it to the screen.
        assertEquals(logo.getAbsolutePath(), editor.intent.getStringExtra("path"));
        ImageCreationActivity creation = Robolectric.buildActivity(ImageCreationActivity.class, editor.intent).setup().get();
        assertEquals(40, shown(creation, R.id.imageView).getWidth());
        withText(creation.getWindow().getDecorView(), "Remove").performClick();
        clickDone(creation);
        assertFalse(logo.exists());
        assertTrue(creation.isFinishing());
    }
}
