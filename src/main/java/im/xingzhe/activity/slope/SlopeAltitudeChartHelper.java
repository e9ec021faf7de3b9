/*
 * Draws a workout's altitude-by-distance profile on an MPAndroidChart LineChart, overlays each
 * climb segment as its own line with dashed vertical lines at its ends, and handles touch on the
 * chart. The constructor styles the axes, installs the marker renderer and the touch and gesture
 * listeners. Then initChart(bean) loads the altitude, distance and time lists and shows the filled
 * profile. After that, initSlope maps slope times to sample indices and rebuilds the chart data
 * with the overlays and per-slope hit rectangles. A long press reports the nearest profile sample
 * through ChartIndicatorListener, and a tap inside a slope's rectangle animates a zoom onto that
 * slope.
 */
package im.xingzhe.activity.slope;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import im.xingzhe.util.chart.SimpleChartGestureListener;
import app.chart.MarkerLineChartRenderer;
import app.chart.MarkerLineDataSet;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.R;
import im.xingzhe.activity.route.LongPressRunnable;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.chart.MarkerEntry;
import im.xingzhe.util.ui.ChartAnimatedZoomJob;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 折线图帮助类
 *
 */

public class SlopeAltitudeChartHelper {

    /**
     * Chart that every method draws into; set once in the constructor before any other call.
     */
    private LineChart mChart;

    /**
     * Parallel sample lists: index i of altitudePoints, distances and times describes the same
     * sample, and distance (meters) is the x value of every entry built here.
     */
    private List<Float> altitudePoints;
    private List<Float> distances;
    private List<Long> times;

    private WorkoutSlopePointBean slopePointBean;

    /**
     * Main-looper handler, so the long-press runnable runs on the UI thread; scale and translate
     * gestures remove its pending callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ChartIndicatorListener onChartIndicatorUpdateListener;

    private List<WorkoutSlopeBean.SlopesBean> slopesBeans;
    /**
     * Parallel to slopeRects and slopesBeans: index i of each list is slope i, which the tap hit
     * test relies on when calling zoomSlope(i).
     */
    private List<IDataSet> routeSlopeDateSets;

    /**
     * Passed to the left axis with force=true, so the axis always shows exactly this many labels.
     */
    private int labelCount;

    private AltitudeSelectListener selectedListener;
    private SlopeSelectListener onSlopeSelectedListener;
    private ChartScaleListener scaleListener;

    /**
     * The filled profile. Its entries carry their altitude as a Float in the data slot, and the
     * press and selection handlers use that to tell them apart from slope entries (data is a
     * SlopesBean) and dashed-line tops (data is a String).
     */
    private LineDataSet altitudeDataSet;

    /**
     * Posted 50 ms after a long press by updatePress, which sets x and y first; it reuses one
     * two-element array for the pixel/value conversion.
     */
    private LongPressRunnable longPressRun = new LongPressRunnable() {
        float[] points = new float[2];

        @Override
        public void run() {
            // Nothing to look up until initChart has loaded data.
            if (altitudeDataSet == null) {
                return;
            }

            points[0] = this.x;
            points[1] = this.y;

            Transformer transformer = mChart.getTransformer(altitudeDataSet.getAxisDependency());
            // Converts the touch pixel into chart values in place; only the x (distance) is used
            // afterwards.
            transformer.pixelsToValue(points);
            float pointXValue = points[0];

            // NaN as the y hint with CLOSEST picks the sample nearest in distance, whatever the
            // finger's height.
            int valueIndex = altitudeDataSet.getEntryIndex(pointXValue, Float.NaN, DataSet.Rounding.CLOSEST);
            if (valueIndex == -1) {
                return;
            }

            Entry entry = altitudeDataSet.getEntryForIndex(valueIndex);

            Object data = entry.getData();
            // Only profile entries hold a Float, so entries from any other set are ignored.
            if (data != null && data instanceof Float) {
                Float altitude = (Float)data;
                // Converts the sample's distance back to pixels, so the indicator snaps to the
                // sample's x position rather than the finger's x.
                points[0] = entry.getX();
                points[1] = 0f;
                transformer.pointValuesToPixel(points);
                // Reports the snapped pixel x, the raw touch y, the sample's altitude and its
                // distance.
                onChartIndicatorUpdateListener.onAltitudePressed(points[0], this.y, altitude, entry.getX());
            }
        }
    };

    /**
     * Builds a two-point vertical line from the profile point at centerIndex down to the chart's
     * current y minimum. It returns null when the index is outside either list, so callers must
     * check for null.
     */
    private LineDataSet buildDashVerticalLine(Context context, int centerIndex, List<Float> altitudePoints,
                                                 List<Float> distances, String title) {
        if (centerIndex < 0 || centerIndex >= distances.size() || centerIndex >= altitudePoints.size()) {
            return null;
        }

        List<Entry> valueSets = new ArrayList<>(0);

        float d = distances.get(centerIndex);
        float a = altitudePoints.get(centerIndex);
        Entry centerEntry = new Entry(d, a);
        // The title is stored only on the upper entry.
        centerEntry.setData(title);
        valueSets.add(centerEntry);
        // getYChartMin reflects the data already on the chart, so the profile must be set before
        // this runs, as setupSlopeData ensures.
        valueSets.add(new Entry(d, mChart.getYChartMin()));

        LineDataSet lineDataSet = new LineDataSet(valueSets, "");

        lineDataSet.setColor(context.getResources().getColor(R.color.white));
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(1f);    //线宽
        // Dashes of 3 dp with 2 dp gaps, converted to pixels.
        lineDataSet.enableDashedLine(DensityUtils.dp2px(context, 3), DensityUtils.dp2px(context, 2), 0);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        return lineDataSet;
    }

    @NonNull
    private LineDataSet buildAltitudeDataSet(List<Float> altitudePoints, List<Float> distances) {
        List<Entry> valueSets = new ArrayList<>(altitudePoints.size());

        for (int i = 0, count = altitudePoints.size(); i < count; i++) {
            Float a = altitudePoints.get(i);
            Float d = distances.get(i);
            valueSets.add(new Entry(d, a, a));
        }

        LineDataSet lineDataSet = new LineDataSet(valueSets, "");

        return lineDataSet;
    }

    /**
     * Builds the line of one slope and stores its bounds in slopeRect.
     */
    private LineDataSet buildSlopeDataSet(Context context, WorkoutSlopeBean.SlopesBean slopesBean, List<Float> altitudePoints,
                                             List<Float> distances, RectF slopeRect, boolean drawMaker) {
        int start_ord = slopesBean.getSample_start_index();
        // The bean's end index is treated as exclusive; the minus one gives the last sample,
        // clamped to 0 when the end index is 0 or less. Example: start 10, end 15 gives samples 10
        // to 14.
        int end_ord = slopesBean.getSample_end_index() - 1;
        end_ord = end_ord >= 0 ? end_ord : 0;

        // The capacity must not be negative, so the start index may not exceed end_ord + 1.
        List<Entry> valueSets = new ArrayList<>(end_ord - start_ord + 1);
        // With no altitude data the slope gets an empty, unstyled set and slopeRect is left as it
        // was; setupSlopeData keeps such sets off the chart by their entry count.
        if (altitudePoints == null || altitudePoints.isEmpty()) {

            return new MarkerLineDataSet(valueSets, slopesBean.getCategory());
        }

        boolean isInit = false;
        // Stops before end_ord because the last sample is added after the loop, where it may
        // become a marker entry. Indices outside the list are skipped silently.
        for (int i = start_ord; i < end_ord; i++) {
            if (i >= 0 && i < altitudePoints.size()) {
                Float a = altitudePoints.get(i);
                Float d = distances.get(i);

                Entry entry = new Entry(d, a, slopesBean);
                valueSets.add(entry);

                // The first in-range sample sets a zero-size rectangle at (distance, altitude),
                // and later samples widen it. As a result, top holds the lowest altitude and
                // bottom the highest.
                if (isInit) {
                    slopeRect.union(d, a);
                } else {
                    slopeRect.set(d, a, d, a);
                    isInit = true;
                }
            }
        }

        // The end sample is read without a range check, so end_ord must lie inside both lists.
        Float a = altitudePoints.get(end_ord);
        Float d = distances.get(end_ord);
        Entry entry;

        // When drawMaker is set, the last point becomes a MarkerEntry carrying the slope category
        // as its label.
        if (drawMaker) {
            entry = new MarkerEntry(d, a, slopesBean, slopesBean.getCategory());
        } else {
            entry = new Entry(d, a, slopesBean);
        }

        valueSets.add(entry);

        // If no loop sample was in range (for example start equals end_ord), the rectangle becomes
        // just the end point.
        if (isInit) {
            slopeRect.union(distances.get(end_ord), a);
        } else {
            slopeRect.set(d, a, d, a);
        }

        MarkerLineDataSet lineChartDataSet = new MarkerLineDataSet(valueSets, slopesBean.getCategory());

        lineChartDataSet.setColor(context.getResources().getColor(R.color.route_chart_slope_line_color));           //线条颜色
        lineChartDataSet.setDrawCircles(false);     //不画圆点
        lineChartDataSet.setDrawValues(false);      //不画播放注释图
        lineChartDataSet.setLineWidth(2f);     //线宽

        lineChartDataSet.setDrawFilled(false);

        // Highlighting stays enabled so taps can select this set, but no crosshair lines are drawn
        // for it.
        lineChartDataSet.setDrawHighlightIndicators(false);
        lineChartDataSet.setHighlightEnabled(true);

        lineChartDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        lineChartDataSet.setMakerColor(context.getResources().getColor(R.color.route_chart_slope_level_color));
        lineChartDataSet.setMarkerTextSize(10f);
        lineChartDataSet.setMarkerTextColor(Color.WHITE);
        lineChartDataSet.setVerticalPadding(12f);
        lineChartDataSet.setMarkerRadius(8f);

        return lineChartDataSet;
    }

    /**
     * Rebuilds the whole chart data. The data holds the profile, then for each slope its start
     * line, its end line and its segment line. It reuses altitudeDataSet when initChart already
     * built it.
     */
    private void setupSlopeData(List<Float> altitudePoints, List<Float> distances,
                                List<WorkoutSlopeBean.SlopesBean> slopesBeans, boolean drawMarker) {

        Context context = mChart.getContext();
        List<ILineDataSet> dataSets = new ArrayList<>(slopesBeans.size() + 1);

        if (altitudeDataSet == null) {
            altitudeDataSet = setupAltitudeData(altitudePoints, distances);
        }

        // The profile is always the first set in the list.
        dataSets.add(altitudeDataSet);

        AxisBase leftAxis = mChart.getAxisLeft();
        // Pins the axis floor to the minimum computed from the data already on the chart; the
        // dashed lines built below end at this same value.
        leftAxis.setAxisMinimum(mChart.getYChartMin());
        // Uses 5% of the current left-axis span as vertical padding for the hit rectangles.
        // Example: a 200 m span gives 10 m above and below each slope.
        float offsetYRange = leftAxis.mAxisRange * 0.05f;

        int slopeCount = slopesBeans.size();

        // New lists on each call replace the previous slopes. Every slope adds exactly one element
        // to both, even when its set is empty, which keeps the indices aligned with slopesBeans.
        slopeRects = new ArrayList<>(slopeCount);
        routeSlopeDateSets = new ArrayList<>(slopeCount);

        for (int i = 0; i < slopeCount; i++) {
            WorkoutSlopeBean.SlopesBean slopesBean = slopesBeans.get(i);

            // The exclusive end index turned into the last sample of the slope.
            int endIndex = slopesBean.getSample_end_index() - 1;

            LineDataSet startDataSet = buildDashVerticalLine(context, slopesBean.getSample_start_index(), altitudePoints, distances, slopesBean.getCategory());
            LineDataSet endDataSet = buildDashVerticalLine(context, endIndex, altitudePoints, distances, slopesBean.getCategory());

            RectF rectF = new RectF();
            LineDataSet slopeDataSet = buildSlopeDataSet(context, slopesBean, altitudePoints, distances, rectF, drawMarker);
            routeSlopeDateSets.add(slopeDataSet);

            // RectF.union with a point only moves an edge outward, so these two calls pad the
            // rectangle by offsetYRange below and above.
            rectF.union(rectF.left, rectF.top - offsetYRange);
            rectF.union(rectF.left, rectF.bottom + offsetYRange);
            slopeRects.add(rectF);

            // Only sets that exist and have entries go onto the chart, while the hit-test lists
            // keep every slope.
            if (startDataSet != null && startDataSet.getEntryCount() > 0) {
                dataSets.add(startDataSet);
            }

            if (endDataSet != null && endDataSet.getEntryCount() > 0) {
                dataSets.add(endDataSet);
            }

            if (slopeDataSet != null && slopeDataSet.getEntryCount() > 0) {
                dataSets.add(slopeDataSet);
            }
        }

        LineData lineData = new LineData(dataSets.toArray(new LineDataSet[dataSets.size()]));
        try {
            // Any exception from setData is printed and swallowed, and the redraw below is still
            // requested.
            mChart.setData(lineData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChart.postInvalidate();
    }

    /**
     * Styles the profile and sets it as the only data on the chart. This drops any slope overlays
     * already shown until setupSlopeData runs again.
     */
    private LineDataSet setupAltitudeData(List<Float> altitudePoints, List<Float> distances) {
        int color = mChart.getContext().getResources().getColor(R.color.route_chart_fill_color);
        LineDataSet lineDataSet = buildAltitudeDataSet(altitudePoints, distances);

        lineDataSet.setColor(color);           //线条颜色
        lineDataSet.setDrawCircles(false);     //不画圆点
        lineDataSet.setDrawValues(false);      //不画播放注释图
        lineDataSet.setLineWidth(0.2f);     //线宽
        lineDataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // Fills down to the chart's y minimum instead of zero, so the fill reaches the
                // axis floor at any altitude.
                return dataProvider.getYChartMin();
            }
        });
        lineDataSet.setHighLightColor(Color.RED);

        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(color);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);

        LineData lineData = new LineData(dataSets.toArray(new LineDataSet[dataSets.size()]));
        // Clears highlights before swapping data, so that no highlight refers to entries of the
        // old data.
        mChart.highlightValues(null);
        try {
            mChart.setData(lineData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChart.postInvalidate();

        return lineDataSet;
    }

    /**
     * Zooms the x axis so that slope index fills the view, then notifies the listener. Unknown
     * index, missing data or out-of-range sample indices return without zooming and without
     * notifying.
     */
    private void zoomSlope(int index, boolean isChartSelected) {
        if (altitudeDataSet == null
                || distances == null
                || slopesBeans == null
                || index < 0
                || index >= slopesBeans.size()) {
            return;
        }

        WorkoutSlopeBean.SlopesBean slopesBean = slopesBeans.get(index);
        int start_ord = slopesBean.getSample_start_index();
        int end_ord = slopesBean.getSample_end_index();
        // The bean's end index is exclusive, so one is subtracted to reach the last sample.
        end_ord -= 1;

        if (start_ord < 0 || start_ord >= distances.size() || end_ord < 0 || end_ord >= distances.size()) {
            return;
        }

        // A one-sample slope is widened by one sample forward, or backward when it sits at the
        // last sample, so that it spans some distance.
        if (start_ord == end_ord) {
            if (end_ord < distances.size() - 1) {
                end_ord += 1;
            } else if (start_ord > 0) {
                start_ord -= 1;
            }
        }

        float startPoint = distances.get(start_ord);
        float endPoint = distances.get(end_ord);

        float chartMinX = mChart.getXChartMin();
        float chartMaxX = mChart.getXChartMax();
        float distance = endPoint - startPoint;
        // Scale is the full x span divided by the slope span plus 4%. Example: a chart spanning 0
        // to 20000 m and a slope from 5000 to 6000 m give 20000 / 1040 ≈ 19.2, centred at 5500. A
        // zero or negative span asks for 100, which scaleChart then clamps.
        float scaleX = distance <= 0 ? 100f : ((chartMaxX - chartMinX) / (distance * 1.04f));
        scaleChart(scaleX, (endPoint + startPoint) / 2);

        if (onSlopeSelectedListener != null) {
            // isChartSelected is true for a tap on the chart and false for the public
            // zoomSlope(int).
            onSlopeSelectedListener.onSlopeSelected(index, slopesBean, isChartSelected);
        }
    }

    /**
     * 锁定绘图表，图表将不能拖拽、缩放
     */
    private void lockChart() {
        mChart.setDragEnabled(false);
        mChart.setScaleXEnabled(false);
        // Stops a parent view from taking over the gesture while the finger moves the indicator;
        // longPressed makes ACTION_MOVE update the indicator.
        mChart.requestDisallowInterceptTouchEvent(true);
        longPressed = true;
    }

    /**
     * 解锁图表。
     */
    private void unlockChart() {
        mChart.setDragEnabled(true);
        // Restores x scaling to the constructor's scalable flag rather than forcing it on.
        mChart.setScaleXEnabled(scalable);
        mChart.requestDisallowInterceptTouchEvent(false);
        longPressed = false;

        // Unlocking is the only path here that tells the listener to hide its indicator.
        if (onChartIndicatorUpdateListener != null) {
            onChartIndicatorUpdateListener.onIndicatorCanceled();
        }
    }

    private boolean longPressed;
    private boolean scalable;

    private void updatePress(float pointX, float pointY) {
        if (onChartIndicatorUpdateListener == null) {
            return;
        }

        // Debounces: any pending run is dropped and a new one is posted after 50 ms. A scale or
        // translate gesture in that window removes it, so no indicator appears.
        handler.removeCallbacks(longPressRun);
        longPressRun.setXY(pointX, pointY);
        handler.postDelayed(longPressRun, 50);
    }

    /**
     * Same lookup as longPressRun, but it runs immediately on each move while the chart is locked,
     * with a fresh array per call.
     */
    private void updateIndicator(float pointX, float pointY) {
        if (onChartIndicatorUpdateListener == null || altitudeDataSet == null) {
            return;
        }

        float[] points = new float[]{pointX, pointY};
        Transformer transformer = mChart.getTransformer(altitudeDataSet.getAxisDependency());
        transformer.pixelsToValue(points);
        float pointXValue = points[0];

        int valueIndex = altitudeDataSet.getEntryIndex(pointXValue, Float.NaN, DataSet.Rounding.CLOSEST);
        if (valueIndex == -1) {
            return;
        }

        Entry entry = altitudeDataSet.getEntryForIndex(valueIndex);

        Object data = entry.getData();
        if (data != null && data instanceof Float) {
            Float altitude = (Float)data;
            points[0] = entry.getX();
            points[1] = 0f;
            transformer.pointValuesToPixel(points);
            onChartIndicatorUpdateListener.onAltitudePressed(points[0], pointY, altitude, entry.getX());
        }
    }

    private void scaleChart(float xScale, final float targetXVal) {
        // Needs altitudeDataSet to be set; the callers reach this only after data was loaded.
        YAxis.AxisDependency axis = altitudeDataSet.getAxisDependency();
        ViewPortHandler mViewPortHandler = mChart.getViewPortHandler();

        // Chart values at the content's top-left corner, used by the zoom job as its starting
        // point.
        MPPointD bounds = mChart.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), axis);

        // Keeps the requested scale within the viewport's limits, so the 100 from zoomSlope
        // becomes at most the maximum scale.
        if (xScale > mViewPortHandler.getMaxScaleX()) {
            xScale = mViewPortHandler.getMaxScaleX();
        } else if (xScale < mViewPortHandler.getMinScaleX()) {
            xScale = mViewPortHandler.getMinScaleX();
        }

        // A y scale of 1, centred on the middle of the altitude range, leaves vertical zoom
        // unchanged.
        float yScale = 1f;
        final float targetYVal = (altitudeDataSet.getYMin() + altitudeDataSet.getYMax()) / 2;
        float originalX = mViewPortHandler.getScaleX();
        float originalY = mViewPortHandler.getScaleY();
        float targetX = (float) bounds.x;
        float targetY = (float) bounds.y;
        // The animation lasts 500 ms.
        long duration = 500;

        ChartAnimatedZoomJob job = new ChartAnimatedZoomJob(mViewPortHandler, mChart, mChart.getTransformer(axis),
                mChart.getAxis(axis), mChart.getXAxis().mAxisRange, xScale, yScale, originalX, originalY,
                targetXVal, targetYVal, targetX, targetY, duration);

        mChart.addViewportJob(job);
        // bounds goes back to the pool; its x and y were already copied into floats for the job.
        MPPointD.recycleInstance(bounds);

        if (scaleListener != null) {
            // Reports the clamped target scale when the animation starts, not when it ends.
            scaleListener.onScale(xScale, yScale);
        }
    }

    /**
     * Configures the chart once: axes, label formatters, which gestures are enabled, the marker
     * renderer, and the value, gesture and touch listeners that route input to the methods above.
     */
    private void initChart(boolean scalable) {
        this.scalable = scalable;
        Context context = mChart.getContext();

        int labelColor = context.getResources().getColor(R.color.grey_999999);
        // 设置纵轴虚线等配置
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.enableGridDashedLine(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 1), 0);
        leftAxis.setLabelCount(labelCount, true);     // force number of label
        leftAxis.setTextColor(labelColor);

        // 设置纵轴注释显示方式
        ValueFormatter leftAxisFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Altitude labels are rounded to whole numbers.
                return String.valueOf(Math.round(value));
            }
        };
        leftAxis.setValueFormatter(leftAxisFormatter);

        // 设置右侧不显示轴配置
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // 设置横坐标轴的种类及注释配置
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        final DecimalFormat format = new DecimalFormat("0.0");
        ValueFormatter bottomAxisFormatter = new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {

                // X values are meters. Above 10000 the label is whole kilometers, truncated (12345
                // gives "12"); exactly 0 shows the unit "km"; anything else shows one decimal
                // (2500 gives "2.5").
                if (value > 10000) {
                    return String.valueOf((int) (value / 1000));
                } else if (value == 0.0f) {
                    return "km";
                } else {
                    return String.valueOf(format.format(value / 1000));
                }
            }
        };

        xAxis.setValueFormatter(bottomAxisFormatter);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(labelColor);

        // Tap and drag highlighting are on only when there is an altitude-selection listener.
        // Touch as a whole is on if either highlighting or scaling is wanted.
        boolean enableHighlight = selectedListener != null;

        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(enableHighlight);
        mChart.setHighlightPerTapEnabled(enableHighlight);

        mChart.setTouchEnabled(enableHighlight || scalable);

        mChart.setScaleXEnabled(scalable);
        mChart.setScaleYEnabled(false);

        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);

        mChart.getLegend().setEnabled(false);  // 不显示图例

        // setting chart maker
        mChart.setDrawMarkers(false);

        // Replaces the default renderer on this chart.
        mChart.setRenderer(new MarkerLineChartRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler()));

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Object data = e.getData();
                // Only profile entries (Float data) reach the selection listener; taps that land
                // on slope or dashed-line entries are ignored here.
                if (data != null && data instanceof Float && selectedListener != null) {
                    Float altitude = (Float) data;
                    selectedListener.onAltitudeSelected(altitude);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        if (scalable) {
            // Tap-to-zoom and scale reporting are installed only for scalable charts.
            mChart.setOnChartGestureListener(new SimpleChartGestureListener() {
                // Slots 0-1 hold the tap point, and slots 2-5 hold two pixel points one pixel
                // apart in each direction, used to measure one pixel in value units.
                float[] points = new float[4 + 2];
                // 5 dp in pixels, used to scale the per-pixel y step below.
                int offset = DensityUtils.dp2px(mChart.getContext(), 5);

                @Override
                public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                    super.onChartScale(me, scaleX, scaleY);
                    if (scaleListener != null) {
                        ViewPortHandler handler = mChart.getViewPortHandler();
                        // scaleX is this gesture step's factor, so multiplying by the current
                        // scale gives the new total; values below 1 are reported as 1.
                        float currentScaleX = handler.getScaleX() * scaleX;
                        float currentScaleY = handler.getScaleY() * scaleY;
                        AppLog.i("chartHelp", "scale X=" + currentScaleX + ", scale Y=" + currentScaleY);
                        currentScaleX = currentScaleX < 1 ? 1 : currentScaleX;
                        currentScaleY = currentScaleY < 1 ? 1 : currentScaleY;
                        scaleListener.onScale(currentScaleX, currentScaleY);
                    }

                    // A pinch cancels a pending long-press report.
                    handler.removeCallbacks(longPressRun);
                }

                @Override
                public void onChartLongPressed(MotionEvent me) {
                    super.onChartLongPressed(me);
                }

                @Override
                public void onChartTranslate(MotionEvent me, float dX, float dY) {
                    super.onChartTranslate(me, dX, dY);
                    handler.removeCallbacks(longPressRun);
                }

                @Override
                public void onChartSingleTapped(MotionEvent me) {
                    // Before initSlope there are no slopes to hit.
                    if (slopeRects == null || routeSlopeDateSets == null) {
                        return;
                    }

                    float hitPointerX;
                    RectF slopeRect;

                    points[0] = me.getX();
                    points[1] = me.getY();
                    points[2 + 0] = 0;
                    points[2 + 1] = 0;
                    points[2 + 2] = 1;
                    points[2 + 3] = 1;

                    // A single conversion turns all three pixel points into chart values.
                    mChart.getTransformer(altitudeDataSet.getAxisDependency()).pixelsToValue(points);
                    hitPointerX = points[0];    // 爬坡算法使用距离值
                    // Change in value-space y for a one-pixel step. Multiplied by the 5 dp offset,
                    // it becomes the y hint for the entry lookup below.
                    float dy = points[2 + 3] - points[2 + 1];

                    for (int i = 0; i < slopeRects.size(); i++) {
                        slopeRect = slopeRects.get(i);

                        // The rectangle is in distance/altitude values padded by 5%; the first
                        // slope that contains the point and has a matching entry is zoomed, and
                        // the loop stops.
                        if (slopeRect.contains(points[0], points[1])) {
                            IDataSet dataSet = routeSlopeDateSets.get(i);

                            //判断是否爬坡高度中
                            if (dataSet.getEntryIndex(hitPointerX, dy * offset, DataSet.Rounding.CLOSEST) != -1) {
                                zoomSlope(i, true);
                                break;
                            }
                        }
                    }

                }
            });
        }

        // Runs before the chart's own touch handling; returning true consumes the event, so the
        // chart does not also drag while the indicator moves.
        mChart.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(mChart.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    // Locking first stops dragging, so the following moves drive the indicator
                    // rather than panning the chart.
                    lockChart();
                    updatePress(e.getX(), e.getY());
                }
            });

            public boolean onTouch(View v, MotionEvent event) {

                boolean stopEvent = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting or cancelling unlocks only if a long press had locked the chart.
                        if (longPressed) {
                            unlockChart();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (longPressed) {
                            updateIndicator(event.getX(), event.getY());
                            stopEvent = true;
                        }
                        break;
                    default:
                        break;
                }

                // The detector sees every event, because it needs the whole sequence to detect a
                // long press.
                return gestureDetector.onTouchEvent(event) || stopEvent;
            }
        });
    }

    /**
     * Hit rectangles per slope in chart values, parallel to routeSlopeDateSets.
     */
    private List<RectF> slopeRects;

    /**
     * Without a selection listener, tap and drag highlighting stays disabled.
     */
    public SlopeAltitudeChartHelper(LineChart lineChart, boolean scalable, int labelCount) {
        this(lineChart, scalable, labelCount, null);
    }

    public SlopeAltitudeChartHelper(LineChart lineChart, boolean scalable, int labelCount,
                                    AltitudeSelectListener selectedListener) {
        this.mChart = lineChart;
        this.labelCount = labelCount;
        // Must be stored before initChart(scalable), which reads it to decide whether highlighting
        // is enabled.
        this.selectedListener = selectedListener;

        initChart(scalable);
    }

    public List<Float> getAltitudePoints() {
        // Returns the list the helper itself works on, not a copy.
        return altitudePoints;
    }

    public List<Float> getDistances() {
        return distances;
    }

    public WorkoutSlopePointBean getSlopePointBean() {
        return slopePointBean;
    }

    public List<WorkoutSlopeBean.SlopesBean> getWorkoutSlopes() {
        return slopesBeans;
    }

    /**
     * Prefers getAltitude, then getAltitudes. If both are null, it returns early, keeping the new
     * bean but leaving the lists and the chart as they were. Otherwise it replaces the chart data
     * with the profile alone; distances must not be shorter than the altitude list.
     */
    public void initChart(WorkoutSlopePointBean slopePointBean) {
        this.slopePointBean = slopePointBean;

        if (this.slopePointBean.getAltitude() != null) {
            this.altitudePoints = this.slopePointBean.getAltitude();
        } else if (this.slopePointBean.getAltitudes() != null) {
            this.altitudePoints = this.slopePointBean.getAltitudes();
        } else {
            return;
        }

        this.distances = this.slopePointBean.getDistance();
        this.times = this.slopePointBean.getTime();

        this.altitudeDataSet = setupAltitudeData(altitudePoints, distances);
    }

    public void initSlope(List<WorkoutSlopeBean.SlopesBean> slopes) {
        initSlope(slopes, true);
    }

    public void initSlope(List<WorkoutSlopeBean.SlopesBean> slopes, boolean drawMaker) {
        // When times exist, each slope's sample indices are recomputed from its start and end
        // times, overwriting the values in the beans themselves.
        if (times != null) {
            setStartEndIndex(slopes);
        }

        this.slopesBeans = slopes;
        // Uses the lists loaded by initChart(bean), so that call must come first.
        setupSlopeData(altitudePoints, distances, slopes, drawMaker);
    }

    /**
     * For sample i the window runs from times[i] to times[i+1], and the last sample's window is
     * just its own time. Every matching window overwrites the index, so on a boundary the later
     * sample wins. Example: times 0, 10, 20 and a start time of 10 match i=0 and i=1, giving 1.
     */
    private void setStartEndIndex(List<WorkoutSlopeBean.SlopesBean> slopes) {
        int i;

        for (WorkoutSlopeBean.SlopesBean slope : slopes) {
            for (i = 0; i < times.size(); i++) {
                long startEntryTime = times.get(i);
                long endEntryTime = i == times.size() - 1 ? times.get(i) : times.get(i + 1);

                if (startEntryTime <= slope.getStart_time() && slope.getStart_time() <= endEntryTime) {
                    slope.setSample_start_index(i);
                }

                // The last sample also takes any end time at or after its own time. If no window
                // matches, the bean's existing index is kept.
                if (startEntryTime <= slope.getEnd_time() && (slope.getEnd_time() <= endEntryTime || i == times.size() - 1)) {
                    slope.setSample_end_index(i);
                }
            }
        }
    }

    public void setOnChartIndicatorUpdateListener(ChartIndicatorListener onChartIndicatorUpdateListener) {
        this.onChartIndicatorUpdateListener = onChartIndicatorUpdateListener;
    }

    public void setOnChartScaleListener(ChartScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setOnSlopeSelectedListener(SlopeSelectListener onSlopeSelectedListener) {
        this.onSlopeSelectedListener = onSlopeSelectedListener;
    }

    public void zoomSlope(int index) {
        // Reports the zoom as not coming from a chart tap.
        zoomSlope(index, false);
    }

    /**
     * Returns to the full view: scale 1, centred between the first and last distance, with
     * scaleChart clamping to the minimum scale.
     */
    public void collapsedSlopes() {
        if (distances == null || distances.isEmpty()) {
            return;
        }
        // show all data in view
        float left = distances.get(0);
        float right = distances.get(distances.size() - 1);

        scaleChart(1, (left + right) / 2);
    }
}
