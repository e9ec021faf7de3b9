/*
 * Draws a pull-to-refresh header that builds a bike picture from five bitmaps as the user pulls,
 * then spins its two wheels while a refresh runs. The refresh frame reports pull distance through
 * onUIPositionChange, which stores a capped percent in mProgress and requests a redraw. onDraw
 * maps the last 40% of the pull onto five fade-in stages and asks drawBike to paint the matching
 * stage. onUIRefreshBegin and onUIRefreshComplete toggle mIsInLoading; while it is set, each
 * onDraw advances the wheel angle and invalidates again, so the spin repeats every frame until the
 * flag clears. onMeasure fixes the view height and the horizontal offset that every draw mode
 * uses.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class BikeHeader extends View implements PtrUIHandler {

    /**
     * Stage codes for drawBike: parts 1 to 5 each fade in one more bitmap over a fifth of the
     * animation range, FULL_STATIC paints every part opaque, and FULL_ROTATE paints them opaque
     * with both wheels turned by mRotateDegree.
     */
    private final static int MODE_PART_1 = 1;
    private final static int MODE_PART_2 = 2;
    private final static int MODE_PART_3 = 3;
    private final static int MODE_PART_4 = 4;
    private final static int MODE_PART_5 = 5;
    private final static int MODE_FULL_STATIC = 6;
    private final static int MODE_FULL_ROTATE = 7;

    /**
     * Shared by every draw call, so each mode sets its alpha explicitly before drawing rather than
     * relying on the previous value.
     */
    private final Paint mPaint = new Paint();
    /**
     * Pull percent from the indicator, capped at 1 by onUIPositionChange.
     */
    private float mProgress = 0;
    private boolean mIsInLoading = false;
    private Bitmap[] mBikeParts = null;
    private int mDrawZoneWidth = 0;
    private int mDrawZoneHeight = 0;
    /**
     * Top-left corner of the draw zone, recomputed in every onMeasure and used as the origin for
     * all bitmaps.
     */
    private int mOffsetX = 0;
    private int mOffsetY = 0;

    private int mPaddingTop = 0;

    /**
     * Wheel positions relative to the draw zone origin: both 10dp down, the second one also 30dp
     * to the right.
     */
    private float mPart4OffsetX = 0;
    private float mPart4OffsetY = 0;
    private float mPart5OffsetX = 0;
    private float mPart5OffsetY = 0;

    /**
     * Only the pull range from 60% to 100% drives the assembly; at 60% or less nothing is drawn.
     */
    private float mAnimOffsetBegin = 0.6f;
    private float mAnimOffsetEnd = 1.0f;

    /**
     * Wheel angle in degrees, decreased by 10 on each loading frame and kept within (-360, 0] by
     * the modulo.
     */
    private float mRotateDegree = 0;

    public BikeHeader(Context context) {
        this(context, null);
    }

    public BikeHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BikeHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Initialized first because the dp2px conversions below depend on it.
        PtrLocalDisplay.init(getContext());

        // Top padding of 6dp; getTopOffset adds another 6dp, so drawing starts 12dp below the top
        // edge.
        mPaddingTop = PtrLocalDisplay.dp2px(6);
        this.setPadding(0, mPaddingTop, 0, 0);

        mDrawZoneWidth = PtrLocalDisplay.dp2px(44);
        mDrawZoneHeight = PtrLocalDisplay.dp2px(32);

        mPart4OffsetX = 0;
        mPart4OffsetY = PtrLocalDisplay.dp2px(10);

        mPart5OffsetX = PtrLocalDisplay.dp2px(30);
        mPart5OffsetY = PtrLocalDisplay.dp2px(10);

        mRotateDegree = 0;

        // Parts 0 to 2 are drawn at the zone origin and parts 3 and 4 at the two wheel offsets;
        // slot 4 is decoded from the same drawable as slot 3, so both wheels use one image.
        mBikeParts = new Bitmap[5];

        mBikeParts[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.refresh_bike_1);
        mBikeParts[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.refresh_bike_2);
        mBikeParts[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.refresh_bike_3);
        mBikeParts[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.refresh_bike_4);
        mBikeParts[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.refresh_bike_4);
    }

    private void setProgress(float progress) {
        mProgress = progress;
    }

    private int getTopOffset() {
        return getPaddingTop() + PtrLocalDisplay.dp2px(6);
    }

    private int getBottomOffset() {
        return getPaddingBottom() + PtrLocalDisplay.dp2px(6);
    }

    /**
     * Each part mode draws the earlier parts fully opaque and fades in the current one with alpha
     * (realProgress - stageStart) / 0.2 * 255; for example, realProgress 0.5 in MODE_PART_3 gives
     * (0.5 - 0.4) / 0.2 * 255, about 127. The Matrix only places bitmaps, so the canvas transform
     * itself is left unchanged.
     */
    private void drawBike(Canvas canvas, int mode, float realProgress) {
        Matrix matrix = new Matrix();

        float width = 0;
        float height = 0;

        switch (mode) {
            case MODE_PART_1 :
                matrix.postTranslate(mOffsetX, mOffsetY);
                mPaint.setAlpha((int) (realProgress / 0.2 * 255.0));
                canvas.drawBitmap(mBikeParts[0], matrix, mPaint);
                break;
            case MODE_PART_2 :
                matrix.postTranslate(mOffsetX, mOffsetY);

                mPaint.setAlpha(255);
                canvas.drawBitmap(mBikeParts[0], matrix, mPaint);

                mPaint.setAlpha((int) ((realProgress - 0.2) / 0.2 * 255.0));
                canvas.drawBitmap(mBikeParts[1], matrix, mPaint);

                break;
            case MODE_PART_3 :
                matrix.postTranslate(mOffsetX, mOffsetY);

                mPaint.setAlpha(255);
                canvas.drawBitmap(mBikeParts[0], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[1], matrix, mPaint);

                mPaint.setAlpha((int) ((realProgress - 0.4) / 0.2 * 255.0));
                canvas.drawBitmap(mBikeParts[2], matrix, mPaint);

                break;
            case MODE_PART_4 :
                matrix.postTranslate(mOffsetX, mOffsetY);

                mPaint.setAlpha(255);
                canvas.drawBitmap(mBikeParts[0], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[1], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[2], matrix, mPaint);

                // Reset is needed because postTranslate accumulates; without it the wheel would be
                // shifted by the zone offset twice.
                matrix.reset();
                matrix.postTranslate(mOffsetX, mOffsetY + mPart4OffsetY);

                mPaint.setAlpha((int) ((realProgress - 0.6) / 0.2 * 255.0));
                canvas.drawBitmap(mBikeParts[3], matrix, mPaint);
                break;
            case MODE_PART_5 :
                matrix.postTranslate(mOffsetX, mOffsetY);

                mPaint.setAlpha(255);
                canvas.drawBitmap(mBikeParts[0], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[1], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[2], matrix, mPaint);

                matrix.reset();
                matrix.postTranslate(mOffsetX, mOffsetY + mPart4OffsetY);
                canvas.drawBitmap(mBikeParts[3], matrix, mPaint);

                matrix.reset();
                matrix.postTranslate(mOffsetX + mPart5OffsetX, mOffsetY + mPart5OffsetY);

                mPaint.setAlpha((int) ((realProgress - 0.8) / 0.2 * 255.0));
                canvas.drawBitmap(mBikeParts[4], matrix, mPaint);
                break;
            case MODE_FULL_STATIC :
                matrix.postTranslate(mOffsetX, mOffsetY);

                mPaint.setAlpha(255);
                canvas.drawBitmap(mBikeParts[0], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[1], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[2], matrix, mPaint);

                matrix.reset();
                matrix.postTranslate(mOffsetX, mOffsetY + mPart4OffsetY);
                canvas.drawBitmap(mBikeParts[3], matrix, mPaint);

                matrix.reset();
                matrix.postTranslate(mOffsetX + mPart5OffsetX, mOffsetY + mPart5OffsetY);
                canvas.drawBitmap(mBikeParts[4], matrix, mPaint);

                break;
            case MODE_FULL_ROTATE :
                matrix.postTranslate(mOffsetX, mOffsetY);

                mPaint.setAlpha(255);
                canvas.drawBitmap(mBikeParts[0], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[1], matrix, mPaint);
                canvas.drawBitmap(mBikeParts[2], matrix, mPaint);

                width = mBikeParts[3].getWidth();
                height = mBikeParts[3].getHeight();

                // rotate the wheel around its own center
                matrix.reset();
                // The rotation is applied about the bitmap center, and the result is then moved to
                // the first wheel position.
                matrix.postTranslate(-width / 2, -height / 2);
                matrix.postRotate(mRotateDegree);
                matrix.postTranslate(width / 2, height / 2);
                matrix.postTranslate(mOffsetX, mOffsetY + mPart4OffsetY);
                canvas.drawBitmap(mBikeParts[3], matrix, mPaint);

                // Reuses the rotated matrix shifted 30dp right, so the second wheel gets the same
                // angle at its own position.
                matrix.postTranslate(mPart5OffsetX, 0f);
                canvas.drawBitmap(mBikeParts[4], matrix, mPaint);
                break;
        }
    }

    /**
     * Maps progress linearly from [offsetBegin, offsetEnd] onto [0, 1], clamps values outside that
     * range, and returns 0 for an empty or inverted range; with 0.6 and 1.0, a pull of 0.8 gives
     * (0.8 - 0.6) / 0.4 = 0.5.
     */
    private float getRealProgress(float progress, float offsetBegin, float offsetEnd) {
        if (offsetBegin >= offsetEnd) {
            return 0f;
        }

        if (progress < offsetBegin) {
            return 0f;
        }

        if (progress > offsetEnd) {
            return 1f;
        }

        return (progress - offsetBegin) / (offsetEnd - offsetBegin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if (mIsInLoading) {
            // A falling angle turns the wheels counterclockwise by 10 degrees per frame.
            mRotateDegree = (mRotateDegree - 10f) % 360f;
            drawBike(canvas, MODE_FULL_ROTATE, 1f);
        } else {
            // A full pull skips the stage math and shows the whole bike.
            if (mProgress >= 1.0f) {
                drawBike(canvas, MODE_FULL_STATIC, 1f);
            } else {
                float realProgrss = getRealProgress(mProgress, mAnimOffsetBegin, mAnimOffsetEnd);

                // Stages split at fifths, and each range includes its upper bound; a realProgress
                // of 0 matches no branch and leaves the header empty.
                if ((realProgrss > 0f) && (realProgrss <= 0.2)) {
                    drawBike(canvas, MODE_PART_1, realProgrss);
                } else if ((realProgrss > 0.2) && (realProgrss <= 0.4)){
                    drawBike(canvas, MODE_PART_2, realProgrss);
                } else if ((realProgrss > 0.4) && (realProgrss <= 0.6)){
                    drawBike(canvas, MODE_PART_3, realProgrss);
                } else if ((realProgrss > 0.6) && (realProgrss <= 0.8)){
                    drawBike(canvas, MODE_PART_4, realProgrss);
                } else if ((realProgrss > 0.8) && (realProgrss <= 1.0)){
                    drawBike(canvas, MODE_PART_5, realProgrss);
                }
            }
        }

        canvas.restore();

        // Invalidating from onDraw schedules another frame, which keeps the wheels turning until
        // stopLoading clears the flag.
        if (mIsInLoading) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the 12dp top offset + 32dp zone + 6dp bottom offset = 50dp whatever
        // the parent asks for; the width still follows the parent spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getTopOffset()
                + mDrawZoneHeight + getBottomOffset(), MeasureSpec.EXACTLY));

        // Centers the 44dp draw zone horizontally; this must come after super.onMeasure so that
        // getMeasuredWidth is set.
        mOffsetX = (getMeasuredWidth() - mDrawZoneWidth) / 2;
        mOffsetY = getTopOffset();
    }

    private void startLoading() {
        mIsInLoading = true;
    }

    private void stopLoading() {
        mIsInLoading = false;
    }

    /**
     * Reset and prepare leave all state as it is, so mProgress keeps its last value until the next
     * position change.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        startLoading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        stopLoading();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Capped at 1 so that any larger reported percent draws as a complete bike.
        setProgress(Math.min(1, ptrIndicator.getCurrentPercent()));
        invalidate();
    }

}
