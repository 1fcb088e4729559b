/*
 * Lets the user draw a signature with a finger on a custom view placed in signature_frame,
 * optionally starting from an image decoded from the "path" extra. Strokes build up in a Path
 * while the finger moves and are committed into an off-screen bitmap when it lifts. The clear
 * button wipes both, and Done hands that bitmap to ImageUtil for storage. Back and the toolbar
 * arrow leave with a slide-out animation.
 */
package in.talvetia.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import in.talvetia.business.Util.ImageProvider;
import in.talvetia.business.Util.ImageUtil;

/**
 * Finger-drawing pad for the business signature. Done saves the drawing as sign.png under
 * TalveTia/Images on external storage, where the logo and signature screens read it, and returns
 * RESULT_OK. An existing signature passed as "path" is shown on the pad to draw over.
 */
public class DrawSignatureActivity extends BaseActivity {

    SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_signature);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.draw_signature);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.inflateMenu(R.menu.menu_done);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_done) {
                    saveSignature();
                    return true;
                }
                return false;
            }
        });

        // With no "path" extra the pad starts blank; BitmapFactory.decodeFile returns null for a
        // file it cannot read, which the view treats the same way.
        String path = getIntent().getStringExtra("path");
        signatureView = new SignatureView(this, path != null ? BitmapFactory.decodeFile(path) : null);
        ((FrameLayout) findViewById(R.id.signature_frame)).addView(signatureView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.clear_signature_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
    }

    /**
     * A stroke still in progress lives only in the Path and not in the bitmap, so it is not part
     * of what is saved.
     */
    private void saveSignature() {
        // Written where ImageProvider and the logo and signature screens read it.
        new ImageUtil().saveImageToSDCard(signatureView.getBitmap(), ImageProvider.SIGN, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() so it sets the animation of the finishing transition.
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    /**
     * Draws finger strokes onto a transparent bitmap the size of the view.
     */
    static class SignatureView extends View {
        /**
         * Shared by the live stroke in onDraw and the stroke committed on ACTION_UP, so both look
         * the same: black, round-ended, 6 px wide.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas canvas;
        private Bitmap startImage;

        SignatureView(Context context, Bitmap startImage) {
            super(context);
            this.startImage = startImage;
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The backing bitmap must match the view, so it is recreated on each size change; zero
            // sizes are skipped because Bitmap.createBitmap rejects them.
            super.onSizeChanged(w, h, oldw, oldh);
            if (w <= 0 || h <= 0) {
                return;
            }
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            if (old != null) {
                // Earlier strokes are copied at the top-left, so growing keeps them in place and
                // shrinking crops the right and bottom.
                canvas.drawBitmap(old, 0, 0, null);
            } else if (startImage != null) {
                // The starting image is stretched to fill the whole view, ignoring its aspect
                // ratio, and only on the first sizing; after clear() it is not drawn again.
                canvas.drawBitmap(startImage, null, new Rect(0, 0, w, h), null);
            }
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            super.onDraw(viewCanvas);
            if (bitmap != null) {
                viewCanvas.drawBitmap(bitmap, 0, 0, null);
            }
            // The stroke still being drawn is painted on top of the committed bitmap on each
            // frame.
            viewCanvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
            // of the same gesture. Other actions, including cancel and extra pointers, are not
            // consumed and leave the path as it is.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    // canvas is null until the first onSizeChanged; in that case the stroke is
                    // dropped by the reset below.
                    if (canvas != null) {
                        canvas.drawPath(path, paint);
                    }
                    // Resetting after committing keeps onDraw from drawing the finished stroke
                    // twice and starts the next stroke empty.
                    path.reset();
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            if (bitmap != null) {
                // Erasing to transparent keeps the same bitmap and canvas, so drawing continues
                // without a new layout.
                bitmap.eraseColor(Color.TRANSPARENT);
            }
            invalidate();
        }

        /**
         * The drawing so far; before the first layout it is an empty 1x1 bitmap.
         */
        Bitmap getBitmap() {
            if (bitmap == null) {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            return bitmap;
        }
    }
}
