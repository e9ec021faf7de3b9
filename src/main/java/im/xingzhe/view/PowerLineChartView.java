/*
 * Shows a power line chart with max and average figures, built on BaseChartView. setData takes the
 * figures from WorkoutExtraInfo or from plain arguments, marks estimated power in the tag and
 * configures the axes. setPointData pairs track points with distances, then fills zero gaps with
 * analyzePowerPointList before plotting. x is the distance scaled to xTotalValue and the points
 * are drawn as one filled orange dataset. Figures are shown as whole numbers because initView
 * replaces the inherited decimalFormat.
 */
package im.xingzhe.view;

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
import im.xingzhe.model.json.WorkoutExtraInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PowerLineChartView extends BaseChartView {

    private FontTextView maxPowerView;
    private FontTextView avgPowerView;

    /**
     * Title text that switches between plain power and estimated power, depending on the power
     * source passed to setData.
     */
    private TextView powerTagView;

    private double maxPower;
    private double avgPower;

    public PowerLineChartView(Context context) {
        super(context);
        initView(context);
    }

    public PowerLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public PowerLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public PowerLineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    @Override
    public void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.power_line_chart_view, this);
        powerTagView = (TextView) findViewById(R.id.power_tag);
        maxPowerView = (FontTextView) findViewById(R.id.maxPowerView);
        avgPowerView = (FontTextView) findViewById(R.id.avgPowerView);
        lineChart = (LineChart) findViewById(R.id.powerChart);
        // The pattern "0" formats max and average power with no decimal places, unlike the
        // inherited format used by the other charts.
        decimalFormat = new DecimalFormat("0");
    }

    @Override
    protected double getValue(ITrackPoint trackPoint) {
        return trackPoint.getPower();
    }

    @Override
    protected ITrackPoint setValue(ITrackPoint trackPoint, double value) {
        trackPoint.setPower(value);
        return trackPoint;
    }

    @Override
    public void setPointData(List<ITrackPoint> pointList, List<Double> distanceList) {
        setPowerData(distanceList, pointList);
    }


    /**
     * The max and average come from extraInfo, while distance and duration come from workout; both
     * objects must be non-null.
     */
    public void setData(IWorkout workout, WorkoutExtraInfo extraInfo) {
        maxPower = extraInfo.getMaxPower();
        avgPower = extraInfo.getAvgPower();
        setData(workout.getDistance(), workout.getDuration());
        // power source 1 means an estimated power
        boolean isEstimate = workout.getPowerSource() == 1;
        powerTagView.setText(isEstimate ? R.string.workout_chart_title_estimate_power
                : R.string.workout_chart_title_power);
        maxPowerView.setText(decimalFormat.format(maxPower));
        avgPowerView.setText(decimalFormat.format(avgPower));
        initlineChart();
    }

    public void setData(int powerSource, double maxPower, double avgPower, double distance, double duration) {
        this.maxPower = maxPower;
        this.avgPower = avgPower;
        setData(distance, duration);
        // Same rule as the IWorkout overload: only source 1 gets the estimated-power title.
        boolean isEstimate = powerSource == 1;
        powerTagView.setText(isEstimate ? R.string.workout_chart_title_estimate_power
                : R.string.workout_chart_title_power);
        maxPowerView.setText(decimalFormat.format(maxPower));
        avgPowerView.setText(decimalFormat.format(avgPower));
        initlineChart();
    }

    private void initlineChart() {
        initLineChartView();
        // No axis minimum is set here, unlike cadence (0) and heart rate (30), so the chart
        // library picks the bottom of the range.
        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setTextColor(getColor(R.color.global_orange_light_color));
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawZeroLine(false);
        leftYAxis.enableGridDashedLine(1, 2, 0);
        // Forces exactly six evenly spaced Y labels.
        leftYAxis.setLabelCount(6, true);
        leftYAxis.setValueFormatter(mValueFormatter);

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * 解析处理功率数据集
     *
     * @param distanceList    距离数据集
     * @param samplePowerList 采样功率数据集
     */
    private synchronized void setPowerData(List<Double> distanceList, List<ITrackPoint> samplePowerList) {
        // The point and distance lists must be non-empty and equal in length, because they are
        // paired by index.
        if (samplePowerList == null || samplePowerList.size() == 0 || distanceList == null || samplePowerList.size() != distanceList.size()) {
            return;
        }
        ArrayList<Entry> powerChartEntryList = new ArrayList<Entry>();
        double maxDistance = distanceList.get(distanceList.size() - 1);
        // The last distance serves as the total; zero would make the scale factor divide by zero.
        if (maxDistance == 0) {
            return;
        }
        // Zero readings between two non-zero readings are interpolated before plotting, so short
        // dropouts do not appear as drops to zero.
        List<ITrackPoint> powerPointList = analyzePowerPointList(samplePowerList);
        int val;
        double factor = xTotalValue / maxDistance;
        for (int i = 0; i < powerPointList.size(); i++) {
            // Power is a double on the point; the int cast drops the fraction, so 249.8 W plots as
            // 249.
            val = (int) powerPointList.get(i).getPower();
            powerChartEntryList.add(new Entry((float) (distanceList.get(i) * factor), val));
        }
        setXvalsStr();
        refreshCharView(powerChartEntryList);
    }

    /**
     * Fills runs of zero power between two non-zero points with linearly stepped values.
     */
    public List<ITrackPoint> analyzePowerPointList(List<ITrackPoint> powerPointList) {
        // A new list is built, but it holds the same point objects, so the setPower calls below
        // also change the caller's points.
        List<ITrackPoint> powerPoints = new ArrayList<ITrackPoint>();
        powerPoints.addAll(powerPointList);
        double lastValue = 0;
        double nextValue = 0;
        int lastPoint = 0;
        int nextPoint = 0;
        for (int i = 0; i < powerPoints.size(); i++) {
            // lastValue/lastPoint hold the latest non-zero reading. nextValue/nextPoint hold the
            // first non-zero reading after a run of zeros, and 0 in either means none is known
            // yet.
            if (powerPoints.get(i).getPower() == 0) {
                if (i + 1 < powerPoints.size() && powerPoints.get(i + 1).getPower() != 0) {
                    // If no earlier non-zero reading exists (leading zeros), the next reading
                    // becomes the start point. The leading zeros are not filled and stay 0.
                    if (lastValue > 0) {
                        nextValue = powerPoints.get(i + 1).getPower();
                        nextPoint = i + 1;
                    } else {
                        lastValue = powerPoints.get(i + 1).getPower();
                        lastPoint = i + 1;
                    }
                }
                // Filling starts only once both ends are known; zeros after the last non-zero
                // reading never get an end and stay 0.
                if (lastValue > 0 && nextValue > 0) {
                    // The step is the whole-number difference divided by the point distance. For
                    // example, 100 then two zeros then 160 gives 60 / 3 = 20, so the zeros become
                    // 120 and 140.
                    int gap = (int) (Math.abs(nextValue - lastValue) / (nextPoint - lastPoint));
                    if (gap == 0) {
                        // A difference smaller than the number of steps would give a step of 0, so
                        // 1 is used instead; the min/max below then stops at nextValue.
                        gap = 1;
                    }
                    for (int j = lastPoint + 1; j < nextPoint; j++) {
                        if (lastValue > nextValue) {
                            // Clamping keeps a falling run from going below the end value, even
                            // when the truncated step does not divide evenly.
                            lastValue = Math.max(lastValue - gap, nextValue);
                        } else {
                            lastValue = Math.min(lastValue + gap, nextValue);
                        }
                        // Removing and reinserting at j keeps the point in the same position with
                        // its new power value.
                        ITrackPoint point = powerPoints.remove(j);
                        point.setPower(lastValue);
                        powerPoints.add(j, point);
                    }
                    // The end point becomes the new start, and the next fields are reset, so a
                    // following run of zeros is measured from here.
                    lastValue = nextValue;
                    lastPoint = nextPoint;
                    nextValue = 0;
                    nextPoint = 0;
                }
            } else {
                // Any non-zero reading resets the start of the next possible gap.
                lastValue = powerPoints.get(i).getPower();
                lastPoint = i;
            }
        }
        return powerPoints;
    }

    /**
     * 重新初始化功率视图
     */
    public synchronized void refreshCharView(ArrayList<Entry> heararateValues) {
        // Without the inherited context the colours and drawable cannot be resolved, so the
        // refresh is skipped.
        if (context == null) {
            return;
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(heararateValues, getString(R.string.workout_chart_axis_power));
        set1.setColor(getColor(R.color.global_orange_light_color));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillFormatter(mFillFormatter);
        // Before API 18 a flat orange fill at alpha 65 is used; later versions use the fade_orange
        // gradient.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            set1.setFillColor(getColor(R.color.global_orange_light_color));
            set1.setFillAlpha(65);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orange);
            set1.setFillDrawable(drawable);
        }
        set1.setHighLightColor(getColor(R.color.global_orange_light_color));

        // create a data object with the datasets
        setLineChartData(set1);
    }

}
