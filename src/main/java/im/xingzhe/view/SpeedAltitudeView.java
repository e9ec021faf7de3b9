/*
 * Plots a workout's altitude and speed against distance on one line chart with two Y axes, built
 * on BaseChartView. One of the two initData overloads supplies summary figures. Through setupViews
 * and initlineChart, these fill the maximum labels and size the left (altitude) and right (speed)
 * axes. Track points come in through setPointData, which maps each point's distance onto the x
 * range and hands two entry lists to refreshCharView. Speeds are kept in metres per second and
 * multiplied by 3.6 into km/h only when labelled or plotted. Both data methods are synchronized on
 * the view, so two loads never run at once.
 */
package im.xingzhe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.WorkoutExtraInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 独立的速度海拔图表
 */
@Deprecated
public class SpeedAltitudeView extends BaseChartView {

    // 图表左侧 Y 轴值为海拔，右侧 Y 轴值为速度，x轴值为距离

    private FontTextView maxAltitudeView;
    private FontTextView maxSpeedView;

    // 海拔最大值、最小值
    private double maxAltitude;
    private double minAltitude;

    // 速度最大值、平均值
    private double maxSpeed;
    private double avgSpeed;

    /**
     * Formats the maximum speed label with exactly two decimals, e.g. 45 becomes "45.00".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.00");

    public SpeedAltitudeView(Context context) {
        super(context);
        initView(context);
    }

    public SpeedAltitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeedAltitudeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public SpeedAltitudeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.speed_altitude_layout, this);
        this.setOrientation(LinearLayout.VERTICAL);
        lineChart =(LineChart)findViewById(R.id.altitudeChart);
        maxAltitudeView = (FontTextView) findViewById(R.id.maxAltitudeView);
        maxSpeedView = (FontTextView) findViewById(R.id.maxSpeedView);
    }

    @Override
    protected double getValue(ITrackPoint point) {
        // This view reads altitude and speed straight from each point in setSpeedAltitudeData, and
        // this single-value hook returns 0.
        return 0;
    }

    @Override
    protected ITrackPoint setValue(ITrackPoint point, double value) {
        return null;
    }

    @Override
    public void setPointData(List<ITrackPoint> points, List<Double> xVals) {
        // The arguments are swapped into the (distances, points) order that setSpeedAltitudeData
        // expects; xVals must hold one cumulative distance per point.
        setSpeedAltitudeData(xVals, points);
    }

    public void initData(IWorkout workout, WorkoutExtraInfo extraInfo) {
        // These fields must be set before setupViews runs, because it reads all four of them.
        maxAltitude = extraInfo.getMaxAltitude();
        minAltitude = extraInfo.getMinAltitude();
        setData(workout.getDistance(), workout.getDuration());

        // 最大速度取 workout 与 extraInfo 中的较大者
        maxSpeed = workout.getMaxSpeed() > extraInfo.getMaxSpeed() ? workout.getMaxSpeed() : extraInfo.getMaxSpeed();
        // Average speed is distance over duration, e.g. 30000 m in 5000 s gives 6 m/s, which is
        // later shown as 21.6 km/h.
        avgSpeed = workout.getDistance()/workout.getDuration();
        setupViews();
    }

    /**
     * For callers that already hold the summary values; speeds must be in metres per second
     * because setupViews multiplies them by 3.6, and setData receives a duration of 0.
     */
    public void initData(double maxAltitude, double minAltitude, double maxSpeed, double avgSpeed, double distance) {
        this.maxAltitude = maxAltitude;
        this.minAltitude = minAltitude;
        this.maxSpeed = maxSpeed;
        this.avgSpeed = avgSpeed;

        setData(distance, 0);
        setupViews();
    }

    private void setupViews() {
        // The cast truncates, so 187.9 m shows as 187.
        maxAltitudeView.setText(String.valueOf((int) maxAltitude));

        String maxSpeedStr = decimalFormat2.format(maxSpeed * 3.6);
        maxSpeedView.setText(maxSpeedStr);

        initlineChart((float) maxAltitude, (float) minAltitude, (float) (maxSpeed * 3.6), (float) (avgSpeed * 3.6));
    }

    /**
     * 初始化图表
     *
     * @param maxAltitude 海拔最大值
     * @param minAltitude 海拔最小值
     * @param maxSpeed 速度最大值
     * @param avgSpeed 速度平均值
     */
    private void initlineChart(float maxAltitude, float minAltitude, float maxSpeed, float avgSpeed) {

        float minY = 0f, maxY = 0f;

        // left-altitude
        if (maxAltitude < 50.0f){
            // The lower bound is the minimum altitude minus 5, cut to a multiple of 5 by integer
            // division, e.g. 123 gives (118/5)*5 = 115; division truncates toward zero, so -3
            // gives -5.
            minY = ((int)minAltitude-5)/5*5;
            // Low tracks still get a span reaching at least 50: a minimum of 10 gives minY 5 and
            // maxY 5 + ((45+15)/15)*15 = 65.
            maxY = minY + (((int)(50.0f - minY) + 15)/15)*15;
        } else {
            minY = ((int)minAltitude-5)/5*5;
            // The span above minY is raised to the next multiple of 15 strictly above it: a max of
            // 187 over minY 115 gives 72, (72+15)/15*15 = 75, so maxY is 190.
            maxY = minY + (((int)(maxAltitude-minY) + 15)/15)*15;
        }

        YAxis yAxisLeft = lineChart.getAxisLeft();
        // Pads both ends by 5% of the span, e.g. 115..190 becomes 111.25..193.75.
        float offset = (maxY - minY) * 0.05f;
        yAxisLeft.setAxisMaximum(maxY + offset);
        yAxisLeft.setAxisMinimum(minY - offset);
        yAxisLeft.setTextColor(getColor(R.color.history_chart_grey_color));
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawZeroLine(false);
        yAxisLeft.enableGridDashedLine(1f, 2f, 0);
        // Six forced labels split the padded range into five equal steps.
        yAxisLeft.setLabelCount(6, true);
        yAxisLeft.setValueFormatter(mValueFormatter);

        // right-speed
        YAxis yAxisRight = lineChart.getAxisRight();
        // The speed axis starts at 0 and tops out 10% above the maximum in km/h, e.g. 45 km/h
        // gives 49.5.
        yAxisRight.setAxisMaximum(maxSpeed * 1.10f);
        yAxisRight.setAxisMinimum(0f);
        yAxisRight.setTextColor(getColor(R.color.history_chart_blue_color));
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setDrawZeroLine(false);
        yAxisRight.setLabelCount(6, true);
        yAxisRight.setValueFormatter(mValueFormatter);

        // 平均速度提示线
        LimitLine ll = new LimitLine(avgSpeed, "");
        // This dashed line marks the average speed in km/h on the right axis and is drawn behind
        // the data.
        ll.setLineWidth(0.6f);
        ll.setLineColor(getColor(R.color.history_chart_blue_color));
        ll.enableDashedLine(8f,6f,0f);
        yAxisRight.addLimitLine(ll);
        yAxisRight.setDrawLimitLinesBehindData(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelCount(7, true);

        initLineChartView();
    }

    private synchronized void setSpeedAltitudeData(List<Double> pointDistances, List<ITrackPoint> points) {

        // Nothing is drawn unless both lists are non-null, non-empty and the same length, since
        // each distance is paired by index with a point.
        if (points == null || points.size() == 0 || pointDistances == null || points.size() != pointDistances.size()) {
            return;
        }
        // 总距离
        double totalDistance = pointDistances.get(pointDistances.size() - 1);
        // The last distance is taken as the total, so distances must be cumulative; a zero total
        // would make the scale below a division by zero, so the method returns early.
        if (totalDistance == 0) {
            return;
        }
        // The ruler scales each distance onto the chart's x range, e.g. with xTotalValue 1000 and
        // a 25000 m total, a point at 12500 m lands at x = 500.
        ArrayList<Entry> altitudeValues = new ArrayList<Entry>();
        ArrayList<Entry> speedValues = new ArrayList<Entry>();

        /* 距离和图表x轴坐标比例尺 */
        double ruler = xTotalValue / totalDistance;

        // Altitude
        for (int i = 0; i < points.size(); i++) {
            // Altitude is truncated to whole metres.
            int v = (int) points.get(i).getAltitude();
            /** x坐标为每个点的距离换算值,
             * v为每个点所对应的y坐标(高度)
             */
            Entry value1 = new Entry((float) (pointDistances.get(i) * ruler), v);
            altitudeValues.add(value1);

            // speed
            double speed = points.get(i).getSpeed() * 3.6;
            // Speed in km/h is rounded half up to one decimal, e.g. 4.15 m/s is 14.94 km/h and
            // becomes 14.9.
            BigDecimal BDspeed  = new BigDecimal(speed);
            BDspeed = BDspeed.setScale(1, BigDecimal.ROUND_HALF_UP);
            // Both entries share the same x, so the two lines stay aligned point by point.
            Entry value2 = new Entry((float) (pointDistances.get(i) * ruler), BDspeed.floatValue());
            speedValues.add(value2);
        }
        setXvalsStr();

        refreshCharView(altitudeValues, speedValues);
    }

    /**
     * 刷新图表显示
     *
     * @param altitudeValues
     * @param speedValues
     */
    public synchronized void refreshCharView(ArrayList<Entry> altitudeValues, ArrayList<Entry> speedValues) {
        // The resource lookups below need a context, so nothing happens when it is null.
        if (context == null)
            return;

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(altitudeValues, getString(R.string.workout_chart_axis_altitude));
        // 线型设置
        set1.setColor(getColor(R.color.history_chart_grey_color));
        // 不画圆
        set1.setDrawCircles(false);
        // 不画点的值
        set1.setDrawValues(false);
        // 线的大小
        set1.setLineWidth(1.0f);
        // 画线的填充区
        set1.setDrawFilled(true);
        // 填充格式
        set1.setFillFormatter(mFillFormatter);
        // 设置传感数据区域阴影（根据手机版本选择适配）-s
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Before API 18 the area under the altitude line gets a flat grey fill at alpha 65 of
            // 255; newer versions use the fade_grey drawable.
            set1.setFillColor(getColor(R.color.history_chart_grey_color));
            set1.setFillAlpha(65);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_grey);
            set1.setFillDrawable(drawable);
        }
        // 设置传感数据区域阴影（根据手机版本选择适配）-e

        // 点击时候，高亮显示的颜色
        set1.setHighLightColor(getColor(R.color.history_chart_grey_color));
        // 左边坐标轴，就是显示数据的那个Y轴
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);


        // The speed line is thicker (1.4 vs 1.0), has no fill, and follows the right axis, whose
        // range initlineChart set in km/h.
        LineDataSet set2 = new LineDataSet(speedValues, getString(R.string.workout_chart_axis_speed));
        // 线型设置
        set2.setColor(getColor(R.color.history_chart_blue_color));
        // 不画圆
        set2.setDrawCircles(false);
        // 不画点的值
        set2.setDrawValues(false);
        // 线的大小
        set2.setLineWidth(1.4f);
        // 点击时候，高亮显示的颜色
        set2.setHighLightColor(getColor(R.color.history_chart_blue_color));
        // 右边坐标轴，就是显示data的那个Y轴
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);

        setLineChartData(set1, set2);
    }
}
