package in.talvetia.business.Util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads, scales, turns and saves the logo and signature images, kept as NAME.png under
 * TalveTia/Images on external storage.
 */
public class ImageUtil {

    public static File getFile(String name) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TalveTia/Images", name + ".png");
    }

    /**
     * Saves the bitmap as NAME.png and closes the activity with RESULT_OK.
     */
    public void saveImageToSDCard(Bitmap bitmap, String name, Activity activity) {
        File file = getFile(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Utility.showToast("Could not save the image");
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Scales the bitmap to the given width, keeping its proportions. A null bitmap stays null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
        if (bitmap == null)
            return null;
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The file path behind a picked image's URI, or null when the provider has none.
     */
    public static String getPath(Uri uri, Activity activity) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The clockwise turn in degrees (0, 90, 180 or 270) that the image's EXIF orientation asks for.
     */
    public static int getExifOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException ignored) {
        }
        return 0;
    }

    /**
     * Turns the bitmap clockwise by the given degrees.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        if (degrees == 0 || bitmap == null)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
