/*
 * Marker that, for one tapped entry, highlights the entry nearest that x value in every
 * highlight-enabled line data set and draws an enlarged dot, a filled rounded box with a pointer,
 * and a text label for each. refreshContent builds the highlights list through collectHighlights
 * and buildHighlights, then moves the tapped highlight to the end so it is drawn on top. draw
 * walks that list. For each item, updateBox must run before drawArrow and drawLabel because both
 * read the boxRect and arrowGravity it sets.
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
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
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

public class ClubChartMarker implements IMarker {

    private Paint textPaint;

    private Paint fillPaint;

    private Paint circlePaint;

    private Paint circleHolePaint;

    private Path arrowPath;

    private ClubDataChartView chartView;

    /**
     * Used both as the width of the pointer's base and as the vertical gap that updateBox leaves
     * between the point and the box.
     */
    private float arrowWidth;

    /**
     * Created on the first updateBox call and reused after that, so drawArrow and drawLabel may
     * only run after updateBox.
     */
    private RectF boxRect;

    /**
     * Always set by updateBox to one corner, a horizontal side combined with a vertical one;
     * drawArrow reads it to place the pointer.
     */
    private int arrowGravity;

    /**
     * The same list object is cleared and refilled by collectHighlights, so the list it returns is
     * this field.
     */
    private List<Highlight> highlights;

    private RectF roundRect;

    public ClubChartMarker(ClubDataChartView chartView) {
        this.chartView = chartView;
        initPaints();

    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Utils.convertDpToPixel(12f));

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);

        circleHolePaint = new Paint();
        circleHolePaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        arrowPath = new Path();
        roundRect = new RectF();

        arrowWidth = Utils.convertDpToPixel(8f);
        // 箭头初始位置在起始侧
        arrowGravity = Gravity.START;

        highlights = new ArrayList<>();
    }

    /**
     * Reassigned in draw from each highlight's data set before buildLabel runs, so buildLabel
     * gives the value in that data set's format.
     */
    ValueFormatter valueFormatter;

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
        // 收集所有的 highlight，高亮将会被收集
        highlights = collectHighlights(e.getX(), highlight.getX(), highlight.getY());
        // 用户可能点击了的某一个 highlight，该位置的高亮会覆盖其他的高亮
        // 该过程用于使点击的高亮在其他高亮之上，从而显示气泡等
        if (highlights != null && !highlights.isEmpty()) {
            // Defaults to 0 when no collected highlight equals the tapped one, and the last match
            // wins; with three highlights and a tap on index 0, the order becomes 1, 2, 0.
            int clickIndex = 0;
            for (int i = 0; i < highlights.size(); i++) {
                Highlight hl = highlights.get(i);
                if (highlight.equalTo(hl)) {
                    clickIndex = i;
                }
            }
            // Removing and appending puts the tapped highlight last, so its dot and box are
            // painted after and over the others.
            Highlight clickHl = highlights.remove(clickIndex);
            highlights.add(highlights.size(), clickHl);
        }
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Nothing is drawn until refreshContent has found at least one highlight.
        if (highlights == null || highlights.isEmpty()) {
            return;
        }
        for (Highlight highlight : highlights) {
            float xPos = highlight.getXPx();
            float yPos = highlight.getYPx();
            // The data set is looked up by index in the current line data, which assumes the data
            // has not changed since refreshContent collected the highlights.
            ILineDataSet dataSet = chartView.getLineData()
                    .getDataSetByIndex(highlight.getDataSetIndex());
            valueFormatter = dataSet.getValueFormatter();
            fillPaint.setColor(dataSet.getColor());
            // Highlights whose x/y no longer resolve to an entry are skipped rather than drawn at
            // a stale position.
            Entry entry = dataSet.getEntryForXValue(highlight.getX(), highlight.getY());
            if (entry == null) {
                continue;
            }
            String label = buildLabel(entry, highlight.getDataSetIndex());
            // 计算当前数据文本的气泡边界
            updateBox(label, xPos, yPos);
            // 绘制箭头
            drawArrow(canvas, xPos, yPos);
            // 绘制数据点圆圈
            drawCircles(canvas, xPos, yPos, dataSet);

            drawLabel(canvas, label, xPos, yPos);
        }
    }

    /**
     * Centers the text in boxRect; drawText takes a baseline, so top + (height + textHeight) / 2
     * puts the text's middle at the box's middle, e.g. top 100, height 40 and text height 16 give
     * a baseline of 128.
     */
    protected void drawLabel(Canvas canvas, String label, float xPos, float yPos) {
        int textHeight = Utils.calcTextHeight(textPaint, label);
        int textWidth = Utils.calcTextWidth(textPaint, label);
        float xOffset = boxRect.left + (boxRect.width() - textWidth) / 2;
        float yOffset = boxRect.top + (boxRect.height() + textHeight) / 2;
        canvas.drawText(label, xOffset, yOffset, textPaint);
    }

    /**
     * Radii are 1.5 times the data set's, so the highlighted dot is larger than the normal ones;
     * for example, radius 4 and hole 2 become 6 and 3.
     */
    protected void drawCircles(Canvas canvas, float posX, float posY, ILineDataSet dataSet) {
        float circleRadius = dataSet.getCircleRadius() * 1.5f;
        float circleHoleRadius = dataSet.getCircleHoleRadius() * 1.5f;
        // The hole is drawn only when it is enabled and its radius is strictly between 0 and the
        // outer radius.
        boolean drawCircleHole = dataSet.isDrawCircleHoleEnabled()
                && circleHoleRadius < circleRadius
                && circleHoleRadius > 0.f;

        circlePaint.setColor(dataSet.getColor());
        canvas.drawCircle(posX, posY, circleRadius, circlePaint);
        if (drawCircleHole) {
            circleHolePaint.setColor(dataSet.getCircleHoleColor());
            canvas.drawCircle(posX, posY, circleHoleRadius, circleHolePaint);
        }
    }

    /**
     * Runs the y value through valueFormatter, then wraps it in a string resource chosen by chart
     * type; any other type gets the bare formatted value.
     */
    private String buildLabel(Entry entry, int dataSetIndex) {
        String value = valueFormatter.getFormattedValue(entry.getY());
        Context context = chartView.getContext();
        switch (chartView.getChartType()) {
            // 活跃统计
            case ACTIVE:
                // 成员统计
            case MEMBERS:
                return context.getString(R.string.club_simple_news_statistic_people_value_fm, value);
            case PEOPLE_AVA_HOTS_PER_MONTH:
            case HOTS_PER_MONTH:
                // 热力统计
                return context.getString(R.string.club_simple_news_statistic_hots_value_fm, value);
            case CUPS_PER_MONTH:
                // 奖杯统计
                return context.getString(R.string.club_simple_news_statistic_cups_value_fm, value);
            case LOCAL_RANKING:
            case NATIONWIDE_RANKING:
                // 排行统计
                return context.getString(R.string.club_simple_news_statistic_rank_value_fm, value);
            default:
                return value;
        }
    }

    /**
     * Builds one path holding the pointer triangle, which runs from the point to two base points
     * on the box edge nearest the point, and the rounded box, then fills the path with the data
     * set's color.
     */
    protected void drawArrow(Canvas canvas, float posX, float posY) {
        float arrowWidth = this.arrowWidth;
        // 箭头相对边界的偏移量
        float offset = arrowWidth * 1.2f;
        float realOffsetX = 0;
        float realOffsetY = 0;
        float radius = Utils.convertDpToPixel(2);

        arrowPath.reset();
        // Layout direction 0 is left-to-right, so START resolves to LEFT and END to RIGHT.
        int horizontalGravity = GravityCompat.getAbsoluteGravity(arrowGravity, 0);
        horizontalGravity = horizontalGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int verticalGravity = arrowGravity & Gravity.VERTICAL_GRAVITY_MASK;

        // 箭头位置只有4种情况，分别是左上，右上，左下和右下
        switch (verticalGravity) {
            case Gravity.TOP:
                realOffsetY = boxRect.bottom;
                break;
            case Gravity.BOTTOM:
                realOffsetY = boxRect.top;
                break;
        }
        // A box to the left of the point gets its base near its right edge, inset by 1.2 times the
        // arrow width; with width 8 and right edge 200, the base spans 182.4 to 190.4.
        switch (horizontalGravity) {
            case Gravity.LEFT:
                realOffsetX = boxRect.right - offset - arrowWidth;
                break;
            case Gravity.RIGHT:
                realOffsetX = boxRect.left + offset;
                break;
        }
        arrowPath.moveTo(posX, posY);
        arrowPath.lineTo(realOffsetX, realOffsetY);
        arrowPath.moveTo(posX, posY);
        arrowPath.lineTo(realOffsetX + arrowWidth, realOffsetY);
        arrowPath.lineTo(realOffsetX, realOffsetY);
        roundRect.set(boxRect.left, boxRect.top, boxRect.right, boxRect.bottom);
        arrowPath.addRoundRect(roundRect, radius, radius, Path.Direction.CW);
        arrowPath.close();
        canvas.drawPath(arrowPath, fillPaint);
    }

    /**
     * Sizes the box to the text plus 20dp and 10dp padding and by default places it up and to the
     * left: right edge at posX, bottom one arrow width above posY. It flips to the right when the
     * left edge would be at or past x 0, and below the point when the top would be at or past y 0.
     * Example in pixels: box 80x26 at point (50,100) gives startX -30, so the box spans x 50 to
     * 130 and y 66 to 92, with END|TOP.
     */
    private void updateBox(String label, float posX, float posY) {
        final float MARGIN_HORIZONTAL = Utils.convertDpToPixel(20);
        final float MARGIN_VERTICAL = Utils.convertDpToPixel(10);
        float boxWidth = Utils.calcTextWidth(textPaint, label) + MARGIN_HORIZONTAL;
        float boxHeight = Utils.calcTextHeight(textPaint, label) + MARGIN_VERTICAL;
        float endX;
        float endY;
        float startX;
        float startY;
        startX = posX - boxWidth;
        startY = posY - boxHeight - arrowWidth;
        endX = startX + boxWidth;
        endY = startY + boxHeight;
        arrowGravity = Gravity.START | Gravity.TOP;

        // 当气泡到达顶部或者左侧时，由左上分别向右和向下平移一定距离
        if (startX <= 0 && startY <= 0) {
            startX = posX;
            endX = posX + boxWidth;
            startY = posY + arrowWidth;
            endY = startY + boxHeight;
            arrowGravity = Gravity.END | Gravity.BOTTOM;
        } else if (startX <= 0) {
            startX = posX;
            endX = posX + boxWidth;
            arrowGravity = Gravity.END | Gravity.TOP;
        } else if (startY <= 0) {
            startY = posY + arrowWidth;
            endY = startY + boxHeight;
            arrowGravity = Gravity.START | Gravity.BOTTOM;
        }
        if (boxRect == null) {
            boxRect = new RectF();
        }
        boxRect.set(startX, startY, endX, endY);
    }

    /**
     * 提取指定 X 坐标的的 {@link Highlight}
     */
    protected List<Highlight> collectHighlights(float xVal, float xPos, float yPos) {
        // Keeps only the first highlight that buildHighlights returns for each highlight-enabled
        // data set, so there is at most one highlight per data set.
        highlights.clear();

        ChartData chartData = chartView.getLineData();
        // With no line data the cleared, empty list is returned.
        if (chartData == null) {
            return highlights;
        }
        int dataSetCount = chartData.getDataSetCount();
        for (int i = 0; i < dataSetCount; i++) {
            IDataSet dataSet = chartData.getDataSetByIndex(i);
            if (!dataSet.isHighlightEnabled()) {
                continue;
            }

            List<Highlight> hls = buildHighlights(dataSet, i, xVal, DataSet.Rounding.CLOSEST);
            if (!hls.isEmpty()) {
                highlights.add(hls.get(0));
            }

        }
        return highlights;
    }

    /**
     * Builds a fresh local list, which shadows the field. It takes the entries at exactly xVal, or
     * when there are none, all entries at the x of the nearest entry. Each entry's pixel position
     * comes from the transformer for the set's axis.
     */
    protected List<Highlight> buildHighlights(IDataSet set, int dataSetIndex, float xVal, DataSet.Rounding rounding) {
        List<Highlight> highlights = new ArrayList<>();

        //noinspection unchecked
        List<Entry> entries = set.getEntriesForXValue(xVal);
        if (entries.size() == 0) {
            // Try to find closest x-value and take all entries for that x-value
            final Entry closest = set.getEntryForXValue(xVal, Float.NaN, rounding);
            if (closest != null) {
                entries = set.getEntriesForXValue(closest.getX());
            }
        }

        // An empty set, or no entry near xVal, yields an empty list.
        if (entries.size() == 0) {
            return highlights;
        }

        for (Entry e : entries) {
            MPPointD pixels = chartView.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY());

            Highlight highlight = new Highlight(e.getX(), e.getY(),
                    (float) pixels.x, (float) pixels.y, dataSetIndex, set.getAxisDependency());
            highlights.add(highlight);
        }

        return highlights;
    }

}
