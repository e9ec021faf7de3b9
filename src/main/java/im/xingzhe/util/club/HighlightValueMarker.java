/*
 * When a point is touched, shows a value bubble for every highlight-enabled line data set at that
 * X. refreshContent collects one Highlight per data set, taken from the entries closest to the
 * touched X with pixel positions from the chart's transformer. It then moves the touched highlight
 * to the end of the list so it is drawn last and sits on top. For each highlight, draw takes the
 * data set's formatter and color, lays out the bubble with calculate, and paints the pointer and
 * box, an enlarged circle and the value text. mMarkerRect and mMarkerGravity are rewritten for
 * every highlight.
 */
package im.xingzhe.util.club;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.core.view.GravityCompat;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import im.xingzhe.R;
import im.xingzhe.view.ClubDataChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在同一X值处显示所有数据集的统计数值的Marker
 */
public class HighlightValueMarker implements IMarker {

    /**
     * Supplies line data, transformers, context and the chart type that picks the value suffix.
     */
    private ClubDataChartView mChart;

    private Paint mBackgroundPaint;
    private Paint mValuePaint;
    private Paint mCirclePaint;
    private Paint mCircleHolePaint;

    private Path mBackgroundPath;

    /**
     * Bubble bounds written by calculate and read by drawBackground and drawValue; created on the
     * first call to calculate.
     */
    private RectF mMarkerRect;
    private RectF mTempRect;
    /**
     * Space between the point and the bubble, which is also the width of the pointer's base.
     */
    private float mGapSize;

    /**
     * Records which side of the point the bubble sits on, as START or END with TOP or BOTTOM;
     * calculate sets it and drawBackground reads it.
     */
    private int mMarkerGravity;

    /**
     * Formatter of the data set being drawn; draw sets it before getFormattedValue uses it.
     */
    IValueFormatter mValueFormatter;

    /**
     * Highlights at the touched X; getHighlightsAtXValue refills this list in place and
     * refreshContent reorders it.
     */
    private List<Highlight> mHighlights;

     public HighlightValueMarker(ClubDataChartView chart) {
         mChart = chart;
         init();
     }

    private void init() {
        mValuePaint = new Paint();
        mValuePaint.setColor(Color.WHITE);
        mValuePaint.setTextSize(Utils.convertDpToPixel(12f));

        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);

        mCircleHolePaint = new Paint();
        mCircleHolePaint.setStyle(Paint.Style.FILL);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBackgroundPath = new Path();

        mTempRect = new RectF();
        mGapSize = Utils.convertDpToPixel(8f);

        mMarkerGravity = Gravity.START;

        mHighlights = new ArrayList<>();
    }

    @Override
    public MPPointF getOffset() {
        return null;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        return null;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        mHighlights = getHighlightsAtXValue(e.getX(), highlight.getX(), highlight.getY());
        if (mHighlights == null || mHighlights.isEmpty()) {
            return;
        }

        // Finds the touched highlight with equalTo. With several matches the last one wins, and
        // with none index 0 is used, so one highlight is always moved to the end.
        int index = 0;
        for (int i = 0; i <  mHighlights.size(); i ++) {
            if (highlight.equalTo(mHighlights.get(i)))
                index = i;
        }
        Highlight highlightToTop = mHighlights.remove(index);
        mHighlights.add(mHighlights.size(), highlightToTop);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (mHighlights == null || mHighlights.isEmpty())
            return;

        Highlight highlight;
        float valueX;
        float valueY;
        String valueString;
        ILineDataSet lineDataSet;
        Entry entry;
        for (int i = 0; i < mHighlights.size(); i ++) {
            highlight = mHighlights.get(i);

            valueX = highlight.getXPx();
            valueY = highlight.getYPx();

            // Expects the chart to have line data; each highlight refers to its data set by index.
            lineDataSet = mChart.getLineData().getDataSetByIndex(highlight.getDataSetIndex());
            mValueFormatter = lineDataSet.getValueFormatter();
            mBackgroundPaint.setColor(lineDataSet.getColor());

            // The entry is looked up again by X and Y, and the bubble is skipped if the data set
            // no longer has it.
            entry = lineDataSet.getEntryForXValue(highlight.getX(), highlight.getY());
            if (entry == null)
                continue;

            valueString = getFormattedValue(entry, highlight.getDataSetIndex()); // 根据俱乐部数据统计图的类型显示不同后缀的统计数值

            // These four calls must run in this order, because calculate fills mMarkerRect and
            // mMarkerGravity, which the next three calls read.
            calculate(valueString, valueX, valueY); // 计算背景框的坐标
            drawBackground(canvas, valueX, valueY); // 绘制背景框
            drawCircle(canvas, valueX, valueY, lineDataSet);
            drawValue(canvas, valueString, valueX, valueY); // 绘制统计数值
        }
    }

    /**
     * By default the bubble goes above and to the left of the point: its right edge is at x and
     * its bottom is mGapSize above y. Its size is the text size plus 20dp of width and 10dp of
     * height.
     */
    private void calculate(String valueString, float x, float y) {
        float padding = Utils.convertDpToPixel(20f);
        float paddingV = Utils.convertDpToPixel(10f);

        final float markerWidth = Utils.calcTextWidth(mValuePaint, valueString) + padding;
        final float markerHeight = Utils.calcTextHeight(mValuePaint, valueString) + paddingV;
        final float markerSpace = mGapSize;
        float markerLeft = x - markerWidth;
        float markerTop = y - markerHeight - markerSpace;
        float markerRight = markerLeft + markerWidth;
        float markerBottom = markerTop + markerHeight;
        mMarkerGravity = Gravity.START | Gravity.TOP;

        // check bounds
        if (markerLeft <= 0 && markerTop <= 0) {
            // If both the left and top edges overflow, the bubble moves below and to the right of
            // the point.
            markerLeft = x;
            markerTop = y + markerSpace;
            markerRight = markerLeft + markerWidth;
            markerBottom = markerTop + markerHeight;
            mMarkerGravity = Gravity.END | Gravity.BOTTOM;

        } else if (markerLeft <= 0) {
            // If only the left edge overflows, the bubble moves to the right of x at the same
            // height.
            markerLeft = x;
            markerRight = markerLeft + markerWidth;
            mMarkerGravity = Gravity.END | Gravity.TOP;
        } else if (markerTop <= 0) {
            // If only the top overflows, the bubble drops mGapSize below the point and keeps its
            // left position.
            markerTop = y + markerSpace;
            markerBottom = markerTop + markerHeight;
            mMarkerGravity = Gravity.START | Gravity.BOTTOM;
        }

        if (mMarkerRect == null) {
            mMarkerRect = new RectF();
        }
        mMarkerRect.set(markerLeft, markerTop, markerRight, markerBottom);
    }

    protected void drawValue(Canvas canvas, String valueText, float posX, float posY) {
        int textHeight = Utils.calcTextHeight(mValuePaint, valueText);
        int textWidth = Utils.calcTextWidth(mValuePaint, valueText);

        float centerX = mMarkerRect.left + (mMarkerRect.width() - textWidth) / 2;
        // The Y coordinate is a baseline, so half the text height is added below the vertical
        // center.
        float centerY = mMarkerRect.top + (mMarkerRect.height() + textHeight) / 2;
        canvas.drawText(valueText, centerX, centerY, mValuePaint);

    }

    protected void drawBackground(Canvas canvas, float posX, float posY) {
        // 绘制背景框
        float markerSize = mGapSize * 1.2f; // arrow offset from the box edge
        float radius = Utils.convertDpToPixel(2);
        mBackgroundPath.reset();
        float dx;
        float dy;
        // Layout direction 0 is left-to-right, so START resolves to LEFT and END to RIGHT.
        int gravity = GravityCompat.getAbsoluteGravity(mMarkerGravity, 0);
        // The pointer's base lies on the bubble edge that faces the point: the bottom edge when
        // the bubble is above, the top edge when it is below.
        switch (mMarkerGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                dy = mMarkerRect.bottom;
                break;
            case Gravity.BOTTOM:
                dy = mMarkerRect.top;
                break;
            default:
                dy = 0;
                break;
        }
        // For a bubble on the left, the base ends markerSize (1.2 times the gap, about 9.6dp) in
        // from the right edge. For a bubble on the right, it starts markerSize in from the left
        // edge.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                dx = mMarkerRect.right - markerSize - mGapSize;
                break;
            case Gravity.RIGHT:
                dx = mMarkerRect.left  + markerSize;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                dx = 0;
                break;
        }

        // Builds a triangle from the touched point to a base of width mGapSize, then adds the
        // rounded box, and fills both in one drawPath.
        mBackgroundPath.moveTo(posX, posY);
        mBackgroundPath.lineTo(dx, dy);
        mBackgroundPath.moveTo(posX, posY);
        mBackgroundPath.lineTo(dx + mGapSize, dy);
        mBackgroundPath.lineTo(dx, dy);

        mTempRect.set(mMarkerRect.left, mMarkerRect.top, mMarkerRect.right, mMarkerRect.bottom);
        mBackgroundPath.addRoundRect(mTempRect, radius, radius, Path.Direction.CW);
        mBackgroundPath.close();

        canvas.drawPath(mBackgroundPath, mBackgroundPaint);

    }

    protected void drawCircle(Canvas c, float posX, float posY, ILineDataSet lineDataSet) {
        // The hole is drawn only when it is enabled and its radius is strictly between 0 and the
        // outer radius.
        float circleRadius = lineDataSet.getCircleRadius() * 1.5f;
        float circleHoleRadius = lineDataSet.getCircleHoleRadius() * 1.5f;

        boolean drawCircleHole = lineDataSet.isDrawCircleHoleEnabled() &&
                circleHoleRadius < circleRadius &&
                circleHoleRadius > 0.f;

        mCirclePaint.setColor(lineDataSet.getColor());
        c.drawCircle(posX, posY, circleRadius, mCirclePaint);

        if (drawCircleHole) {
            mCircleHolePaint.setColor(lineDataSet.getCircleHoleColor());
            c.drawCircle(posX, posY, circleHoleRadius,  mCircleHolePaint);
        }
    }

    /**
     * 格式化统计数值
     */
    private String getFormattedValue(Entry entry, int dateSetIndex) {
        // Needs mValueFormatter to be set for this data set first. Ranking, hots, cups and people
        // chart types wrap the value in their string resources, and other types return it
        // unchanged.
        String value = mValueFormatter.getFormattedValue(entry.getY(), entry , dateSetIndex, mChart.getViewPortHandler());

        Context context = mChart.getContext();

        switch (mChart.getChartType()) {
            case LOCAL_RANKING:
            case NATIONWIDE_RANKING:
                value = context.getString(R.string.club_simple_news_statistic_rank_value_fm, value);
                break;

            case HOTS_PER_MONTH:
            case PEOPLE_AVA_HOTS_PER_MONTH:
                value = context.getString(R.string.club_simple_news_statistic_hots_value_fm, value);
                break;

            case CUPS_PER_MONTH:
                value = context.getString(R.string.club_simple_news_statistic_cups_value_fm, value);
                break;

            case ACTIVE:
            case MEMBERS:
                value = context.getString(R.string.club_simple_news_statistic_people_value_fm, value);
                break;

            default:
                break;
        }

        return value;
    }

    protected List<Highlight> getHighlightsAtXValue(float xValue, float x, float y) {
        // Clears and reuses the field, so the returned list is mHighlights itself; with no line
        // data it comes back empty.
        mHighlights.clear();

        BarLineScatterCandleBubbleData dataList = mChart.getLineData();
        if (dataList == null)
            return mHighlights;

        int dataSetCount = dataList.getDataSetCount();

        for (int i = 0; i < dataSetCount; i++) {
            IDataSet dataSet = dataList.getDataSetByIndex(i);

            // don't include DataSets that cannot be highlighted
            if (!dataSet.isHighlightEnabled())
                continue;

            // extract all y-values from all DataSets at the given x-value.
            // some datasets (i.e bubble charts) make sense to have multiple values for an x-position. Pick the closest
            List<Highlight> highlights = buildHighlights(dataSet, i, xValue, DataSet.Rounding.CLOSEST);
            // Only the first highlight from each data set is kept, so each data set gives at most
            // one bubble.
            if (!highlights.isEmpty()) {
                mHighlights.add(highlights.get(0));
            }
        }

        return mHighlights;
    }

    protected List<Highlight> buildHighlights(IDataSet dataSet, int dataSetIndex, float xVal, DataSet.Rounding rounding) {
        ArrayList<Highlight> highlights = new ArrayList<>();

        // If no entry sits exactly at xVal, the X of the closest entry is used instead; if there
        // is still no entry, the result is an empty list.
        List<Entry> entries = dataSet.getEntriesForXValue(xVal);
        if(entries.size() == 0) {
            // Try to find closest x-value and take all entries for that x-value
            final Entry closest = dataSet.getEntryForXValue(xVal, Float.NaN, rounding);
            if(closest != null)
            {
                entries = dataSet.getEntriesForXValue(closest.getX());
            }
        }

        if(entries.size() == 0)
            return highlights;

        for (Entry e : entries) {
            // Converts the entry's values to screen pixels with the transformer for its data set's
            // axis, and these pixels anchor the bubble.
            MPPointD pixels = mChart.getTransformer(dataSet.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
            Highlight highlight = new Highlight(e.getX(), e.getY(), (float) pixels.x, (float) pixels.y, dataSetIndex, dataSet.getAxisDependency());
            highlights.add(highlight);
        }

        return highlights;
    }

}
