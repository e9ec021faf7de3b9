/*
 * A bar renderer that draws each bar, and its optional shadow, as a path from buildRoundRect
 * instead of a plain rectangle. drawDataSet draws shadows first across the full content height. It
 * then feeds the bar buffer, converts it to pixels, and for each visible bar sets the color,
 * builds the path, fills it and optionally strokes a border with the same path. Both calls pass
 * conformToOriginalPost as true, so only the top corners are rounded and the bottoms stay square.
 * The rectangle and path are fields reused for every bar.
 */
package im.xingzhe.chart.custom;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedBarChartRenderer extends BarChartRenderer {

    /**
     * Held in pixels and 0 until setRoundRadius is called, which gives square corners.
     */
    private float roundRadius;

    /**
     * Only left and right come from the entry; top and bottom are set from the content area before
     * each shadow is built.
     */
    private RectF rectBuffer = new RectF();
    private Path roundPath = new Path();

    public RoundedBarChartRenderer(BarDataProvider chart,
                                   ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * creates a new path with rounded corners
     *
     * @param path the path to use
     * @param left the left offset
     * @param top the top offset
     * @param right the right offset
     * @param bottom the bottom offset
     * @param rx the x radius for rounded corners
     * @param ry the y radius for rounded corners
     * @param conformToOriginalPost if the post should be fixed complete
     */
    private static void buildRoundRect(Path path, float left, float top, float right, float bottom,
                                       float rx, float ry, final boolean conformToOriginalPost) {

        // The path is reset first because the same Path object is reused for every bar.
        path.reset();

        // Negative radii are clamped to 0.
        if (rx < 0) {
            rx = 0;
        }
        if (ry < 0) {
            ry = 0;
        }

        final float w = right - left;
        final float h = bottom - top;
        // Radii are capped at half the width or height so opposite corners cannot overlap. A bar
        // 10 px wide with radius 8 gets rx 5, which leaves widthMinusCorners at 0.
        final float maxRx = w / 2f;
        if (rx > maxRx) {
            rx = maxRx;
        }
        final float maxRy = h / 2f;
        if (ry > maxRy) {
            ry = maxRy;
        }
        final float widthMinusCorners = (w - (2 * rx));
        final float heightMinusCorners = (h - (2 * ry));

        // Starts on the right edge, ry below the top, and traces the top edge from right to left,
        // then the left edge downward.
        path.moveTo(right, top + ry);
        path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
        path.rLineTo(-widthMinusCorners, 0);
        path.rQuadTo(-rx, 0, -rx, ry); //top-left corner
        path.rLineTo(0, heightMinusCorners);

        if (conformToOriginalPost) {
            // Square bottom: straight down ry, across the full width w, then up ry, so the total
            // height still equals h.
            path.rLineTo(0, ry);
            path.rLineTo(w, 0);
            path.rLineTo(0, -ry);
        } else {
            path.rQuadTo(0, ry, rx, ry);//bottom-left corner
            path.rLineTo(widthMinusCorners, 0);
            path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
        }

        // Climbs the right edge back up to the starting height.
        path.rLineTo(0, -heightMinusCorners);

        path.close();//Given close, last lineto can be removed.
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = mChart.getBarData().getBarWidth();
            float barWidthHalf = barWidth / 2.0f;
            float x;

            // Animation limits how many shadows are drawn: 10 entries at phaseX 0.35 give
            // ceil(3.5) = 4.
            for (int i = 0,
                    count = Math.min((int)Math.ceil((float)dataSet.getEntryCount() * phaseX),
                            dataSet.getEntryCount());
                 i < count; i++) {

                BarEntry e = dataSet.getEntryForIndex(i);

                x = e.getX();

                rectBuffer.left = x - barWidthHalf;
                rectBuffer.right = x + barWidthHalf;

                trans.rectValueToPixel(rectBuffer);

                // Bars fully left of the viewport are skipped, and the loop stops at the first bar
                // past the right edge, which relies on entries being ordered by x.
                if (!mViewPortHandler.isInBoundsLeft(rectBuffer.right))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(rectBuffer.left))
                    break;

                rectBuffer.top = mViewPortHandler.contentTop();
                rectBuffer.bottom = mViewPortHandler.contentBottom();

                buildRoundRect(roundPath, rectBuffer.left, rectBuffer.top,
                        rectBuffer.right, rectBuffer.bottom, roundRadius, roundRadius, true);
                c.drawPath(roundPath, mShadowPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];

        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());

        // Fills the buffer with four floats per bar (left, top, right and bottom), which are then
        // turned into pixels.
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // j advances four floats per bar, so j / 4 is the bar index; j = 8 is the third bar and
        // uses color index 2.
        for (int j = 0; j < buffer.size(); j += 4) {

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (!isSingleColor) {
                // Set the color for the currently drawn value. If the index
                // is out of bounds, reuse colors.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            buildRoundRect(roundPath, buffer.buffer[j], buffer.buffer[j + 1],
                    buffer.buffer[j + 2], buffer.buffer[j + 3], roundRadius, roundRadius, true);
            // Filling and stroking the same path makes the border follow the rounded outline.
            c.drawPath(roundPath, mRenderPaint);

            if (drawBorder) {
                c.drawPath(roundPath, mBarBorderPaint);
            }
        }
    }

    public void setRoundRadius(float roundRadius) {
        // Callers pass dp; the value is converted to pixels once here.
        this.roundRadius = Utils.convertDpToPixel(roundRadius);
    }
}
