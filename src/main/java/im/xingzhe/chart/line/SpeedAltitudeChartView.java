/*
 * Draws a workout's speed and altitude on one chart with two y axes: altitude as a filled area on
 * the left axis and speed as a blue line on the right. setPointData is the entry point. It sets
 * the x range, fills the maximum altitude and speed labels, configures all axes through
 * initlineChart, and then builds entries in setSpeedAltitudeData, which passes two data sets to
 * refreshCharView. Every speed that is shown or plotted is first multiplied by 3.6, the
 * metres-per-second to kilometres-per-hour factor. Views are bound in initView, so setPointData
 * relies on construction having finished.
 */
package im.xingzhe.chart.line;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.view.DialogUtils;
import im.xingzhe.view.FontTextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ======================================
 * <p>
 * 速度-海拔Chart
 * <p>
 * ======================================
 */
public class SpeedAltitudeChartView extends BaseLineChartView<ITrackPoint> {

    protected ImageView informationMaxSpeed;
    protected FontTextView maxAltitudeView;
    protected FontTextView maxSpeedView;

    /**
     * This one-decimal format is used only for the maximum speed label.
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");

    public SpeedAltitudeChartView(Context context) {
        super(context);
    }

    public SpeedAltitudeChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedAltitudeChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public SpeedAltitudeChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    protected int getLayoutId() {
        return R.layout.speed_altitude_layout;
    }
    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        this.setOrientation(LinearLayout.VERTICAL);
        lineChart = (LineChart) findViewById(R.id.altitudeChart);
        maxAltitudeView = (FontTextView) findViewById(R.id.maxAltitudeView);
        maxSpeedView = (FontTextView) findViewById(R.id.maxSpeedView);
        informationMaxSpeed = (ImageView) findViewById(R.id.img_max_speed_information);
        // The info icon may be absent from the layout. When present, a click opens a tip dialog
        // whose button only dismisses it.
        if (null != informationMaxSpeed){
            informationMaxSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.createTipDialog(view.getContext(),R.string.st_what_is_max_speed,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    }).show();
                }
            });
        }
    }

    private void initlineChart(float maxAltitude, float minAltitude, float maxSpeed, float avgSpeed) {
        // 海拔
        float yLeftMax;
        float yLeftMin;
        // Below 50, the top is computed from 50 instead of the real maximum, so the axis always
        // reaches past 50. For example, min 12 gives yLeftMin (7 / 5) * 5 = 5 and yLeftMax 5 +
        // ((45 + 15) / 15) * 15 = 65.
        if (maxAltitude < 50) {
            yLeftMin = ((int)minAltitude - 5) / 5 * 5;
            yLeftMax = yLeftMin + (((int)(50 - yLeftMin) + 15) / 15) * 15;
        } else {
            // The minimum is floored to a multiple of 5 and the span rounded up in steps of 15.
            // For example, min 123.7 and max 300.2 give 115 and 310.
            yLeftMin = ((int)minAltitude - 5) / 5 * 5;
            yLeftMax = yLeftMin + (((int)(maxAltitude - yLeftMin) + 15) / 15) * 15;
        }

        YAxis leftYAxis = lineChart.getAxisLeft();

        // 向上向下预留5%
        float margin = (yLeftMax - yLeftMin) * 0.05f;

        // With a span of 195 the margin is 9.75, so the axis runs from 105.25 to 319.75.
        leftYAxis.setAxisMaximum(yLeftMax + margin);
        leftYAxis.setAxisMinimum(yLeftMin - margin);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawZeroLine(false);
        leftYAxis.setTextColor(getColor(R.color.grey_999999));
        leftYAxis.enableGridDashedLine(10F, 10F, 0f);
        leftYAxis.setGridColor(getColor(getLeftGridColor()));
        // Forces five evenly spaced labels across the padded range.
        leftYAxis.setLabelCount(5, true);
        leftYAxis.setValueFormatter(mValueFormatter);

        YAxis rightYAxis = lineChart.getAxisRight();
        // The speed axis starts at 0 and ends 10% above the peak, so a peak of 40 gives a top of
        // 44.
        rightYAxis.setAxisMaximum(maxSpeed * 1.1f);
        rightYAxis.setAxisMinimum(0F);
        rightYAxis.setTextColor(getColor(R.color.history_chart_blue_color));
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawZeroLine(false);
        rightYAxis.setLabelCount(5, true);
        rightYAxis.setValueFormatter(mValueFormatter);
        // Average speed is drawn as a dashed reference line on the speed axis, behind the data.
        LimitLine avgSpeedLimitLine = new LimitLine(avgSpeed,"");
        avgSpeedLimitLine.setLineWidth(0.6f);
        avgSpeedLimitLine.setLineColor(getColor(R.color.history_chart_dash_line));
        avgSpeedLimitLine.enableDashedLine(10f, 10f, 0f);
        rightYAxis.addLimitLine(avgSpeedLimitLine);
        rightYAxis.setDrawLimitLinesBehindData(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelCount(7, true);
        xAxis.setTextColor(getColor(getXAxisTextColor()));
        xAxis.setTextSize(10f);
        // Called only after the left, right and x axes have all been configured.
        initLineChartView();
    }

    @Override
    protected int getLeftGridColor() {
        return R.color.grey_ffebebeb;
    }

    /**
     * Returns a resource id, which initlineChart resolves with getColor.
     */
    protected int getXAxisTextColor() {
        return R.color.grey_999999;
    }

    public void setPointData(double maxAltitude, double minAltitude, double maxSpeed, double aveSpeed, double xTotalValue, int xMode, List<ITrackPoint> samplePointList, List<Double> xDataList) {
        this.setXData(xTotalValue,xMode);
        String maxAltitudeStr = String.valueOf(maxAltitude);
        // Truncates without rounding to one decimal place: 123.456 becomes "123.4", while 123.4
        // stays unchanged because its fraction is only two characters.
        if (maxAltitudeStr.contains(".")){
             String decimal =  maxAltitudeStr.substring(maxAltitudeStr.indexOf("."));
            if (decimal.length() > 2){
                 maxAltitudeStr = maxAltitudeStr.substring(0,maxAltitudeStr.indexOf(".")+2);
            }
        }
        maxAltitudeView.setText(maxAltitudeStr);
        // The speed label rounds to one decimal, unlike the truncated altitude label.
        String maxSpeedStr =  decimalFormat2.format(maxSpeed * 3.6);
        maxSpeedView.setText(maxSpeedStr);
        float maxSpeedFloat = (float) (maxSpeed * 3.6);
        float avgSpeedFloat = (float) (aveSpeed * 3.6);
        // The axes are configured before any data is set.
        this.initlineChart((float) maxAltitude, (float) minAltitude, maxSpeedFloat, avgSpeedFloat);
        this.setSpeedAltitudeData(xDataList, samplePointList);
    }

    /**
     * 设置Chart数据
     */
    private synchronized void setSpeedAltitudeData(List<Double> xDataList, List<ITrackPoint> samplePointList) {
        // Returns without drawing when either list is missing, the samples are empty or the
        // lengths differ, because entries pair each sample with its x value by index.
        if (samplePointList == null || samplePointList.size() == 0
                || xDataList == null || samplePointList.size() != xDataList.size()) {
            return;
        }

        double xEndValue = xDataList.get(xDataList.size() - 1);
        // A last x value of 0 would make stepValue infinite, so nothing is drawn.
        if (xEndValue == 0) {
            return;
        }

        ArrayList<Entry> speedValues = new ArrayList<>();
        ArrayList<Entry> altitudeValues = new ArrayList<>();

        // Rescales x so the last sample lands at xTotalValue. With xTotalValue 100 and a last x of
        // 50 the step is 2, so x 25 plots at 50.
        double stepValue = xTotalValue / xEndValue;

        for (int i = 0; i < samplePointList.size(); i++) {
            // Altitude is truncated to a whole number for the entry.
            int altitude = (int) samplePointList.get(i).getAltitude();
            altitudeValues.add(new Entry((float) (xDataList.get(i) * stepValue), altitude));

            double speed = samplePointList.get(i).getSpeed() * 3.6;
            // The converted speed is rounded half up to one decimal, so 18.96 becomes 19.0.
            BigDecimal bigDecimal = new BigDecimal(speed).setScale(1, BigDecimal.ROUND_HALF_UP);
            speedValues.add(new Entry((float) (xDataList.get(i) * stepValue), bigDecimal.floatValue()));
        }

        this.setXvalStr();
        refreshCharView(altitudeValues, speedValues);
    }

    public synchronized void refreshCharView(ArrayList<Entry> altitudeEntryList, ArrayList<Entry> speedEntryList) {
        // Without a context the colours and fill drawable cannot be resolved, so nothing is drawn.
        if (context == null) {
            return;
        }
        LineDataSet[] lineDataSets = new LineDataSet[2];

        // Index 0 holds altitude and index 1 speed. The altitude outline is transparent so only
        // its gradient fill shows, and it is plotted against the left axis.
        LineDataSet altitudeDataSet = new LineDataSet(altitudeEntryList, getString(R.string.workout_chart_axis_altitude));
        lineDataSets[0] = altitudeDataSet;
        altitudeDataSet.setColor(getColor(R.color.Transparant));
        altitudeDataSet.setDrawCircles(false);
        altitudeDataSet.setDrawValues(false);
        altitudeDataSet.setLineWidth(1F);
        altitudeDataSet.setDrawFilled(true);
        altitudeDataSet.setFillFormatter(mFillFormatter);
        altitudeDataSet.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_speed));
        altitudeDataSet.setHighLightColor(getColor(R.color.history_chart_grey_color));
        altitudeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        // The speed line is twice the altitude line's width and is bound to the right axis.
        LineDataSet speedDataSet = new LineDataSet(speedEntryList, getString(R.string.workout_chart_axis_speed));
        lineDataSets[1] = speedDataSet;
        speedDataSet.setColor(getColor(R.color.history_chart_blue_color));
        speedDataSet.setDrawCircles(false);
        speedDataSet.setDrawValues(false);
        speedDataSet.setLineWidth(2F);
        speedDataSet.setHighLightColor(getColor(R.color.history_chart_blue_color));
        speedDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // Both data sets go to the chart together in a single call.
        this.setLineChartData(lineDataSets);
    }
}
