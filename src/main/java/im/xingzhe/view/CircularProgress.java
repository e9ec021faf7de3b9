/*
 * Draws a 270-degree arc that moves on six degrees each animation frame, as an indeterminate
 * spinner. The arc is kept square and centred in the view, inset by half the stroke width so the
 * stroke is not clipped. It keeps turning only while the view is visible and shown, and a change
 * back to VISIBLE starts it again.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import im.xingzhe.R;

/**
 * An indeterminate loading indicator: an arc that turns while the view is shown.
 */
public class CircularProgress extends View {

    /**
     * Preferred size in dp, turned into pixels in onMeasure; the parent's spec can still change it
     * through resolveSize.
     */
    private static final int SIZE_DP = 36;
    private static final int SWEEP = 270;
    /**
     * Degrees added per frame: a full turn takes 360 / 6 = 60 frames.
     */
    private static final int STEP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Angle where the arc starts; the modulo in onDraw keeps it in 0..354.
     */
    private int startAngle;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 3 dp stroke in pixels; density 2, for example, gives 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.global_blue_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        // For a 100x80 px view with a 6 px stroke, side = 80 - 6 = 74, left = 13 and top = 3, so
        // the stroke's outer edge touches the shorter side.
        float side = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        bounds.set(left, top, left + side, top + side);
        canvas.drawArc(bounds, startAngle, SWEEP, false, paint);
        // The next frame is scheduled only while the view is shown, so a hidden or detached
        // spinner stops redrawing itself.
        if (getVisibility() == VISIBLE && isShown()) {
            startAngle = (startAngle + STEP) % 360;
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Starts the frame loop again, which stopped while the view was hidden.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
