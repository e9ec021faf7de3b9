/*
 * Shows a cadence line chart with max and average figures, built on BaseChartView. The setData
 * overloads store the two figures, pick the labels by sport type and configure the axes.
 * setPointData then turns matching lists of track points and distances into entries whose x is the
 * distance scaled to xTotalValue. refreshCharView styles those entries as one filled blue dataset.
 * The dataset label is kept in the title field between the two steps, so setData must run before
 * setPointData.
 */
package im.xingzhe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CadenceLineChartView extends BaseChartView {

    private FontTextView maxCadenceView;
    private FontTextView avgCadenceView;

    private TextView titleView;
    private TextView charTitleView;
    private TextView maxDescView;
    private TextView avgDescView;


    private double maxCadence;
    private double avgCadence;
    /**
     * Label for the cadence dataset, set only in initType and read in refreshCharView; it stays
     * null if points are charted before any setData call.
     */
    private String title;

    public CadenceLineChartView(Context context) {
        super(context);
        initView(context);
    }

    public CadenceLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CadenceLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CadenceLineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Inflates the layout into this view and assigns the inherited lineChart field, which
     * initlineChart and the data methods use afterwards.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.cadence_line_chart_layout, this);
        maxCadenceView = (FontTextView) findViewById(R.id.maxCadenceView);
        avgCadenceView = (FontTextView) findViewById(R.id.avgCadenceView);
        lineChart = (LineChart) findViewById(R.id.cadenceChart);
        titleView = (TextView) findViewById(R.id.sport_chart_cadence_title);
        charTitleView = (TextView) findViewById(R.id.cadence_chart_title);
        maxDescView = (TextView) findViewById(R.id.maxCadenceDescView);
        avgDescView = (TextView) findViewById(R.id.avgCadenceDescView);
    }

    @Override
    protected double getValue(ITrackPoint trackPoint) {
        return 0;
    }

    @Override
    protected ITrackPoint setValue(ITrackPoint trackPoint, double value) {
        return null;
    }


    /**
     * Only swaps the argument order; all checks and scaling happen in setCadenceData.
     */
    @Override
    public void setPointData(List<ITrackPoint> pointList, List<Double> distanceList) {
        setCadenceData(distanceList, pointList);
    }

    public void setData(IWorkout workout){
        // The type is applied first here, so the labels are already in place when the figures and
        // axes are set.
        initType(workout.getSport());
        maxCadence = workout.getMaxCadence();
        avgCadence = workout.getAvgCadence();
        setData(workout.getDistance(), workout.getDuration());
        maxCadenceView.setText(decimalFormat.format(maxCadence));
        avgCadenceView.setText(decimalFormat.format(avgCadence));
        initlineChart();
    }

    public void setData(int type, double maxCadence, double avgCadence, double distance, double duration) {
        this.maxCadence = maxCadence;
        this.avgCadence = avgCadence;
        setData(distance, duration);
        maxCadenceView.setText(decimalFormat.format(maxCadence));
        avgCadenceView.setText(decimalFormat.format(avgCadence));
        initlineChart();
        // In this overload the type is applied last, after the axes. It still sets title before
        // any later setPointData call.
        initType(type);
    }



    private void initType(int type){
        // sport types 1 and 2 use the foot cadence labels
        if (type == 1 || type == 2) {
            title = getString(R.string.workout_chart_axis_cadence_foot);
            titleView.setText(R.string.workout_chart_title_cadence_foot);
            charTitleView.setText(R.string.workout_chart_axis_cadence_foot);
            maxDescView.setText(R.string.workout_chart_label_max_cadence_foot);
            avgDescView.setText(R.string.workout_chart_label_avg_cadence_foot);
        } else {
            title = getString(R.string.workout_chart_axis_cadence);
        }
    }

    /**
     * initLineChartView runs first so that the axis settings below are not overwritten by the
     * shared base setup.
     */
    private void initlineChart() {
        initLineChartView();
        YAxis leftYAxis = lineChart.getAxisLeft();
        // Cadence cannot be negative, so the axis is pinned at 0 and does not float to the data
        // minimum.
        leftYAxis.setAxisMinimum(0);
        leftYAxis.setTextColor(getColor(R.color.history_chart_blue2_color));
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawZeroLine(false);
        // Dashed grid with dash length 1, gap 2 and phase 0.
        leftYAxis.enableGridDashedLine(1, 2, 0);
        // The true flag forces exactly six evenly spaced labels instead of letting the chart
        // choose rounded steps.
        leftYAxis.setLabelCount(6, true);
        leftYAxis.setValueFormatter(mValueFormatter);

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(6, true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }


    /**
     * 解析处理踏频数据集
     *
     * @param distanceList    距离数据集
     * @param sampleCadenceList 采样踏频数据集
     */
    private synchronized void setCadenceData(List<Double> distanceList, List<ITrackPoint> sampleCadenceList) {
        // Both lists must be non-empty and the same length, because index i of one is paired with
        // index i of the other below.
        if (sampleCadenceList == null || sampleCadenceList.size() == 0 || distanceList == null || distanceList.size() == 0 || sampleCadenceList.size() != distanceList.size()) {
            return;
        }
        ArrayList<Entry> cadenceEntryList = new ArrayList<Entry>();
        double maxDistance = distanceList.get(distanceList.size() - 1);
        // The last distance is taken as the total; if it is zero the scaling factor below would
        // divide by zero.
        if (maxDistance == 0) {
            return;
        }
        int val;
        // Maps distances onto the chart's fixed x range. For example, with xTotalValue 100 and a
        // last distance of 2000, a point at 500 lands at x = 500 × 0.05 = 25.
        double factor = xTotalValue / maxDistance;
        for (int i = 0; i < sampleCadenceList.size(); i++) {
            val = sampleCadenceList.get(i).getCadence();
            cadenceEntryList.add(new Entry((float) (distanceList.get(i) * factor), val));
        }
        // X labels are refreshed before the data is set, so the new axis text matches the new
        // entries.
        setXvalsStr();
        refreshCharView(cadenceEntryList);
    }

    /**
     * 重新初始化踏频视图
     */
    public synchronized void refreshCharView(ArrayList<Entry> cadenceValues) {
        // Skips drawing when the inherited context is null, because the colours and drawables
        // below are resolved through it.
        if (context == null) {
            return;
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(cadenceValues, title);
        set1.setColor(getColor(R.color.history_chart_blue2_color));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillFormatter(mFillFormatter);
        // Below API 18 the fill is a flat colour at alpha 65 of 255. From API 18 on, the gradient
        // drawable is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            set1.setFillColor(getColor(R.color.history_chart_blue2_color));
            set1.setFillAlpha(65);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_blue);
            set1.setFillDrawable(drawable);
        }
        set1.setHighLightColor(getColor(R.color.history_chart_blue2_color));

        // create a data object with the datasets
        setLineChartData(set1);
    }
}
