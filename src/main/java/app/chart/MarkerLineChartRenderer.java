/*
 * Draws circular value markers on top of an MPAndroidChart line chart. After the base extras,
 * drawExtras scans each visible, non-empty MarkerLineDataSet over its current x bounds. It
 * converts each MarkerEntry to pixels with the axis transformer and hands points inside the
 * viewport to drawMarker, raised by the set's vertical padding.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import im.xingzhe.util.chart.MarkerEntry;

import java.util.List;

/**
 * render marker text.
 *
 */
public class MarkerLineChartRenderer extends LineChartRenderer {

    public MarkerLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Reconfigures the shared value paint first for a filled circle and then for text, so the
     * paint keeps the marker's color and text size after the call.
     */
    private void drawMarker(Canvas c, MarkerLineDataSet dataSet, MarkerEntry e, float cx, float cy, float radius) {
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setColor(dataSet.getMakerColor());
        c.drawCircle(cx, cy, radius, mValuePaint);

        mValuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mValuePaint.setColor(dataSet.getMarkerTextColor());
        mValuePaint.setTextSize(dataSet.getMarkerTextSize());
        float textHeight = Utils.calcTextHeight(mValuePaint, "1");

        // The baseline sits half a digit's height below the center so the label is vertically
        // centered on the circle; e.g. text height 20 at cy 100 puts the baseline at 110.
        c.drawText(e.getValue(), cx, cy + textHeight * .5f, mValuePaint);
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            if (dataSet instanceof MarkerLineDataSet && dataSet.isVisible() && dataSet.getEntryCount() > 0) {
                MarkerLineDataSet markerLineDataSet = (MarkerLineDataSet) dataSet;
                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                final float offset = markerLineDataSet.getVerticalPadding();
                final float radius = markerLineDataSet.getMarkerRadius();

                mXBounds.set(mChart, dataSet);
                // Visits the bound's entries scaled by the x animation phase; e.g. min 10, max 30
                // and phase 0.5 give 20 * 0.5 + 1 = 11 entries, indexes 10 to 20.
                int size = (int) ((mXBounds.max - mXBounds.min) * mAnimator.getPhaseX()) + 1;

                for (int j = 0; j < size; j++) {
                    final Entry e = dataSet.getEntryForIndex(mXBounds.min + j);
                    if (e instanceof MarkerEntry) {
                        // Multiplies y by the y phase so markers follow the animated line, then
                        // converts the point to pixels in place.
                        float[] positions = new float[]{e.getX(), e.getY() * mAnimator.getPhaseY()};
                        trans.pointValuesToPixel(positions);

                        final float cx = positions[0];
                        final float cy = positions[1];
                        // Stops at the first point past the right edge, relying on entries being
                        // ordered by x.
                        if (!mViewPortHandler.isInBoundsRight(cx)) {
                            break;
                        }

                        if (!mViewPortHandler.isInBoundsLeft(cx) || !mViewPortHandler.isInBoundsY(cy)) {
                            continue;
                        }
                        // Padding is subtracted because pixel y grows downward: cy 200 with
                        // padding 12 centers the circle at 188.
                        drawMarker(c, markerLineDataSet, (MarkerEntry) e, cx, cy - offset, radius);
                    }
                }
            }
        }
    }
}
