/*
 * Draws an altitude profile of a sampled route as two line series on one chart, split at the
 * sample index that sampleResult.getUserInlushuLocation returns for the user's location.
 * setDorrorixPoints is the entry point. It reads the altitude range, sets the x range through the
 * parent, and pads the range to round numbers. It then calls initLineChartView to style the axes
 * with that range and setChartData to build the series. minAltitude and maxAltitude are shared by
 * these steps, so the axis setup must run after they are padded.
 */
package im.xingzhe.chart.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.model.database.IDorrorixPoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SportMapAltitudeChartView extends BaseLineChartView<IDorrorixPoint> {

    /**
     * Lower and upper y-axis bounds, in the same units as point altitudes, filled in by
     * setDorrorixPoints; a value of zero leaves that bound to the chart.
     */
    private double minAltitude;
    private double maxAltitude;

    public SportMapAltitudeChartView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The chart comes from this inflated layout, so the lookup on the next line depends on the
        // inflate running first.
        LayoutInflater.from(context).inflate(R.layout.altitude_line_chart_view, this);
        lineChart = findViewById(R.id.altitudeChart);
        setBackgroundResource(R.drawable.bottom_menu_container_bg);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void initLineChartView() {
        super.initLineChartView();
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        YAxis axisLeft = lineChart.getAxisLeft();
        // A bound of exactly zero is treated as unset and the chart picks its own limit.
        if (minAltitude != 0) {
            axisLeft.setAxisMinimum((float) minAltitude);
        }
        if (maxAltitude != 0) {
            axisLeft.setAxisMaximum((float) maxAltitude);
        }
        axisLeft.setTextColor(getResources().getColor(R.color.history_chart_blue_color));//设置坐标颜色
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawZeroLine(false);
        axisLeft.setDrawAxisLine(true);
        axisLeft.setDrawLabels(true);
        // Forcing 4 labels spreads them evenly from the axis minimum to the maximum instead of at
        // rounded steps.
        axisLeft.setLabelCount(4, true);
        axisLeft.enableGridDashedLine(10f, 10f, 0f);

        axisLeft.setGridColor(getColor(getLeftGridColor()));
        axisLeft.setValueFormatter(mValueFormatter);

        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis is shown; setChartData binds both series to it.
        rightAxis.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);

        xAxis.setLabelCount(6, true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    public SportMapAltitudeChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SportMapAltitudeChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds both series from parallel lists, where distanceList.get(i) is the x distance for
     * samplePointList.get(i) and userInDorrorixPointsIndex is the split point.
     */
    public void setChartData(int userInDorrorixPointsIndex, List<Double> distanceList, List<IDorrorixPoint> samplePointList) {
        if (samplePointList == null || samplePointList.size() == 0) {
            return;
        }

        // Returns without touching the chart when the distance list is null or its length differs
        // from the point list.
        if (distanceList == null || samplePointList.size() != distanceList.size()) {
            return;
        }

        // The last distance sets the x scale; a zero value would divide by zero below, so the
        // method returns instead.
        double endSampleDistance = distanceList.get(distanceList.size() - 1);
        if (endSampleDistance == 0) {
            return;
        }

        ArrayList<Entry> goValues = new ArrayList<>();
        ArrayList<Entry> backValues = new ArrayList<>();

        // Factor that maps distance onto the x range xTotalValue: with xTotalValue 100 and a last
        // distance of 25000, a distance of 5000 lands at x = 20.
        double distanceDiff = xTotalValue / endSampleDistance;

        // Go series covers indices 0 through the split index inclusive; it stays empty when the
        // split index is 0, so the whole route then falls into the back series.
        for (int i = 0; userInDorrorixPointsIndex != 0 && i <= userInDorrorixPointsIndex && i < samplePointList.size(); i++) {
            IDorrorixPoint point = samplePointList.get(i);
            // An altitude equal to maxAltitude keeps one decimal, half-up, so 205.25 becomes
            // 205.3; any other altitude is cast to int, so 123.7 plots as 123.
            if (point.getAltitude() == maxAltitude) {
                BigDecimal bg = new BigDecimal(maxAltitude);
                bg = bg.setScale(1, BigDecimal.ROUND_HALF_UP);
                goValues.add(new Entry((float) (distanceList.get(i) * distanceDiff), bg.floatValue(), point));
            } else {
                goValues.add(new Entry((float) (distanceList.get(i) * distanceDiff), (int) point.getAltitude(), point));
            }
        }

        // Back series starts at the split index itself, so both series share that point and the
        // two lines join without a gap.
        for (int i = userInDorrorixPointsIndex; i < samplePointList.size(); i++) {
            IDorrorixPoint point = samplePointList.get(i);
            if (point.getAltitude() == maxAltitude) {
                BigDecimal bg = new BigDecimal(maxAltitude);
                bg = bg.setScale(1, BigDecimal.ROUND_HALF_UP);
                backValues.add(new Entry((float) (distanceList.get(i) * distanceDiff), bg.floatValue(), point));
            } else {
                backValues.add(new Entry((float) (distanceList.get(i) * distanceDiff), (int) point.getAltitude(), point));
            }
        }

        setXvalStr();

        LineDataSet goLineDataSet = new LineDataSet(goValues, getResources().getString(R.string.workout_chart_axis_altitude));
        LineDataSet backLineDataSet = new LineDataSet(backValues, getResources().getString(R.string.workout_chart_axis_altitude));
        LineDataSet[] iLineDataSets = new LineDataSet[2];
        iLineDataSets[0] = goLineDataSet;
        iLineDataSets[1] = backLineDataSet;

        goLineDataSet.setColor(App.getContext().getResources().getColor(R.color.history_chart_blue_color));
        goLineDataSet.setDrawCircles(false);
        goLineDataSet.setDrawValues(false);
        goLineDataSet.setLineWidth(1f);
        // Only the go part is filled, down to the chart's minimum y value, using a fading
        // drawable.
        goLineDataSet.setDrawFilled(true);
        goLineDataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return dataProvider.getYChartMin();
            }
        });
        goLineDataSet.setFillDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.fade_blue));
        goLineDataSet.setHighLightColor(App.getContext().getResources().getColor(R.color.history_chart_red_color));
        goLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);



        backLineDataSet.setColor(App.getContext().getResources().getColor(R.color.history_chart_blue_color));
        backLineDataSet.setDrawCircles(false);
        backLineDataSet.setDrawValues(false);
        backLineDataSet.setLineWidth(1f);
        // The rest of the route is drawn as a bare line in the same colour.
        backLineDataSet.setDrawFilled(false);
        backLineDataSet.setHighLightColor(App.getContext().getResources().getColor(R.color.history_chart_red_color));
        backLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);


        // Index 0 holds the go series and index 1 the back series.
        setLineChartData(iLineDataSets);
    }

    /**
     * Order matters here: the raw range is read, setXData runs, and only then is the range padded
     * before initLineChartView applies it.
     */
    public void setDorrorixPoints(double endSampleDistance, LatLng userInlushuLocation, ISportMapPointSampleResult sampleResult, OnChartValueSelectedListener lister) {
        this.minAltitude = sampleResult.getMinAltitude();
        this.maxAltitude = sampleResult.getMaxAltitude();
        setXData(endSampleDistance, 1);
        // Rounds the minimum down to a multiple of 5 with one step of extra margin: 123.4 gives
        // (123 - 5) / 5 * 5 = 115.
        this.minAltitude = (((int)minAltitude - 5) / 5) * 5;
        // Rounds the span above the new minimum up to the next multiple of 15: with max 200 and
        // min 115, (85 + 15) / 15 * 15 = 90, so the top becomes 205.
        this.maxAltitude = (((int) (maxAltitude - minAltitude) + 15) / 15) * 15 + minAltitude;
        lineChart.setOnChartValueSelectedListener(lister);
        initLineChartView();
        setChartData(sampleResult.getUserInlushuLocation(userInlushuLocation), sampleResult.getSampledDistance(),  sampleResult.getSampleDataSource());
    }
}
