package im.xingzhe.util.chart;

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

import java.util.List;

/**
 * Draws a filled circle with a text label above each MarkerEntry of a LineMarkerDataSet, on top of
 * the normal line chart extras.
 */
public class LineMarkerChartRender extends LineChartRenderer {
    public LineMarkerChartRender(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            int entryCount = dataSet.getEntryCount();
            // Only marker data sets with at least one entry are drawn; every other data set is
            // left to the base renderer.
            if (!(dataSet instanceof LineMarkerDataSet) || entryCount <= 0) {
                continue;
            }

            LineMarkerDataSet lineMarkerDataSet = (LineMarkerDataSet) dataSet;
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            float verticalPadding = lineMarkerDataSet.getVerticalPadding();

            float markerRadius = lineMarkerDataSet.getMarkerRadius();

            mXBounds.set(mChart, dataSet);

            float[] valuePoints = new float[2];

            // Counts the visible entries and scales them by the X animation phase, plus one
            // because max is inclusive. For example, min 10, max 30 and phase 0.5 visit 11
            // entries, indices 10 to 20.
            int entryMaxIndex = (int) ((mXBounds.max - mXBounds.min) * mAnimator.getPhaseX()) + 1;
            for (int j = 0; j < entryMaxIndex; j++) {

                Entry entry = dataSet.getEntryForIndex(j + mXBounds.min);
                if (!(entry instanceof MarkerEntry)) {
                    continue;
                }

                valuePoints[0] = entry.getX();
                // Y is scaled by the Y animation phase so markers move with the animated line.
                valuePoints[1] = entry.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(valuePoints);

                float x = valuePoints[0];
                float y = valuePoints[1];
                // Entries are visited in ascending x, so once one is past the right edge the rest
                // are too.
                if (!mViewPortHandler.isInBoundsRight(x)) {
                    break;
                }

                // Points left of the view or outside it vertically are skipped, but the loop goes
                // on.
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }

                // The circle centre is lifted verticalPadding pixels above the point, because
                // screen y grows downward.
                drawMarker(c, lineMarkerDataSet, (MarkerEntry) entry, x, y - verticalPadding, markerRadius);
            }

        }
    }

    private void drawMarker(Canvas c, LineMarkerDataSet dataSet, MarkerEntry entry, float x, float y, float radius) {
        // mValuePaint is shared, so style, color and text size are set again for each marker.
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setColor(dataSet.getMakerColor());
        c.drawCircle(x, y, radius, mValuePaint);

        mValuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mValuePaint.setColor(dataSet.getMarkerTextColor());
        mValuePaint.setTextSize(dataSet.getMarkerTextSize());

        // The text baseline is moved down by half the height of "1" so digits sit roughly centred
        // in the circle.
        float textHeight = Utils.calcTextHeight(mValuePaint, "1");
        c.drawText(entry.getValue(), x, y + textHeight * 0.5f, mValuePaint);
    }
}
