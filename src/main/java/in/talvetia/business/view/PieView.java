/*
 * Draws a pie chart from a list of PieHelper slices and reports which slice a finger is lifted on.
 * onDraw and onTouchEvent both call updateBounds first, so drawing and hit testing use the same
 * square. Slices start at -90 degrees, and each sweeps its percent times 3.6 degrees. The touch
 * handler adds up the same sweeps to turn a tap angle back into a list index. setDate swaps the
 * list and forces a redraw.
 */
package in.talvetia.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Pie chart of PieHelper slices. Slices are drawn clockwise from the top, each sweeping its
 * percentage of the full circle, in the largest circle that fits inside the padding.
 */
public class PieView extends View {

    /**
     * The index is a position in the list last passed to setDate.
     */
    public interface OnPieClickListener {
        void onPieClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Recomputed by updateBounds before every draw and every tap test, so a size or padding change
     * needs no extra step.
     */
    private final RectF bounds = new RectF();
    /**
     * Starts empty, so drawing before setDate shows nothing. setDate keeps the caller's list
     * reference, so the list must not be null.
     */
    private ArrayList<PieHelper> pieHelpers = new ArrayList<PieHelper>();
    private OnPieClickListener onPieClickListener;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(ArrayList<PieHelper> pieHelpers) {
        this.pieHelpers = pieHelpers;
        invalidate();
    }

    /**
     * While this is null, touches go to View's own handling. Once a listener is set, the view
     * consumes every touch.
     */
    public void setOnPieClickListener(OnPieClickListener onPieClickListener) {
        this.onPieClickListener = onPieClickListener;
    }

    /**
     * Example with no padding and a 300 x 200 view: size is 200, left is 50 and top is 0, giving
     * bounds (50, 0, 250, 200).
     */
    private void updateBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        bounds.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateBounds();
        // Canvas angles grow clockwise from 3 o'clock, so -90 is 12 o'clock.
        float startAngle = -90f;
        for (PieHelper pieHelper : pieHelpers) {
            // 25% sweeps 90 degrees. Percents that do not add up to 100 leave a gap or overlap.
            float sweepAngle = pieHelper.getPercent() * 360f / 100f;
            paint.setColor(pieHelper.getColor());
            canvas.drawArc(bounds, startAngle, sweepAngle, true, paint);
            startAngle += sweepAngle;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onPieClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            updateBounds();
            float dx = event.getX() - bounds.centerX();
            float dy = event.getY() - bounds.centerY();
            // Taps in the corners of the square, outside the radius, match no slice.
            if (Math.hypot(dx, dy) <= bounds.width() / 2f) {
                // Angle clockwise from the top, where the first slice starts.
                double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
                // Example with slices of 50, 30 and 20 percent: the ends are 180, 288 and 360, so
                // a tap at 200 degrees reports index 1.
                float end = 0f;
                for (int i = 0; i < pieHelpers.size(); i++) {
                    end += pieHelpers.get(i).getPercent() * 360f / 100f;
                    if (angle < end) {
                        onPieClickListener.onPieClick(i);
                        break;
                    }
                }
            }
        }
        // Returning true on ACTION_DOWN is what makes the later ACTION_UP of the same gesture
        // arrive.
        return true;
    }
}
