/*
 * Draws a workout's power samples as a single orange filled line chart, with maximum and average
 * power labels and a tag view whose visibility depends on the power source. initView binds the
 * tag, both labels and the chart from the inflated layout, and both entry points rely on it having
 * run. setPointData takes track points and passes them through analyzePointZeroValue before
 * charting. setPointDataDirect takes values and x positions already extracted as floats and always
 * hides the tag. Both entry points fix the y minimum at 0, leave the maximum null and pass the
 * formatted average power as the reference value.
 */
package im.xingzhe.chart.line;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.view.FontTextView;

import java.util.List;

/**
 * 详情-功率Chart
 */
public class PowerChartView extends BaseSingleLineChartView<ITrackPoint> {

    protected TextView powerTagView;
    protected FontTextView maxPowerView;
    protected FontTextView avgPowerView;

    public PowerChartView(Context context) {
        super(context);
    }

    public PowerChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public PowerChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.workout_chart_axis_power);
    }

    @Override
    protected int getDataSetColor() {
        return getColor(R.color.transparent);
    }

    @Override
    protected float getValue(ITrackPoint point) {
        return (float) point.getPower();
    }

    @Override
    protected ITrackPoint setValue(ITrackPoint trackPoint, double db) {
        // Stores the double unchanged, whereas the heart-rate chart truncates to int.
        trackPoint.setPower(db);
        return trackPoint;
    }

    @Override
    protected int getDashLineColor() {
        return getColor(R.color.history_chart_power_dash_line);
    }

    @Override
    protected int getTextColor() {
        return getColor(R.color.grey_999999);
    }

    @Override
    protected int getFillColor() {
        return getColor(R.color.global_orange_light_color);
    }

    @Override
    protected Drawable getFillDrawable() {
        return ContextCompat.getDrawable(context, R.drawable.fade_orange);
    }

    @Override
    protected int getHighLightColor() {
        return getColor(R.color.global_orange_light_color);
    }

    protected int getLayoutId() {
        return R.layout.power_line_chart_view;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        powerTagView = (TextView) findViewById(R.id.power_tag);
        maxPowerView = (FontTextView) findViewById(R.id.maxPowerView);
        avgPowerView = (FontTextView) findViewById(R.id.avgPowerView);
        lineChart = (LineChart) findViewById(R.id.powerChart);
    }

    public void setPointData(IWorkout workout, double maxPower, double avgPower, double xTotalValue, int xType, List<ITrackPoint> samplePointList, List<Double> xDataList) {
        this.setXData(xTotalValue, xType);
        // -------- 采样数据 ----------//
        setYLeftType(10);
        // Estimated power hides the tag; any other source shows it with the power title.
        if (workout.getPowerSource() == Workout.POWER_SOURCE_EST) {
            powerTagView.setVisibility(View.GONE);
        } else {
            powerTagView.setVisibility(View.VISIBLE);
            powerTagView.setText(R.string.workout_chart_title_power);
        }
        // The maximum and average come from the parameters, not from the workout object, so the
        // caller decides which figures appear.
        maxPowerView.setText(decimalFormat.format(maxPower));
        avgPowerView.setText(decimalFormat.format(avgPower));
        // The average is formatted and parsed back, so the reference value keeps only the
        // precision decimalFormat produces.
        this.initChartView(0F, null, Float.parseFloat(decimalFormat.format(avgPower)));
        setChartData(xDataList, analyzePointZeroValue(samplePointList), false);
    }

    public void setPointDataDirect(double maxPower, double avgPower, double xTotalValue, int xType, List<Float> samplePointList, List<Float> xDataList) {
        this.setXData(xTotalValue, xType);
        // -------- 采样数据 ----------//
        setYLeftType(10);
        // The raw float data carries no workout and so no power source, which is why the tag is
        // always hidden here.
        powerTagView.setVisibility(View.GONE);
        maxPowerView.setText(decimalFormat.format(maxPower));
        avgPowerView.setText(decimalFormat.format(avgPower));
        this.initChartView(0F, null, Float.parseFloat(decimalFormat.format(avgPower)));
        // The float lists go straight to setChartDataDirect, skipping the zero-value pass that
        // setPointData applies.
        setChartDataDirect(xDataList, samplePointList, false);
    }
}
