/*
 * Renders a workout's heart-rate samples as a single red filled line chart, with the workout's
 * maximum and average heart rate shown as text. initView inflates the layout and binds the two
 * text views and the chart, so setPointData can only run after construction has finished.
 * setPointData sets the x range, fills both labels and initialises the chart with a fixed floor of
 * 30 and the average as reference value. It then passes the sampled points to the inherited
 * charting steps, which read each point through getValue and write it back through setValue.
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

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.view.FontTextView;

import java.util.List;

/**
 * 详情-心率Chart
 */
public class HeartRateChartView extends BaseSingleLineChartView<ITrackPoint> {

    protected FontTextView maxHeartRateView;
    protected FontTextView avgHeartRateView;

    public HeartRateChartView(Context context) {
        super(context);
    }

    public HeartRateChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartRateChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public HeartRateChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.workout_chart_axis_heartrate);
    }

    @Override
    protected float getValue(ITrackPoint point) {
        // Heart rate is widened to float for the chart entry.
        return (float)point.getHeartrate();
    }

    @Override
    protected ITrackPoint setValue(ITrackPoint trackPoint, double db) {
        // The double is truncated, not rounded, so 71.9 is stored as 71.
        trackPoint.setHeartrate((int)db);
        return trackPoint;
    }

    @Override
    protected Drawable getFillDrawable() {
        return ContextCompat.getDrawable(context, R.drawable.fade_red);
    }

    protected int getLayoutId() {
        return R.layout.hearter_line_chart_view;
    }

    @Override
    protected int getDataSetColor() {
        return getColor(R.color.transparent);
    }

    @Override
    protected int getTextColor() {
        return getColor(R.color.grey_999999);
    }
    @Override
    protected int getXAxisTextColor() {
        // Returns the colour resource id itself rather than a resolved colour, unlike the other
        // colour getters in this class.
        return R.color.grey_999999;
    }

    @Override
    protected int getFillColor() {
        return getColor(R.color.history_chart_red_color);
    }

    @Override
    protected int getHighLightColor() {
        return getColor(R.color.history_chart_red_color);
    }

    @Override
    protected int getDashLineColor() {
        return getColor(R.color.history_chart_heart_dash_line);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        maxHeartRateView = findViewById(R.id.maxHeartrateView);
        avgHeartRateView = findViewById(R.id.avgHeartrateView);
        // The chart reference exists only after the inflate above has attached the layout to this
        // view.
        lineChart = (LineChart) findViewById(R.id.heartrateChart);
    }

    public void setPointData(IWorkout workout, double xTotalValue, int xType, List<ITrackPoint> samplePointList, List<Double> xDataList) {
        this.setXData(xTotalValue, xType);
        maxHeartRateView.setText("" + workout.getMaxHeartrate());
        avgHeartRateView.setText(""+ workout.getAvgHeartrate());
        // The y minimum is fixed at 30 and the maximum is left null. The average goes through the
        // shared decimalFormat and is parsed back, so the reference value keeps only that format's
        // precision.
        this.initChartView(30F, null, Float.parseFloat(decimalFormat.format(workout.getAvgHeartrate())));
        setChartData(xDataList, analyzePointZeroValue(samplePointList), false);
    }
}
