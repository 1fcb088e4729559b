/*
 * Sets up a toolbar whose back arrow acts like the device back key. It then decodes the file named
 * by the intent extra, and attaches zoom handling only once a decoded bitmap has been put in the
 * image view.
 */
package in.talvetia.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen, zoomable view of the image file whose absolute path is passed as "path". A missing
 * or undecodable file leaves the screen empty.
 */
public class ShowImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed keeps the toolbar arrow and the device back key on
                // one path.
                onBackPressed();
            }
        });

        String path = getIntent().getStringExtra("path");
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, so a null path
        // and a failed decode both end at the same null check below.
        Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
        if (bitmap != null) {
            ImageView imageView = (ImageView) findViewById(R.id.show_image_view);
            imageView.setImageBitmap(bitmap);
            new PhotoViewAttacher(imageView);
        }
    }
}
