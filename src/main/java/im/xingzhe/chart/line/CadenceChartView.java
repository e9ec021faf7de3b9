/*
 * A cadence line chart. initView inflates the layout and binds the text views and the LineChart
 * that the base class draws into. setPointData sets the x data and picks texts by sport code. It
 * then shows the workout's max and average cadence, puts the Y minimum at 0 with a dashed line at
 * the average cadence, and plots each point's cadence against the matching distance. Points are
 * not attached to the chart entries.
 */
package im.xingzhe.chart.line;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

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
 * 踏频图表
 */

public class CadenceChartView extends BaseSingleLineChartView<ITrackPoint> {
    /**
     * These views are bound in initView from the inflated layout.
     */
    protected FontTextView maxCadenceView;
    protected FontTextView avgCadenceView;
    private TextView titleView;
    private String title;
    private TextView maxDescView;
    private TextView avgDescView;

    public CadenceChartView(Context context) {
        super(context);
    }

    public CadenceChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CadenceChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CadenceChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected int getLayoutId() {
        return R.layout.cadence_line_chart_layout;
    }

    @Override
    protected float getValue(ITrackPoint point) {
        return point.getCadence();
    }

    @Override
    protected ITrackPoint setValue(ITrackPoint trackPoint, double value) {
        return null;
    }

    @Override
    protected int getFillColor() {
        return getColor(R.color.history_chart_blue2_color);
    }

    @Override
    protected int getDataSetColor() {
        // The line color is transparent, so the curve shows only through its fill.
        return getColor(R.color.transparent);
    }

    @Override
    protected int getHighLightColor() {
        return getColor(R.color.history_chart_blue2_color);
    }

    @Override
    protected int getTextColor() {
        return getColor(R.color.grey_999999);
    }

    @Override
    protected String getTitle() {
        return title;

    }

    @Override
    protected Drawable getFillDrawable() {
        return ContextCompat.getDrawable(context, R.drawable.fade_blue);
    }

    @Override
    protected int getDashLineColor() {
        return getColor(R.color.history_chart_dash_line);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        maxCadenceView = (FontTextView) findViewById(R.id.maxCadenceView);
        avgCadenceView = (FontTextView) findViewById(R.id.avgCadenceView);
        // The inherited lineChart must be assigned here, because initChartView and setChartData
        // configure and fill this chart.
        lineChart = (LineChart) findViewById(R.id.cadenceChart);
        titleView = (TextView) findViewById(R.id.sport_chart_cadence_title);
        maxDescView = (TextView) findViewById(R.id.maxCadenceDescView);
        avgDescView = (TextView) findViewById(R.id.avgCadenceDescView);
    }

    public void setPointData(IWorkout workout, double totalValue, int type, List<ITrackPoint> point, List<Double> value) {
        setXData(totalValue, type);
        // Runs before setChartData because the title it sets becomes the data set's label.
        initType(workout.getSport());
        maxCadenceView.setText(workout.getMaxCadence() + "");
        avgCadenceView.setText(workout.getAvgCadence() + "");
        // The average cadence is formatted with decimalFormat and parsed back to a float to place
        // the dashed line; the Y maximum is left automatic.
        initChartView(0f, null, Float.parseFloat(decimalFormat.format(workout.getAvgCadence())));
        // value supplies the distances and must be the same size as point, or nothing is plotted.
        setChartData(value, point, false);
    }

    private void initType(int sport) {
        switch (sport) {
            // Sport codes 1 and 2 switch the axis title, heading and both labels to the _foot
            // strings; any other code changes only the axis title and keeps the layout's texts.
            case 1:
            case 2:
                title = getString(R.string.workout_chart_axis_cadence_foot);
                titleView.setText(R.string.workout_chart_title_cadence_foot);
                maxDescView.setText(R.string.workout_chart_label_max_cadence_foot);
                avgDescView.setText(R.string.workout_chart_label_avg_cadence_foot);
                break;
            default:
                title = getString(R.string.workout_chart_axis_cadence);
                break;

        }
    }
}
