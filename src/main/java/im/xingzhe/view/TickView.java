/*
 * Draws a white check mark as two thin rounded bars on a canvas rotated 45 degrees about the
 * view's center, and can animate it so the short bar grows first and then the long one. SyncButton
 * shows it over its completion badge and starts the animation with the caller's listener. The
 * animated lengths live in mLeftRectWidth and mRightRectWidth, which onDraw reads on every frame.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import im.xingzhe.R;

public class TickView extends View {

    private Paint mPaint;
    private float mLeftRectWidth;
    private float mRightRectWidth;

    /**
     * Must be declared before the constants below. Field initializers run in order, so it is
     * already -1 when they call dip2px, which then loads the real density once.
     */
    private float mDensity = -1;
    private final float CONST_RADIUS = dip2px(0.4f);
    private final float CONST_RECT_WEIGHT = dip2px(3);
    private final float CONST_LEFT_RECT_W = dip2px(10);
    private final float CONST_RIGHT_RECT_W = dip2px(20);

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.white));

        mLeftRectWidth = CONST_LEFT_RECT_W;
        mRightRectWidth = CONST_RIGHT_RECT_W;
    }

    /**
     * Adds 0.5 after scaling but keeps the result as a float. Example: at density 2, 10 dp becomes
     * 20.5 px.
     */
    public float dip2px(float dpValue) {
        if (mDensity == -1) {
            mDensity = getResources().getDisplayMetrics().density;
        }
        return dpValue * mDensity + 0.5f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Rotating the canvas makes the horizontal short bar and the vertical long bar meet as a
        // tilted check.
        canvas.rotate(45, width / 2, height / 2);
        canvas.translate(0, 8 - 2);

        RectF leftRect = new RectF();
        leftRect.left = ((int)(width / 1.2) - CONST_LEFT_RECT_W) / 2 + CONST_RECT_WEIGHT - 1;
        leftRect.right = leftRect.left + mLeftRectWidth;
        leftRect.top = ( (int)(height / 1.4) + CONST_RIGHT_RECT_W) / 2;
        leftRect.bottom = leftRect.top + CONST_RECT_WEIGHT;
        canvas.drawRoundRect(leftRect, CONST_RADIUS, CONST_RADIUS, mPaint);

        RectF rightRect = new RectF();
        rightRect.left = ( (int)(width / 1.2) + CONST_LEFT_RECT_W) / 2;
        rightRect.right = rightRect.left + CONST_RECT_WEIGHT;
        rightRect.bottom = ( (int)(height / 1.4) + CONST_RIGHT_RECT_W) / 2 + CONST_RECT_WEIGHT - 1;
        rightRect.top = rightRect.bottom - mRightRectWidth;
        canvas.drawRoundRect(rightRect, CONST_RADIUS, CONST_RADIUS, mPaint);
    }

    public void startTickAnim() {
        startTickAnim(null);
    }

    /**
     * Both lengths start at 0, and the invalidate hides the tick at once. Over 1000 ms nothing
     * grows during the first 10% of the time, the short bar reaches full length by 50%, and the
     * long bar grows from 50% to the end. The listener, which may be null, gets the animation's
     * callbacks.
     */
    public void startTickAnim(Animation.AnimationListener listener) {
        mLeftRectWidth = 0;
        mRightRectWidth = 0;
        invalidate();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Example: at 0.3 the short bar is (0.3 - 0.1) / 0.4, half its full length, and at
                // 0.75 the long bar is (0.75 - 0.5) / 0.5, half its length. Before 0.1 both stay
                // at the 0 set above.
                if (0.1 < interpolatedTime && 0.5 >= interpolatedTime) {
                    mLeftRectWidth = CONST_LEFT_RECT_W * ((interpolatedTime - 0.1f) / 0.4f);
                    mRightRectWidth = 0;
                } else if (0.5 < interpolatedTime && 1f >= interpolatedTime) {
                    mLeftRectWidth = CONST_LEFT_RECT_W;
                    mRightRectWidth = CONST_RIGHT_RECT_W * ((interpolatedTime - 0.5f) / 0.5f);

                }
                invalidate();
            }
        };
        animation.setDuration(1000);
        animation.setAnimationListener(listener);
        startAnimation(animation);



    }
}
