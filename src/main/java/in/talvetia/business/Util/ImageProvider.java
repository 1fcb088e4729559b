/*
 * A single shared instance decodes the logo or sign image anew on each call from the file
 * ImageUtil.getFile returns for LOGO or SIGN; the two Bitmap fields are not used by these getters.
 */
package in.talvetia.business.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageProvider {
    public static final String SIGN = "sign";
    public static final String LOGO = "logo";

    Bitmap logoBitmap;
    Bitmap signBitmap;

    private static ImageProvider ourInstance = new ImageProvider();

    public static ImageProvider getInstance() {
        return ourInstance;
    }

    private ImageProvider() {
    }

    public Bitmap getLogoBitmap() {
        File file = ImageUtil.getFile(LOGO);
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public Bitmap getSignBitmap() {
        File file = ImageUtil.getFile(SIGN);
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
