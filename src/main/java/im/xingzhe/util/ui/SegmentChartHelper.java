/*
 * Draws a comparison line chart on an MPAndroidChart LineChart. A grey filled altitude series sits
 * on the left axis, and one coloured series per track, for the selected metric, sits on the right
 * axis. init must run first to style the chart. initData stores the tracks, computes per-metric
 * maxima and draws section 0, while initAltitudeData stores the altitude profile and sets the
 * left-axis range. Every series has its X values rescaled to end at the shared distance, so tracks
 * of different lengths line up. setCurrentSection from the base class redraws through
 * onSectionChanged, rebuilding the track sets and reusing the altitude set.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.DorrorixPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SegmentChartHelper extends SegmentCompare {

    /**
     * One point array per track. Entry i pairs with xValueGroup entry i, and each x array must be
     * at least as long as its point array.
     */
    private List<ITrackPoint[]> pointGroup;

    private List<double[]> xValueGroup;

    /**
     * Common X length that every series is rescaled to end at.
     */
    private double distance;

    /**
     * Largest value per metric, indexed by the section codes 0 to 3.
     */
    private float[] maxValue;

    /**
     * Distance along the route for each altitude point, parallel to dorrorixPoints; the last entry
     * is taken as the route's total.
     */
    private double[] altitudeDistances;

    private DorrorixPoint[] dorrorixPoints;

    private float minAltitude;

    private float maxAltitude;

    /**
     * Kept across redraws, so section changes reuse it and initAltitudeData refills it in place.
     */
    private LineDataSet altitudeDataSet;

    private LineChart lineChart;

    /**
     * Example: 12.6 is shown as "13".
     */
    private ValueFormatter mValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            // 取整数显示
            return String.valueOf(Math.round(value));
        }
    };

    /**
     * Above 10000 m, km are truncated, so 12800 gives "12km". Above 1000 m, one decimal is kept,
     * so 1500 gives "1.5km". Otherwise metres are truncated, so 999.9 gives "999m". Exactly 1000
     * gives "1000m", and exactly 10000 gives "10.0km".
     */
    private ValueFormatter xAxisValueFormatter = new ValueFormatter() {

        private DecimalFormat decimalFormat = new DecimalFormat("0.0");

        @Override
        public String getFormattedValue(float value) {
            if(value > 10000) {
                return (int) (value / 1000) + "km";
            }
            if(value > 1000) {
                return decimalFormat.format(value / 1000f) + "km";
            }
            return (int) value + "m";
        }
    };

    /**
     * Fills down to the chart's lowest Y value, not to zero, so the altitude area reaches the
     * bottom of its axis even when the axis starts above zero.
     */
    private IFillFormatter mFillFormatter = new IFillFormatter() {
        @Override
        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
            // Y轴最小值
            return dataProvider.getYChartMin();
        }
    };


    /**
     * Must run before initData or initAltitudeData, which all use lineChart.
     */
    public void init(LineChart lineChart) {
        this.lineChart =lineChart;
        initChart();
    }


    /**
     * Adds 5% headroom on each side: altitudes 100 to 300 give an axis of 90 to 310. Equal
     * altitudes give zero margin. With null dorrorixPoints the previous min and max stay.
     */
    public void initAltitudeData(double distance, final DorrorixPoint[] dorrorixPoints, final double[] altitudeDistances) {
        this.distance = distance;
        this.dorrorixPoints = dorrorixPoints;
        this.altitudeDistances = altitudeDistances;
        initMaxAltitudeValues();
        YAxis leftAxis = lineChart.getAxisLeft();
        float len = maxAltitude - minAltitude;
        float margin = len * 0.05f;
        leftAxis.setAxisMaximum(maxAltitude + margin);
        leftAxis.setAxisMinimum(minAltitude - margin);

        // Passing the existing set refills that same object, so a chart already holding it picks
        // up the new entries.
        altitudeDataSet = buildAltitudeDataSet(altitudeDataSet);

        LineData lineData = lineChart.getLineData();
        if(lineData == null) {
            lineData = new LineData();
        }

        List<ILineDataSet> lineDataSets = lineData.getDataSets();
        if(lineDataSets == null) {
            lineDataSets = new ArrayList<>();
        }

        // 这里假定海拔数据便是第一条 Entry，如果需要修改，需要新定义一个标识标识海拔的 LineDataSet
        if(lineDataSets.isEmpty()) {
            lineDataSets.add(altitudeDataSet);
        } else {
            lineDataSets.set(0, altitudeDataSet);
        }
        lineChart.setData(lineData);
        lineChart.postInvalidate();
    }


    /**
     * currentSection is reset and maxima are computed before setCurrentSection, because
     * onSectionChanged reads maxValue for the section.
     */
    public void initData(double distance, List<ITrackPoint[]> pointGroup, List<double[]> xValueGroup) {
        currentSection = 0;

        this.distance = distance;
        this.pointGroup = pointGroup;
        this.xValueGroup = xValueGroup;
        initMaxValues();
        // 第一次，对一些其他状态进行初始化
        setCurrentSection(0);
    }

    /**
     * Styles both Y axes, the X axis and the chart once. Tapping and dragging highlights are
     * turned off, and the description and legend are hidden.
     */
    private void initChart() {
        Context context = lineChart.getContext();
        int orientation = context.getResources().getConfiguration().orientation;

        // Y轴样式
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(0xff9fa0a0);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.enableGridDashedLine(1f, 2f, 0f);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, which gets 10 forced labels; other
        // orientations get 6.
        leftAxis.setLabelCount( 2 == orientation ? 10 : 6, true);
        leftAxis.setValueFormatter(mValueFormatter);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setTextColor(0xff007ac2);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setLabelCount( 2 == orientation ? 10 : 6, true);
        rightAxis.setValueFormatter(mValueFormatter);

        // X轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(xAxisValueFormatter);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelCount(5);

        // 图例
        Description description = lineChart.getDescription();
        description.setEnabled(false);

        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.getLegend().setEnabled(false);
    }

    /**
     * The right axis runs from 0 to 110% of the section's maximum, so a top speed of 40 km/h gives
     * 0 to 44. The section must be 0 to 3, and initData must already have run with tracks.
     */
    @Override
    protected void onSectionChanged(int section) {
        currentSection = section;

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setAxisMaximum(maxValue[this.currentSection] * 1.1f);
        rightAxis.setAxisMinimum(0);

        setupLineData(section);
    }

    /**
     * The altitude set goes first at index 0, matching what initAltitudeData assumes, followed by
     * the tracks in order. Track i takes colors[i], so there can be at most five tracks.
     */
    private void setupLineData(int section) {
        Context context = lineChart.getContext();

        List<ILineDataSet> lineDataSets = new ArrayList<>(pointGroup.size() + 1);
        if(altitudeDataSet == null) {
            altitudeDataSet = buildAltitudeDataSet(null);
        }
        lineDataSets.add(altitudeDataSet);

        for(int i = 0, len = pointGroup.size(); i < len; i++) {
            ITrackPoint[] trackPoints = pointGroup.get(i);
            double[] xValues = xValueGroup.get(i);
            // 以总距离计算
            double max = xValues[xValues.length - 1];

            // Example: a track whose last x is 8000, with distance 10000, gets scale 1.25, so its
            // point at 4000 is drawn at 5000. Each x array must be non-empty.
            double scale = distance / max;

            int pointCount = trackPoints.length;
            List<Entry> values = new ArrayList<>(pointCount);
            for (int j = 0; j < pointCount; j++) {
                float sectionValue = getSectionValue(section, trackPoints[j]);
                values.add(new Entry((float) (scale * xValues[j]), sectionValue));
            }
            LineDataSet lineDataSet = new LineDataSet(values, getLabel(section, context));
            final int color = colors[i];
            lineDataSet.setColor(color);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setLineWidth(1f);
            lineDataSet.setDrawFilled(false);
            lineDataSet.setFillFormatter(mFillFormatter);
            lineDataSet.setHighLightColor(color);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSets.add(lineDataSet);
        }

        // A new LineData replaces the chart's data each time; only the altitude set object carries
        // over.
        LineData lineData = new LineData(lineDataSets.toArray(new LineDataSet[lineDataSets.size()]));
        // Any exception from setData is printed and swallowed, and postInvalidate still runs.
        try {
            lineChart.setData(lineData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 刷新画面
        lineChart.postInvalidate();
    }

    /**
     * With both altitude arrays present, it builds entries scaled like the tracks: a last distance
     * of 20000 and distance 10000 give scale 0.5, so a point at 8000 lands at x 4000. Without
     * them, a given set keeps its old entries, and a null set becomes an empty one. Styling is
     * reapplied on every call.
     */
    private LineDataSet buildAltitudeDataSet(LineDataSet altitudeDataSet) {
        Context context = lineChart.getContext();

        if(dorrorixPoints != null && altitudeDistances != null) {
            int pointsLen = dorrorixPoints.length;
            List<Entry> entries = new ArrayList<>(pointsLen);
            // 计算与全程距离的比例点
            double totalDistance = altitudeDistances[altitudeDistances.length - 1];
            double scale = distance / totalDistance;

            for (int i = 0; i < pointsLen; i++) {
                // Y轴数据
                float y = (float) dorrorixPoints[i].getAltitude();
                // X轴数据，这里就是计算与全程距离的比例点
                float x = (float) (altitudeDistances[i] * scale);
                entries.add(new Entry(x, y));
            }

            if (altitudeDataSet == null) {
                altitudeDataSet = new LineDataSet(entries, getLabel(SECTION_TYPE_ALTITUDE, context));
            } else {
                altitudeDataSet.clear();
                altitudeDataSet.setValues(entries);
            }
        }
        else {
            if (altitudeDataSet == null) {
                altitudeDataSet = new LineDataSet(null, getLabel(SECTION_TYPE_ALTITUDE, context));
            }
        }
        int color = context.getResources().getColor(R.color.history_chart_grey_color);
        altitudeDataSet.setColor(color);
        altitudeDataSet.setDrawCircles(false);
        altitudeDataSet.setDrawValues(false);
        altitudeDataSet.setLineWidth(1f);
        altitudeDataSet.setHighLightColor(color);
        altitudeDataSet.setDrawFilled(true);
        altitudeDataSet.setFillFormatter(mFillFormatter);
        Drawable fillDrawable = ContextCompat.getDrawable(context, R.drawable.fade_grey);
        altitudeDataSet.setFillDrawable(fillDrawable);
        altitudeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return altitudeDataSet;
    }

    /**
     * Maxima start at 0, so negative values never count. With a null pointGroup, maxValue keeps
     * its earlier contents.
     */
    private void initMaxValues() {
        if(pointGroup != null) {
            maxValue = new float[]{0, 0, 0, 0};
            for(ITrackPoint[] trackPoints : pointGroup) {
                for(ITrackPoint point : trackPoints) {
                    // 速度
                    float speed = getSectionValue(SECTION_TYPE_SPEED, point);
                    if(speed > maxValue[0]) {
                        maxValue[0] = speed;
                    }

                    // 踏频
                    float cadence = getSectionValue(SECTION_TYPE_CADENCE, point);
                    if(cadence > maxValue[1]) {
                        maxValue[1] = cadence;
                    }

                    // 心率
                    float heartrate = getSectionValue(SECTION_TYPE_HEARTRATE, point);
                    if(heartrate > maxValue[2]) {
                        maxValue[2] = heartrate;
                    }

                    // 功率
                    float power = getSectionValue(SECTION_TYPE_POWER, point);
                    if(power > maxValue[3]) {
                        maxValue[3] = power;
                    }
                }
            }
        }
    }

    /**
     * Max starts at 0, so altitudes of -20 and -10 give min -20 and max 0. An empty array leaves
     * max at 0 and min at (float) Double.MAX_VALUE, which is positive infinity.
     */
    private void initMaxAltitudeValues() {
        if(dorrorixPoints != null) {
            double min = Double.MAX_VALUE;
            double max = 0;
            for(DorrorixPoint point : dorrorixPoints) {
                double altitude = point.getAltitude();
                if(altitude > max) {
                    max = altitude;
                }
                if(altitude < min) {
                    min = altitude;
                }
            }
            this.minAltitude = (float) min;
            this.maxAltitude = (float) max;
        }
    }
}
