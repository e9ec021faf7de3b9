/*
 * Draws a route's altitude profile as a single blue filled line whose x range is the route
 * distance. setDorrorixPoints snaps the sampled minimum and maximum altitude to a coarse grid and
 * sets up the axes through the overridden initChartView. It then attaches the caller's selection
 * listener and charts the sampled distances against the sampled points. The override switches on
 * the left axis line and labels and enables touch, drag and highlighting by tap or drag, so the
 * listener can receive selected values.
 */
package im.xingzhe.chart.line;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chart.sample.result.i.IDorrorixPointSampleResult;
import im.xingzhe.model.database.IDorrorixPoint;

/**
 * ======================================
 * <p>
 * 路书页面-海拔数据图表
 * <p>
 * ======================================
 */
public class RouteAltitudeChartView extends BaseSingleLineChartView<IDorrorixPoint> {

    public RouteAltitudeChartView(Context context) {
        super(context);
    }

    public RouteAltitudeChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteAltitudeChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public RouteAltitudeChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.workout_chart_axis_altitude);
    }

    @Override
    protected float getValue(IDorrorixPoint point) {
        return (float) point.getAltitude();
    }

    @Override
    protected IDorrorixPoint setValue(IDorrorixPoint trackPoint, double db) {
        // The method ignores both arguments and returns null; chart values are never written back
        // to route points here.
        return null;
    }

    @Override
    protected Drawable getFillDrawable() {
        return ContextCompat.getDrawable(App.getContext(), R.drawable.fade_blue);
    }

    @Override
    protected int getDataSetColor() {
        return getResources().getColor(R.color.history_chart_blue_color);
    }

    @Override
    protected int getDashLineColor() {
        return getColor(R.color.history_chart_dash_line);
    }

    @Override
    protected int getTextColor() {
        return getResources().getColor(R.color.history_chart_blue_color);
    }

    @Override
    protected int getFillColor() {
        return getResources().getColor(R.color.history_chart_blue_color);
    }

    @Override
    protected int getHighLightColor() {
        return getResources().getColor(R.color.history_chart_red_color);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.altitude_line_chart_view, this);
        // Only the chart is bound; this view keeps no summary text views.
        lineChart = (LineChart) findViewById(R.id.altitudeChart);
    }

    public void setDorrorixPoints(double routeDistance, IDorrorixPointSampleResult sampleResult, OnChartValueSelectedListener valueSelectedListener) {
        setXData(routeDistance, 1);
        // Integer arithmetic floors the minimum to a multiple of 5 at least 5 below the truncated
        // value. For example, 123.7 gives (123 - 5) / 5 * 5 = 115.
        double min = ((int)sampleResult.getMinAltitude() - 5) / 5 * 5;
        // The span above min is rounded up in whole steps of 15 and always leaves headroom. With
        // max 300.2, (int) 185.2 = 185, (185 + 15) / 15 = 13, and 13 * 15 = 195, so max = 115 +
        // 195 = 310.
        double max = min + (((int)(sampleResult.getMaxAltitude() - min) + 15) / 15) * 15;
        // A reference value of 0 is passed in place of an average.
        initChartView((float) min, (float) max, 0);
        lineChart.setOnChartValueSelectedListener(valueSelectedListener);
        // Sampled distances become the x values and each sampled point supplies its y value
        // through getValue.
        setChartData(sampleResult.getSampledDistance(), sampleResult.getSampleDataSource(), true);
    }

    @Override
    public void initChartView(Float minAltitude, Float maxAltitude, float avgAltitude) {
        super.initChartView(minAltitude, maxAltitude, avgAltitude);
        getLeftYAxis().setDrawAxisLine(true);
        // Forces exactly four labels spanning the axis range.
        getLeftYAxis().setLabelCount(4, true);
        getLeftYAxis().setDrawLabels(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
    }
}
