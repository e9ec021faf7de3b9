/*
 * Draws one filled line whose colour, fill, title and per-point y value come from abstract methods
 * that a subclass supplies. initLineChart styles the axes. setChartData then turns each point into
 * an entry whose x is its distance scaled to the total from setData, and passes a styled data set
 * to setLineChartData.
 */
package im.xingzhe.view.line;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 只有一条线的LineChartView
 */

abstract class BaseSingleLineChartView<T> extends BaseChartView {

    public BaseSingleLineChartView(Context context) {
        super(context);
    }

    public BaseSingleLineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSingleLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null bound leaves that end of the y axis to the chart's automatic range.
     */
    protected void initLineChart(Float yMin, Float yMax) {
        initLineChartView();

        YAxis leftYAxis = lineChart.getAxisLeft();
        if (yMin != null) {
            leftYAxis.setAxisMinimum(yMin);
        }
        if (yMax != null) {
            leftYAxis.setAxisMaximum(yMax);
        }
        leftYAxis.setTextColor(getPrimaryColor());
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawZeroLine(false);
        // Dashed grid lines with segments of length 1, gaps of length 2 and a phase of 0.
        leftYAxis.enableGridDashedLine(1f, 2f, 0f);
        // Forces exactly six evenly spaced labels.
        leftYAxis.setLabelCount(6, true);
        leftYAxis.setValueFormatter(mValueFormatter);

        // hide righty
        lineChart.getAxisRight().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(6, true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Synchronized on this view, so two calls cannot build data sets at the same time.
     */
    synchronized protected void setChartData(List<Float> distances, List<? extends T> point) {
        // Both lists must be non-empty and the same length, because entry i pairs distances[i]
        // with point[i]; otherwise nothing is drawn.
        if (point == null || point.size() == 0 || distances == null || distances.size() == 0 || point.size() != distances.size()) {
            return;
        }
        float totalDistance = distances.get(distances.size() - 1).floatValue();
        // The last distance serves as the total and is divided by below, so a zero total stops
        // here.
        if (totalDistance == 0f) {
            return;
        }
        List<Entry> entries = new ArrayList<>();
        // Maps distances onto xTotalValue. For example, distances 0, 500 and 1000 with a total of
        // 2000 give x values 0, 1000 and 2000. In duration mode the same ratio spreads them over
        // seconds.
        float xRatio = xTotalValue / totalDistance;
        for (int i = 0; i < point.size(); i++) {
            float power = getValue(point.get(i));
            Entry entry =  new Entry(distances.get(i).floatValue() * xRatio, power);
            entries.add(entry);
        }
        setupXAxisValFormatter();
        LineDataSet set = new LineDataSet(entries, getTitle());
        int primaryColor = getPrimaryColor();
        set.setColor(primaryColor);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setLineWidth(1f);
        set.setDrawFilled(true);
        set.setFillFormatter(mFillFormatter);
        set.setFillDrawable(getFillDrawable());
        set.setHighLightColor(primaryColor);
        setLineChartData(set);
    }

    protected abstract String getTitle();

    @ColorInt
    protected abstract int getPrimaryColor();

    protected abstract Drawable getFillDrawable();

    protected abstract float getValue(T t);

}
