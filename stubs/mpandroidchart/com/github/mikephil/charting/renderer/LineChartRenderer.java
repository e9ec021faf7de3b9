/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: draws line data sets (linear or cubic), their fill, circles, values and highlight lines. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends LineRadarRenderer {
    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;
    protected Path cubicPath = new Path();
    protected Path cubicFillPath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(0xffffffff);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        if (dataSet.getEntryCount() < 1) return;
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        // Horizontal bezier reuses the cubic routine; the library draws it separately, with
        // control points at each segment's midpoint x and no intensity.
        if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER || dataSet.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
            drawCubicBezier(c, dataSet);
        } else {
            drawLinear(c, dataSet);
        }
        mRenderPaint.setPathEffect(null);
    }

    /** The path through the visible points, in pixels; cubic when asked. */
    private Path linePath(ILineDataSet dataSet, boolean cubic) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        float phaseY = mAnimator.getPhaseY();
        Path path = new Path();
        float[] prev = null;
        float intensity = dataSet.getCubicIntensity();
        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min && j < dataSet.getEntryCount(); j++) {
            Entry e = dataSet.getEntryForIndex(j);
            if (e == null) continue;
            float[] p = {e.getX(), e.getY() * phaseY};
            trans.pointValuesToPixel(p);
            if (prev == null) {
                path.moveTo(p[0], p[1]);
            } else if (cubic) {
                // Control points use only the segment's two ends; the library's cubic mode also
                // uses neighbouring entries for the slopes.
                float dx = (p[0] - prev[0]) * intensity * 2;
                path.cubicTo(prev[0] + dx, prev[1], p[0] - dx, p[1], p[0], p[1]);
            } else if (dataSet.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(p[0], prev[1]);
                path.lineTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
            prev = p;
        }
        return path;
    }

    protected void drawCubicBezier(Canvas c, ILineDataSet dataSet) {
        cubicPath.set(linePath(dataSet, true));
        if (dataSet.isDrawFilledEnabled()) drawFill(c, dataSet, cubicPath);
        stroke(c, dataSet, cubicPath);
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Path path = linePath(dataSet, false);
        if (dataSet.isDrawFilledEnabled()) drawFill(c, dataSet, path);
        stroke(c, dataSet, path);
    }

    private void stroke(Canvas c, ILineDataSet dataSet, Path path) {
        // One colour for the whole line; the library colours each segment separately when the set
        // has several colours.
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        c.drawPath(path, mRenderPaint);
    }

    /** Closes the line down (or up) to the fill formatter's position and fills it. */
    private void drawFill(Canvas c, ILineDataSet dataSet, Path line) {
        if (dataSet.getEntryCount() == 0) return;
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        Entry first = dataSet.getEntryForIndex(Math.max(0, mXBounds.min));
        Entry last = dataSet.getEntryForIndex(Math.min(dataSet.getEntryCount() - 1, mXBounds.min + mXBounds.range));
        float[] ends = {last.getX(), fillMin, first.getX(), fillMin};
        trans.pointValuesToPixel(ends);
        Path fill = new Path(line);
        fill.lineTo(ends[0], ends[1]);
        fill.lineTo(ends[2], ends[3]);
        fill.close();
        if (dataSet.getFillDrawable() != null) drawFilledPath(c, fill, dataSet.getFillDrawable());
        else drawFilledPath(c, fill, dataSet.getFillColor(), dataSet.getFillAlpha());
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null || !isDrawingValuesAllowed(mChart)) return;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (!shouldDrawValues(set) || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) continue;
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mXBounds.set(mChart, set);
            for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range && j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] p = {e.getX(), e.getY() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(p);
                if (!mViewPortHandler.isInBoundsRight(p[0])) break;
                if (!mViewPortHandler.isInBoundsLeft(p[0]) || !mViewPortHandler.isInBoundsY(p[1])) continue;
                // The offset stays 1.75 radii even with circles off, where the library halves it;
                // entry icons are never drawn here.
                drawValue(c, set.getValueFormatter().getPointLabel(e), p[0], p[1] - set.getCircleRadius() * 1.75f,
                        set.getValueTextColor(j / 2));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mXBounds.set(mChart, set);
            float radius = set.getCircleRadius();
            float hole = set.getCircleHoleRadius();
            for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range && j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] p = {e.getX(), e.getY() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(p);
                if (!mViewPortHandler.isInBoundsRight(p[0])) break;
                if (!mViewPortHandler.isInBoundsLeft(p[0]) || !mViewPortHandler.isInBoundsY(p[1])) continue;
                mRenderPaint.setColor(set.getCircleColor(j));
                c.drawCircle(p[0], p[1], radius, mRenderPaint);
                // Always painted in the hole colour; the library leaves the hole transparent when
                // that colour is ColorTemplate.COLOR_NONE.
                if (set.isDrawCircleHoleEnabled() && hole < radius) {
                    mCirclePaintInner.setColor(set.getCircleHoleColor());
                    c.drawCircle(p[0], p[1], hole, mCirclePaintInner);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null || indices == null) return;
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            // Only a missing entry is skipped; the library also skips entries beyond the animated
            // x phase, through isInBoundsX.
            if (e == null) continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }

    public void releaseBitmap() {
    }
}
