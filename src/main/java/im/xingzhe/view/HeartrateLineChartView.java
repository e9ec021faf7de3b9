/*
 * Shows a heart-rate line chart with max and average figures, built on BaseChartView. setData
 * stores and formats the two figures and configures the axes. setPointData then pairs track points
 * with distances, passes the points through analyzePointZeroValue and plots them as one filled red
 * dataset. x is the distance scaled so that the last distance maps to xTotalValue. getValue and
 * setValue expose the heart-rate field of a track point to the shared base code.
 */
package im.xingzhe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;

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
public class HeartrateLineChartView extends BaseChartView {

    private FontTextView maxHeartrateView;
    private FontTextView avgHeartrateView;

    private double maxHeartRate;
    private double avgHeartRate;

    public HeartrateLineChartView(Context context) {
        super(context);
        initView(context);
    }

    public HeartrateLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeartrateLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeartrateLineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Inflates the layout into this view and assigns the inherited lineChart field that
     * initlineChart and refreshCharView use.
     */
    @Override
    public void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.hearter_line_chart_view, this);
        maxHeartrateView = (FontTextView) findViewById(R.id.maxHeartrateView);
        avgHeartrateView = (FontTextView) findViewById(R.id.avgHeartrateView);
        lineChart = (LineChart) findViewById(R.id.heartrateChart);
    }

    @Override
    protected double getValue(ITrackPoint trackPoint) {
        return trackPoint.getHeartrate();
    }

    @Override
    protected ITrackPoint setValue(ITrackPoint trackPoint, double value) {
        // The value is truncated to an int because heart rate is stored as an integer on the track
        // point.
        trackPoint.setHeartrate((int) value);
        return trackPoint;
    }

    @Override
    public void setPointData(List<ITrackPoint> pointList, List<Double> distanceList) {
        setHeartrateData(distanceList, pointList);
    }

    /**
     * The figures are formatted with the inherited decimalFormat; the axes are configured last,
     * after the base setData has run.
     */
    public void setData(IWorkout workout){
        maxHeartRate = workout.getMaxHeartrate();
        avgHeartRate = workout.getAvgHeartrate();
        setData(workout.getDistance(), workout.getDuration());
        maxHeartrateView.setText(decimalFormat.format(maxHeartRate));
        avgHeartrateView.setText(decimalFormat.format(avgHeartRate));
        initlineChart();
    }


    public void setData(double maxHeartRate, double avgHeartRate, double distance, double duration) {
        this.maxHeartRate = maxHeartRate;
        this.avgHeartRate = avgHeartRate;
        setData(distance, duration);
        maxHeartrateView.setText(decimalFormat.format(maxHeartRate));
        avgHeartrateView.setText(decimalFormat.format(avgHeartRate));
        initlineChart();
    }

    private void initlineChart() {
        // Shared base setup runs first, so the heart-rate specific axis settings below take
        // precedence.
        initLineChartView();
        YAxis leftYAxis = lineChart.getAxisLeft();
        // The axis starts at 30 rather than 0, which leaves no empty band under normal heart-rate
        // values.
        leftYAxis.setAxisMinimum(30);
        leftYAxis.setTextColor(getColor(R.color.history_chart_red_color));
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawZeroLine(false);
        leftYAxis.enableGridDashedLine(1, 2, 0);
        leftYAxis.setValueFormatter(mValueFormatter);

        YAxis rightYAxis = lineChart.getAxisRight();
        // Only the left axis shows labels; the right one is disabled.
        rightYAxis.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }


    /**
     * 解析处理心率数据集
     *
     * @param distanceList    距离数据集
     * @param sampleHeartList 采样心率数据集
     */
    private synchronized void setHeartrateData(List<Double> distanceList, List<ITrackPoint> sampleHeartList) {
        // Unlike the cadence chart there is no explicit empty check on distanceList, but the
        // equal-size check together with a non-empty point list already rules it out.
        if (sampleHeartList == null || sampleHeartList.size() == 0 || distanceList == null || sampleHeartList.size() != distanceList.size()) {
            return;
        }
        ArrayList<Entry> heartrateEntryList = new ArrayList<Entry>();
        double maxDistance = distanceList.get(distanceList.size() - 1);
        // A zero total distance would make the scaling factor divide by zero, so nothing is drawn.
        if (maxDistance == 0) {
            return;
        }
        List<ITrackPoint> heartList = analyzePointZeroValue(sampleHeartList);
        int val;
        double factor = xTotalValue / maxDistance;
        // The loop follows the processed list but takes x from distanceList by the same index, so
        // both must keep the same order and length.
        for (int i = 0; i < heartList.size(); i++) {
            val = heartList.get(i).getHeartrate();
            heartrateEntryList.add(new Entry((float) (distanceList.get(i) * factor), val));
        }
        setXvalsStr();
        refreshCharView(heartrateEntryList);
    }


    /**
     * 重新初始化心率视图
     */
    public synchronized void refreshCharView(ArrayList<Entry> heararateValues) {
        // Without the inherited context the colour and drawable lookups below cannot run, so the
        // refresh is skipped.
        if (context == null) {
            return;
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(heararateValues, getString(R.string.workout_chart_axis_heartrate));
        set1.setColor(getColor(R.color.history_chart_red_color));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillFormatter(mFillFormatter);
        // Before API 18 a flat red fill at alpha 65 is used; later versions use the gradient
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            set1.setFillColor(getColor(R.color.history_chart_red_color));
            set1.setFillAlpha(65);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_red);
            set1.setFillDrawable(drawable);
        }
        set1.setHighLightColor(getColor(R.color.history_chart_red_color));

        // create a data object with the datasets
        setLineChartData(set1);
    }


}
