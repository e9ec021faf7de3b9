/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a pie chart: slices in the data set's colours, with an optional hole and centre text. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {
    private final RectF mCircleBox = new RectF();
    // made in init(), which Chart's constructor calls before this class's field initializers run
    private Paint mSlicePaint;
    private Paint mHolePaint;
    private Paint mCenterTextPaint;
    private boolean mDrawHole = true;
    private boolean mUsePercentValues = false;
    private boolean mDrawEntryLabels = true;
    private boolean mRotateEnabled = true;
    private CharSequence mCenterText = "";
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mRotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    @Override
    public void notifyDataSetChanged() {
        calculateOffsets();
        invalidate();
    }

    @Override
    protected void calculateOffsets() {
        float size = Math.min(getWidth(), getHeight()) - 2 * Utils.convertDpToPixel(8f);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mCircleBox.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected void calcMinMax() {
    }

    /**
     * Slices, hole and centre text are drawn here directly; the library draws through its pie
     * renderer and also draws entry labels, values, the transparent circle, the legend and
     * markers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        calculateOffsets();
        IPieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        if (set != null && total > 0) {
            float angle = mRotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = set.getEntryForIndex(i).getY() / total * 360f * mAnimator.getPhaseY();
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawArc(mCircleBox, angle, sweep, true, mSlicePaint);
                angle += sweep;
            }
        }
        if (mDrawHole) {
            canvas.drawCircle(mCircleBox.centerX(), mCircleBox.centerY(), mCircleBox.width() / 2f * mHoleRadiusPercent / 100f, mHolePaint);
        }
        if (mCenterText != null && mCenterText.length() > 0) {
            canvas.drawText(mCenterText.toString(), mCircleBox.centerX(), mCircleBox.centerY(), mCenterTextPaint);
        }
        drawDescription(canvas);
    }

    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public boolean isDrawHoleEnabled() { return mDrawHole; }
    public void setHoleColor(int color) { mHolePaint.setColor(color); }
    public void setHoleRadius(float percent) { mHoleRadiusPercent = percent; }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadiusPercent = percent; }
    /**
     * Ignored in this stub, as are the two entry-label setters below; the library applies them to
     * the paints it draws with.
     */
    public void setTransparentCircleColor(int color) { }
    public void setTransparentCircleAlpha(int alpha) { }
    public void setCenterText(CharSequence text) { mCenterText = text == null ? "" : text; }
    public CharSequence getCenterText() { return mCenterText; }
    public void setCenterTextSize(float sizeDp) { mCenterTextPaint.setTextSize(Utils.convertDpToPixel(sizeDp)); }
    public void setCenterTextColor(int color) { mCenterTextPaint.setColor(color); }
    /**
     * Turning this off erases the text here, so turning it on again shows nothing; the library
     * keeps the text and only flips a flag.
     */
    public void setDrawCenterText(boolean enabled) { if (!enabled) mCenterText = ""; }
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }
    public void setEntryLabelColor(int color) { }
    public void setEntryLabelTextSize(float size) { }
    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }
    public void setRotationAngle(float angle) { mRotationAngle = angle; }
    public float getRotationAngle() { return mRotationAngle; }
    public void setDrawSliceText(boolean enabled) { mDrawEntryLabels = enabled; }
}
