/*
 * Draws bars as paths with rounded top corners instead of plain rectangles, including the optional
 * full-height shadow behind each bar. drawDataSet computes pixel rectangles in the same way as the
 * parent renderer: shadows from entry x values, bars from the BarBuffer. It passes each rectangle
 * to setRoundedRect, which rebuilds the single reused Path before each draw. The radius is set in
 * dp through setRoundRadius and stays 0 until then, and 0 gives square corners.
 */
package im.xingzhe.chart.custom;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundBarChartRenderer extends BarChartRenderer {

    // 圆角半径
    private float roundRadius;

    /**
     * Reused for every shadow rectangle so that no objects are allocated during drawing.
     */
    private RectF mBarShadowRectBuffer = new RectF();

    /**
     * Path shared by shadows, bars and borders. setRoundedRect resets it before each rectangle.
     */
    private Path barPath = new Path();

    public RoundBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * 设置柱状图的圆角半径。
     */
    public void setRoundRadius(float roundRadius) {
        // Stores pixels. With a radius of 0 the corners are square.
        this.roundRadius = Utils.convertDpToPixel(roundRadius);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {

            mShadowPaint.setColor(dataSet.getBarShadowColor());

            BarData barData = mChart.getBarData();

            final float barWidth = barData.getBarWidth();
            final float barWidthHalf = barWidth / 2.0f;
             float x;

            // Only the fraction of entries shown by the animation is shadowed. With 10 entries and
            // phaseX 0.55, ceil(5.5) gives 6 shadows.
            for (int i = 0, count = Math.min((int) Math.ceil((float) dataSet.getEntryCount() * phaseX), dataSet.getEntryCount()); i < count; i++) {

                BarEntry e = dataSet.getEntryForIndex(i);

                x = e.getX();

                mBarShadowRectBuffer.left = x - barWidthHalf;
                mBarShadowRectBuffer.right = x + barWidthHalf;

                trans.rectValueToPixel(mBarShadowRectBuffer);

                // A bar that ends left of the viewport is skipped. Once a bar starts right of it,
                // every later bar does too, so the loop stops.
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right)) continue;

                if (!mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left)) break;

                // The shadow covers the whole content height, not just the bar's value.
                mBarShadowRectBuffer.top = mViewPortHandler.contentTop();
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom();

                setRoundedRect(barPath, mBarShadowRectBuffer.left, mBarShadowRectBuffer.top, mBarShadowRectBuffer.right, mBarShadowRectBuffer.bottom, roundRadius, roundRadius, true);
                c.drawPath(barPath, mShadowPaint);
            }
        }

        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());

        // The buffer is filled with four floats per bar (left, top, right, bottom) in value space.
        // The line below converts them to pixels in place.
        buffer.feed(dataSet);


        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // j steps one bar at a time, so j/4 is the bar's position in the data set, used for
        // colors.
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

            // Drawn with the same rounded path as the fill, so the border follows the rounded
            // corners.
            setRoundedRect(barPath, buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], roundRadius, roundRadius, true);
            c.drawPath(barPath, mRenderPaint);

            if (drawBorder) {
                c.drawPath(barPath, mBarBorderPaint);
            }
        }
    }

    /**
     * 画圆角矩形。
     *
     * @param path  Path
     * @param left  左坐标
     * @param top   上坐标
     * @param right 右坐标
     * @param bot   底坐标
     * @param rx    圆角半径
     * @param ry    圆角半径
     * @param conformToOriginalPost 为 true 时只画上方两个圆角
     */
    private static void setRoundedRect(Path path, float left,
                                       float top, float right, float bot, float rx, float ry,
                                       boolean conformToOriginalPost) {
        // Cleared first, because the same Path object is reused for every bar.
        path.reset();

        if (rx < 0) {
            rx = 0;
        }
        if (ry < 0) {
            ry = 0;
        }
        float width = right - left;
        float height = bot - top;
        // Radii are limited to half the width and half the height. For a bar 20 px wide and rx 15,
        // rx becomes 10, and the two top corners meet with no straight top edge.
        if (rx > width / 2) {
            rx = width / 2;
        }
        if (ry > height / 2) {
            ry = height / 2;
        }
        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        // The outline is traced counter-clockwise from the right edge, a corner's height below the
        // top: top-right curve, top edge, top-left curve, then down the left side.
        path.moveTo(right, top + ry);
        path.rQuadTo(0, -ry, -rx, -ry);// top-right corner
        path.rLineTo(-widthMinusCorners, 0);
        path.rQuadTo(-rx, 0, -rx, ry); // top-left corner
        path.rLineTo(0, heightMinusCorners);

        // True draws square bottom corners by running straight down, across and back up. False
        // rounds the bottom corners as well. Every call in this class passes true.
        if (conformToOriginalPost) {
            path.rLineTo(0, ry);
            path.rLineTo(width, 0);
            path.rLineTo(0, -ry);
        } else {
            path.rQuadTo(0, ry, rx, ry);// bottom-left corner
            path.rLineTo(widthMinusCorners, 0);
            path.rQuadTo(rx, 0, rx, -ry); // bottom-right corner
        }

        path.rLineTo(0, -heightMinusCorners);

        // The last relative line already returns to the start point, so close only joins the ends
        // of the contour.
        path.close();// Given close, last lineto can be removed.

    }
}
