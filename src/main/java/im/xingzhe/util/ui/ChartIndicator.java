/*
 * Moves a floating label and vertical line across a line chart to follow the time the user slides
 * to, showing the value of the track point at that time for the current section. attach stores the
 * points and their first and last times and must come before updateTime, which returns null until
 * then. updateTime finds the point index with a guessed-then-walked search, sets the text and
 * shifts the container to that entry's pixel x. onSectionChanged only refreshes the text for the
 * last time given.
 */
package im.xingzhe.util.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;

public class ChartIndicator extends SegmentCompare {

    private ViewGroup container;
    private TextView infoText;
    private View lineView;
    private LineChart lineChart;
    private ViewPortHandler viewPortHandler;
    private int index;
    private ITrackPoint[] points;

    private long startTime;
    private long endTime;

    private long curTime;

    public ChartIndicator(ViewGroup container, LineChart lineChart, int indicatorIndex) {
        this.container = container;

        infoText = (TextView) container.findViewById(R.id.chart_indicator_text);
        lineView = container.findViewById(R.id.chart_indicator_line);
        this.lineChart = lineChart;
        this.viewPortHandler = lineChart.getViewPortHandler();
        this.index = indicatorIndex;

        // indicatorIndex picks this indicator's colour from the inherited colors array, so it has
        // to lie within that array.
        infoText.setBackgroundColor(colors[indicatorIndex]);
        lineView.setBackgroundColor(colors[indicatorIndex]);
    }

    @Override
    protected void onSectionChanged(int newSection) {
        int index;
        ITrackPoint point;
        if (points != null && points.length >= 2){
            index = searchPointIndex(curTime);
            point = points[index];
            infoText.setText(getFormatSectionValue(currentSection, point));
        }
    }

    public void attach(ITrackPoint[] points) {
        // Fewer than two points hides the indicator and keeps any points stored before; otherwise
        // it starts at the first point, since time 0 means startTime.
        if (points != null && points.length >= 2) {
            this.points = points;
            container.setVisibility(View.VISIBLE);
            startTime = points[0].getTime();
            endTime = points[points.length - 1].getTime();
            updateTime(0);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * 根据用户滑动的时间点更新文字和指示器的位置
     * @param time
     * @return 滑动的时间点对应的TrackPoint,  以方便外部的对位置感兴趣的组件，例如地图上的标记点更新
     */
    public ITrackPoint updateTime(long time) {
        // time is an offset from the first point in the same unit as getTime, not an absolute
        // timestamp.
        if (points == null) return null;
        curTime = time;

        int pointIndex = searchPointIndex(time);
        ITrackPoint point = points[pointIndex];
        infoText.setText(getFormatSectionValue(currentSection, point));

        moveTo(pointIndex);
        return point;
    }

    private void moveTo(int pointIndex) {
        // The data set at index + 1 is read, so indicator 0 follows the chart's second data set; a
        // missing set or too few entries leaves the view where it is.
        ILineDataSet dataSet = lineChart.getLineData().getDataSetByIndex(index + 1);
        if (dataSet == null || dataSet.getEntryCount() <= pointIndex) {
            return;
        }
        Entry entry = dataSet.getEntryForIndex(pointIndex);
        Transformer transformer = lineChart.getTransformer(dataSet.getAxisDependency());
        float[] pts = new float[] { entry.getX(), 0 };
        transformer.pointValuesToPixel(pts);
        float xOfLine = pts[0];

        // An x outside the content area is clamped to its left or right edge so the line stays
        // over the plotted area.
        if (!viewPortHandler.isInBoundsLeft(xOfLine)) {
            xOfLine = viewPortHandler.contentLeft();
        }

        if (!viewPortHandler.isInBoundsRight(xOfLine)) {
            xOfLine = viewPortHandler.contentRight();
        }

        // Subtracting half the container width centres it on the line's x; the bottom padding is
        // set to the chart's bottom offset.
        float translateX = xOfLine - container.getWidth() / 2;
        container.setTranslationX(translateX);
        container.setPadding(container.getPaddingLeft(), container.getPaddingTop(),
                container.getPaddingRight(), (int) viewPortHandler.offsetBottom());
    }

    /**
     *
     * @param time  用户滑过的时间点
     * @return 在points数组中的索引
     */
    private int searchPointIndex(long time) {

        int count = points.length;
        int index = 0;
        int searchDirection = 0;    // 0: indeterminate, 1: ↓ , -1: ↑

        // The first guess assumes evenly spaced times and clamps proportions above 1 to the last
        // index: with times 0, 10, 20, 30, 40 and time 25 the guess is (int)(4 × 0.625) = 2.
        float proportion = 1.0F * time / (endTime - startTime);
        int assumeIndex = (int) ((count - 1) * (proportion > 1.0f ? 1 : proportion));

        ITrackPoint preTp, tp;
        long ptTime;
        // From the guess the loop steps one index at a time, in the direction fixed by its first
        // move, until points[i-1] < target <= points[i]; in the example index 2 holds 10 and 20,
        // so it steps to 3 (20 < 25 <= 30). A guess of 0 skips the loop and returns 0.
        while (assumeIndex > 0 && assumeIndex < count) {
            preTp = points[assumeIndex - 1];
            tp = points[assumeIndex];
            ptTime = startTime + time;
            if (preTp.getTime() < ptTime && ptTime <= tp.getTime()) {
                index = assumeIndex;
                break;
            }

            // 时间点恰好落在前一个点上
            if (preTp.getTime() == ptTime) {
                index = assumeIndex - 1;
                break;
            }

            if (preTp.getTime() > ptTime) {

                // Reaching the first or last point returns that end index instead of stepping out
                // of the array.
                if (assumeIndex - 1 <= 0) {
                    index = assumeIndex - 1;
                    break;
                }

                if (searchDirection == 0) {
                    searchDirection = -1;
                }

            } else if(tp.getTime() < ptTime) {
                if (assumeIndex + 1 >= count) {
                    index = assumeIndex;
                    break;
                }

                if (searchDirection == 0) {
                    searchDirection = 1;
                }
            }

            assumeIndex = assumeIndex + searchDirection;
        }

        return index;
    }

}
