/*
 * Lets the user pick, frame and save a logo image. A bitmap comes from a "path" extra, the camera
 * or the gallery. Picked images are scaled to the screen width and, on the path-based routes,
 * turned upright from their EXIF orientation. PhotoViewAttacher supplies pan, zoom and rotation on
 * the preview, and the done action cuts out the region under the crop frame and saves it as "logo"
 * through ImageUtil. With no image selected, done deletes the saved logo file and closes the
 * screen.
 */
package in.talvetia.business;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import in.talvetia.business.Util.ImageUtil;
import in.talvetia.business.Util.Utility;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageCreationActivity extends BaseActivity {
    private static final int SELECT_CAMERA = 100;
    private static final int SELECT_PICTURE = 200;
    ImageView imageView;
    Toolbar toolbar;
    Bitmap selectedImage;
    /**
     * Screen width in pixels, filled in initLayout and used as the target width for every
     * resizeBitmap call.
     */
    int width;
    private ImageView imageCropImageView;
    RelativeLayout imageCropFrameVIew;
    /**
     * Recreated for each new bitmap; stays null until a "path" extra or a successful pick provides
     * one.
     */
    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_creation);
        initLayout();
    }

    private void initLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_done);
            Drawable drawableBack = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            drawableBack.setColorFilter(getResources().getColor(android.R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawableBack);
        }
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle("Image Creation");
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        imageView = (ImageView) findViewById(R.id.imageView);
        Intent intent = getIntent();
        if (intent != null) {
            // An image passed by file path is shown as decoded, with no resizing or EXIF rotation.
            if (intent.getStringExtra("path") != null) {
                selectedImage = BitmapFactory.decodeFile(intent.getStringExtra("path"));
                imageView.setImageBitmap(selectedImage);
                mAttacher = new PhotoViewAttacher(imageView);
                // Lets the user zoom out to a fifth of the fitted size.
                mAttacher.setMinimumScale(0.2f);
                findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
            }

        }
        imageCropImageView = (ImageView) findViewById(R.id.image_crop_frame);
        imageCropFrameVIew = (RelativeLayout) findViewById(R.id.image_crop_frame_layout);

    }

    /**
     * Inserts an empty MediaStore row to get a content Uri and asks the camera to write the photo
     * into it; mPhotoUri is kept so onActivityResult can look the file up afterwards.
     */
    public void onCameraClick(View view) {
        ContentValues values = new ContentValues();
        mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        // The camera uses the SELECT_PICTURE request code, so its result is handled in the
        // SELECT_PICTURE branch of onActivityResult.
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * Requests any openable image through ACTION_GET_CONTENT; the result arrives with a data
     * Intent, which routes it into the descriptor or path branch.
     */
    public void onGalleryClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null)
                .setType("image/*")
                .setAction(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * setRotationTo is absolute, so the angle grows by 90 after each tap: the first tap shows 90,
     * the second 180, the third 270, and so on.
     */
    float rotatonValue = 90F;

    public void onRotationClick(View view) {
        mAttacher.setRotationTo(rotatonValue);

        rotatonValue += 90F;
    }

    /**
     * Clears the bitmap so the next done deletes the stored logo instead of cropping.
     */
    public void onRemoveClick(View view) {
        selectedImage = null;
        imageView.setImageBitmap(selectedImage);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            switch (id) {
                case R.id.action_done:
                    if (selectedImage != null && imageCropImageView != null) {
                        // getLocalVisibleRect gives the frame's visible width and height, and getX
                        // and getY give its offset in its parent, which is taken as the offset
                        // into the attacher's visible bitmap. For a 300 by 300 frame at x 40, y
                        // 100, the cut covers pixels 40 to 339 across and 100 to 399 down.
                        // Bitmap.createBitmap throws IllegalArgumentException if that region
                        // reaches past the visible bitmap.
                        Rect rect = new Rect();
                        imageCropImageView.getLocalVisibleRect(rect);
                        Bitmap bitmap = Bitmap.createBitmap(mAttacher.getVisibleRectangleBitmap(), (int) imageCropImageView.getX(), (int) imageCropImageView.getY(), rect.width(), rect.height());
                        new ImageUtil().saveImageToSDCard(bitmap, "logo", ImageCreationActivity.this);
                    } else {
                        // With nothing to crop, the earlier logo file is deleted and the screen
                        // closes.
                        new ImageUtil().getFile("logo").delete();
                        finish();
                    }
                    break;
            }
            return false;
        }

    };

    /**
     * Only builds the path Pictures/TalveTia/EVERY_BILL.jpg under public external storage; neither
     * the folder nor the file is created here.
     */
    private File createImageFile() throws IOException {
        File photoFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/TalveTia");
        String name = "EVERY_BILL.jpg";
        photoFiles = new File(photoFiles + "/" + name);
        return photoFiles;
    }

    private String filemanagerstring;
    private String selectedImagePath;
    private Uri outputFileUri;
    private Uri mPhotoUri;

    /**
     * Handles only RESULT_OK. A result with a data Intent is read through the content resolver on
     * KitKat and later, or through a filesystem path from ImageUtil.getPath on older releases. A
     * result without data is the camera's photo in the mPhotoUri row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                if (data != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ParcelFileDescriptor parcelFileDescriptor;
                        try {
                            // Opening a read-only descriptor reads the image straight from the
                            // content Uri, so this branch needs no filesystem path.
                            parcelFileDescriptor = getContentResolver().openFileDescriptor(data.getData(), "r");
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            // decodeFileDescriptor returns null for data it cannot decode, which
                            // is reported to the user as an invalid image.
                            if (image != null) {
                                selectedImage = ImageUtil.resizeBitmap(image, width);
                                parcelFileDescriptor.close();
                                imageCropFrameVIew.setVisibility(View.VISIBLE);
                                findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);

                                imageView.setImageBitmap(selectedImage);

                            } else {
                                Utility.showToast("Invalid Image");
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {

                        Uri selectedImageUri = data.getData();
                        filemanagerstring = selectedImageUri.getPath();
                        selectedImagePath = ImageUtil.getPath(selectedImageUri, this);
                        System.out.println("path name" + selectedImagePath);
                        // Both branches do the same work, so together they run whenever
                        // selectedImagePath is non-null; the image is resized to screen width
                        // first and then rotated by its EXIF orientation.
                        if (filemanagerstring != null && selectedImagePath != null) {
                            imageCropFrameVIew.setVisibility(View.VISIBLE);
                            Bitmap temp = BitmapFactory.decodeFile(selectedImagePath);
                            temp = ImageUtil.resizeBitmap(temp, width);

                            int exif = ImageUtil.getExifOrientation(selectedImagePath);
                            selectedImage = ImageUtil.rotate(exif, temp);
                            findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(selectedImage);

                        } else if (selectedImagePath != null) {
                            imageCropFrameVIew.setVisibility(View.VISIBLE);
                            Bitmap temp = BitmapFactory.decodeFile(selectedImagePath);
                            temp = ImageUtil.resizeBitmap(temp, width);
                            int exif = ImageUtil.getExifOrientation(selectedImagePath);
                            selectedImage = ImageUtil.rotate(exif, temp);
                            findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(selectedImage);
                        }

                    }
                } else {
                    // A SELECT_PICTURE result that carries no data Intent is handled here: the
                    // camera's photo is read from the row onCameraClick gave it.
                    final String[] imageColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};

                    Cursor imageCursor = getContentResolver().query(mPhotoUri, imageColumns, null, null, null);

                    int dataColumnIndex;
                    // The row inserted by onCameraClick is read from the first cursor position;
                    // its DATA column gives the photo's file path.
                    imageCursor.moveToFirst();
                    dataColumnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    selectedImagePath = imageCursor.getString(dataColumnIndex);
                    if (selectedImagePath != null) {
                        imageCropFrameVIew.setVisibility(View.VISIBLE);
                        Bitmap temp = BitmapFactory.decodeFile(selectedImagePath);
                        temp = ImageUtil.resizeBitmap(temp, width);
                        int exif = ImageUtil.getExifOrientation(selectedImagePath);
                        selectedImage = ImageUtil.rotate(exif, temp);
                        findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);

                        imageView.setImageBitmap(selectedImage);
                    }
                }
            }

            // A fresh attacher is bound after every successful result, so zoom and pan apply to
            // the newly set bitmap.
            mAttacher = new PhotoViewAttacher(imageView);
            mAttacher.setMinimumScale(0.2f);
        }


    }

}
