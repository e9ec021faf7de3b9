/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a chart with an x axis and two y axes: ranges, offsets, transformers, axis renderers and the
 * draw order (grid, limit lines, data, extras, highlights, values, labels, markers). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected int mMaxVisibleCount = 100;
    protected boolean mAutoScaleMinMaxEnabled = false;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    private boolean mDragXEnabled = true;
    private boolean mDragYEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected boolean mClipValuesToContent = false;
    protected float mMinOffset = 15.f;
    protected boolean mKeepPositionOnRotation = false;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    private boolean mCustomViewPortEnabled = false;
    private float mVisibleXRangeMaximum = Float.NaN;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        if (mAutoScaleMinMaxEnabled) autoScale();
        if (mAxisLeft.isEnabled()) mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        if (mAxisRight.isEnabled()) mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        if (mXAxis.isEnabled()) mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        if (mDrawBorders) canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        if (mXAxis.isDrawLimitLinesBehindDataEnabled()) mXAxisRenderer.renderLimitLines(canvas);
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) mAxisRendererLeft.renderLimitLines(canvas);
        if (mAxisRight.isDrawLimitLinesBehindDataEnabled()) mAxisRendererRight.renderLimitLines(canvas);
        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(clip);
        mRenderer.drawExtras(canvas);
        if (!mXAxis.isDrawLimitLinesBehindDataEnabled()) mXAxisRenderer.renderLimitLines(canvas);
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) mAxisRendererLeft.renderLimitLines(canvas);
        if (!mAxisRight.isDrawLimitLinesBehindDataEnabled()) mAxisRendererRight.renderLimitLines(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (isClipValuesToContentEnabled()) {
            clip = canvas.save();
            canvas.clipRect(mViewPortHandler.getContentRect());
            mRenderer.drawValues(canvas);
            canvas.restoreToCount(clip);
        } else {
            mRenderer.drawValues(canvas);
        }
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    protected void autoScale() {
        mData.calcMinMaxY(getLowestVisibleX(), getHighestVisibleX());
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        if (mAxisLeft.isEnabled()) mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        if (mAxisRight.isEnabled()) mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        calculateOffsets();
    }

    protected void prepareValuePxMatrix() {
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
    }

    protected void prepareOffsetMatrix() {
        mRightAxisTransformer.prepareMatrixOffset(mAxisRight.isInverted());
        mLeftAxisTransformer.prepareMatrixOffset(mAxisLeft.isInverted());
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        if (mRenderer != null) mRenderer.initBuffers();
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
        invalidate();
    }

    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    protected void calculateOffsets() {
        if (!mCustomViewPortEnabled) {
            // No room is reserved for a legend here; MPAndroidChart adds legend offsets to these
            // sums before restraining the view port.
            float offsetLeft = mExtraLeftOffset, offsetRight = mExtraRightOffset, offsetTop = mExtraTopOffset, offsetBottom = mExtraBottomOffset;
            if (mAxisLeft.needsOffset()) offsetLeft += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
            if (mAxisRight.needsOffset()) offsetRight += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                float xLabels = mXAxis.mLabelRotatedHeight + mXAxis.getYOffset();
                switch (mXAxis.getPosition()) {
                    case BOTTOM: offsetBottom += xLabels; break;
                    case TOP: offsetTop += xLabels; break;
                    case BOTH_SIDED: offsetBottom += xLabels; offsetTop += xLabels; break;
                    default: break;
                }
            }
            float minOffset = Utils.convertDpToPixel(mMinOffset);
            mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), Math.max(minOffset, offsetTop),
                    Math.max(minOffset, offsetRight), Math.max(minOffset, offsetBottom));
        }
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    /** The nearest entry (by pixel distance) to a touch point, within the highlight distance. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // This search replaces MPAndroidChart's ChartHighlighter. Per data set it takes the entry
        // nearest the touched x. A set wins only when that entry's pixel x is nearer the touch
        // than the best so far, starting from the maximum highlight distance, so vertical distance
        // never decides. With two sets at the same x, the first one stays even if the touch lies
        // on the second; the library picks by full pixel distance and would take the second.
        if (mData == null) return null;
        Highlight best = null;
        float bestDistance = getMaxHighlightDistance();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
            Transformer trans = getTransformer(set.getAxisDependency());
            MPPointD value = trans.getValuesByTouchPoint(x, y);
            Entry e = set.getEntryForXValue((float) value.x, Float.NaN);
            if (e == null) continue;
            MPPointD pix = trans.getPixelForValues(e.getX(), e.getY());
            float distance = (float) Math.hypot(x - pix.x, y - pix.y);
            if (Math.abs(x - pix.x) < bestDistance || best == null && distance < bestDistance) {
                bestDistance = Math.abs(x - (float) pix.x);
                best = new Highlight(e.getX(), e.getY(), (float) pix.x, (float) pix.y, i, set.getAxisDependency());
            }
        }
        return best;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return getAxis(axis).isInverted();
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }

    @Override
    public float getLowestVisibleX() {
        MPPointD p = getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
        return (float) Math.max(mXAxis.mAxisMinimum, p.x);
    }

    @Override
    public float getHighestVisibleX() {
        MPPointD p = getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom());
        return (float) Math.min(mXAxis.mAxisMaximum, p.x);
    }

    public float getVisibleXRange() { return Math.abs(getHighestVisibleX() - getLowestVisibleX()); }

    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getValuesByTouchPoint(x, y);
    }

    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getPixelForValues(x, y);
    }

    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : mData.getEntryForHighlight(h);
    }

    @Override public float getYChartMax() { return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum); }
    @Override public float getYChartMin() { return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum); }
    @Override public int getMaxVisibleCount() { return mMaxVisibleCount; }
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDragEnabled = enabled; }
    public boolean isHighlightPerDragEnabled() { return mHighlightPerDragEnabled; }
    public void setGridBackgroundColor(int color) { mGridBackgroundPaint.setColor(color); }
    public void setDragEnabled(boolean enabled) { mDragXEnabled = enabled; mDragYEnabled = enabled; }
    public boolean isDragEnabled() { return mDragXEnabled || mDragYEnabled; }
    public void setDragXEnabled(boolean enabled) { mDragXEnabled = enabled; }
    public void setDragYEnabled(boolean enabled) { mDragYEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = enabled; mScaleYEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public boolean isScaleXEnabled() { return mScaleXEnabled; }
    public boolean isScaleYEnabled() { return mScaleYEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }
    public void setBorderColor(int color) { mBorderPaint.setColor(color); }
    public void setBorderWidth(float width) { mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width)); }
    public void setClipValuesToContent(boolean enabled) { mClipValuesToContent = enabled; }
    public boolean isClipValuesToContentEnabled() { return mClipValuesToContent; }
    public void setMinOffset(float minOffset) { mMinOffset = minOffset; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public boolean isPinchZoomEnabled() { return mPinchZoomEnabled; }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMaxEnabled = enabled; }
    public boolean isAutoScaleMinMaxEnabled() { return mAutoScaleMinMaxEnabled; }
    public void setKeepPositionOnRotation(boolean keep) { mKeepPositionOnRotation = keep; }

    // The offsets are applied at once here; MPAndroidChart posts this work to run later on the
    // view's thread.
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    public void resetViewPortOffsets() {
        mCustomViewPortEnabled = false;
        calculateOffsets();
    }

    // The maximum is stored but never read, so it limits nothing; MPAndroidChart turns it into a
    // minimum x zoom on the view port.
    public void setVisibleXRangeMaximum(float maxXRange) { mVisibleXRangeMaximum = maxXRange; }
    // The argument is ignored; MPAndroidChart sets a maximum x zoom from it.
    public void setVisibleXRangeMinimum(float minXRange) { }
    public void setVisibleXRange(float minXRange, float maxXRange) { mVisibleXRangeMaximum = maxXRange; }
    // Only a redraw happens; MPAndroidChart scrolls the view so that xValue sits at the left edge
    // of the content.
    public void moveViewToX(float xValue) { invalidate(); }
    // Only a redraw happens; MPAndroidChart also resets zoom and pan.
    public void fitScreen() { invalidate(); }
    // These zoom calls are empty and change neither the view port nor the drawing; MPAndroidChart
    // scales the view port by the given factors.
    public void zoomIn() { }
    public void zoomOut() { }
    public void zoom(float scaleX, float scaleY, float x, float y) { }
    public void zoomToCenter(float scaleX, float scaleY) { }
    public void resetZoom() { }

    public XAxisRenderer getRendererXAxis() { return mXAxisRenderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public YAxisRenderer getRendererLeftYAxis() { return mAxisRendererLeft; }
    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }
    public YAxisRenderer getRendererRightYAxis() { return mAxisRendererRight; }
    public void setRendererRightYAxis(YAxisRenderer renderer) { mAxisRendererRight = renderer; }

    public float getMinOffset() { return mMinOffset; }
    public XAxis getXAxisComponent() { return mXAxis; }
}
