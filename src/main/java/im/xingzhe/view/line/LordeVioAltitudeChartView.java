/*
 * Draws a route's altitude profile as a line chart and lets climbs on it be highlighted, zoomed to
 * and tapped. A setPointData call resets state, configures axes and touch through initLintChart
 * and builds the altitude series in setChartData. When climbs are given, setupSlopeData then
 * rebuilds the chart data with dashed boundary lines and a thick segment for each climb. It also
 * fills slopeRects and routeSlopeDateSets, index-aligned with the climb list, which the single-tap
 * handler searches before calling zoomSlope; zoomSlope animates onto a climb and locks dragging
 * until collapsedSlopes zooms back out and unlocks. A main-thread handler runs a delayed press
 * task that snaps a touch to the nearest altitude point and reports it to the indicator listener.
 */
package im.xingzhe.view.line;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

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
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.R;
import im.xingzhe.activity.route.OnChartScaleListener;
import im.xingzhe.activity.route.LongPressRunnable;
import im.xingzhe.databinding.unit.KilometerMile;
import im.xingzhe.databinding.unit.MeterFeet;
import im.xingzhe.databinding.utils.NumberFormatUtils;
import im.xingzhe.lib.kt.model.ILordeVio;
import im.xingzhe.lib.kt.model.geo.I3DPoint;
import im.xingzhe.map.util.MapIconHelper;
import im.xingzhe.lordevio.bean.preview.ClimbX;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.chart.MarkerEntry;
import im.xingzhe.util.ui.ChartAnimatedZoomJob;

import im.xingzhe.util.chart.SimpleChartGestureListener;
import app.chart.MarkerLineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 路线详细中的海拔图表
 */

public class LordeVioAltitudeChartView extends BaseSingleLineChartView<I3DPoint> {

    /**
     * Raw distance of each point, in the same order as the point list. setChartData stores it only
     * when its inputs pass the checks, and the zoom code uses it to turn climb indices into x
     * positions.
     */
    private List<Float> distances;
    /**
     * Copy of the climbs last given to setPointData; zoomSlope and collapsedSlopes do nothing
     * while it is null.
     */
    private List<ClimbX> routeSlopes;
    /**
     * The altitude series currently shown. It is null after a reset or when setChartData rejected
     * its input, which makes most methods here return early.
     */
    private LineDataSet altitudeDataSet;
    /**
     * One entry per climb, index-aligned with routeSlopes: the climb's highlighted segment, or
     * null when the climb failed MapIconHelper.hasValidRange.
     */
    private List<IDataSet> routeSlopeDateSets;
    /**
     * Value-space bounds of each climb segment, padded vertically. It is aligned with
     * routeSlopeDateSets and null at the same positions, so a non-null rectangle always has a
     * non-null data set beside it.
     */
    private List<RectF> slopeRects;
    private OnSlopeSelectedListener onSlopeSelectedListener;
    private OnChartIndicatorUpdateListener onChartIndicatorUpdateListener;

    /**
     * Bound to the main looper so the press task below runs on the UI thread that owns the chart.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delayed press task: converts the stored touch pixel to an x value, picks the closest
     * altitude entry and reports that entry's pixel x with the original touch y, so the indicator
     * snaps horizontally to a real data point. Only updatePress posts it, and only after checking
     * that the indicator listener is set.
     */
    private LongPressRunnable longPressRun = new LongPressRunnable() {
        // Reused buffer for the pixel-to-value round trip, so a press allocates nothing.
        float[] pressPoints = new float[2];

        @Override
        public void run() {
            if (altitudeDataSet == null) {
                return;
            }
            pressPoints[0] = x;
            pressPoints[1] = y;
            Transformer transformer = lineChart.getTransformer(altitudeDataSet.getAxisDependency());
            // Converts in place; afterwards index 0 holds the x value under the finger.
            transformer.pixelsToValue(pressPoints);
            float pressValue = pressPoints[0];
            // NaN as the y hint lets only x decide the match; -1 comes back only when the series
            // has no entries.
            int currentX = altitudeDataSet.getEntryIndex(pressValue, Float.NaN, DataSet.Rounding.CLOSEST);
            if (currentX != -1) {
                Entry altitudePoint = altitudeDataSet.getEntryForIndex(currentX);
                Object tag = altitudePoint.getData();
                if (tag != null && tag instanceof I3DPoint) {
                    // Converts the matched entry's x back to pixels; y is zeroed because only the
                    // x pixel is used.
                    pressPoints[0] = altitudePoint.getX();
                    pressPoints[1] = 0f;
                    transformer.pointValuesToPixel(pressPoints);
                    onChartIndicatorUpdateListener.onAltitudePressed(pressPoints[0], y, (I3DPoint) tag, altitudePoint.getX());
                }
            }
        }
    };
    private OnChartScaleListener scaleListener;
    /**
     * Set by lockChart and cleared by unlockChart.
     */
    private boolean longPressed;

    public LordeVioAltitudeChartView(Context context) {
        super(context);
    }

    public LordeVioAltitudeChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LordeVioAltitudeChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Altitude cast to float; setChartData uses it as each entry's y value.
     */
    @Override
    protected float getValue(I3DPoint point) {
        return (float) point.getAltitude();
    }

    @Override
    protected int getPrimaryColor() {
        return getColor(R.color.route_chart_normal_color);
    }

    @Override
    protected Drawable getFillDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.fade_light_orange);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.workout_chart_axis_altitude);
    }

    /**
     * Inflates the altitude layout into this view and takes the chart from it; every method here
     * that touches lineChart needs this to have run first.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_altitude_chart, this);
        this.setOrientation(VERTICAL);
        lineChart = (LineChart) view.findViewById(R.id.altitudeChart);
    }

    /**
     * Zooms back to scale 1 centred on the middle of the distance range and re-enables dragging
     * and scaling; for distances from 0 to 20000 the centre is 10000. Returns early if the series,
     * distances or routeSlopes is missing.
     */
    public void collapsedSlopes() {
        if (altitudeDataSet == null
                || distances == null || distances.isEmpty()
                || routeSlopes == null) {
            return;
        }
        float startChartDistance = distances.get(0);
        float endChartDistance = distances.get(distances.size() - 1);
        float centerChartDistance = (startChartDistance + endChartDistance) / 2;
        scaleChart(1, centerChartDistance);
        unlockChart();
    }

    public void zoomSlope(int slopeIndex) {
        zoomSlope(slopeIndex, false);
    }

    /**
     * Zooms so that climb slopeIndex fills the width with a 4% margin, notifies the slope listener
     * and locks the chart. isFromChart is true for taps handled on the chart and false through the
     * public overload. An out-of-range index or a climb failing MapIconHelper.hasValidRange
     * changes nothing.
     */
    private void zoomSlope(int slopeIndex, boolean isFromChart) {
        if (altitudeDataSet == null
                || distances == null
                || routeSlopes == null
                || slopeIndex < 0 || slopeIndex >= routeSlopes.size()) {
            return;
        }

        ClimbX routeSlope = routeSlopes.get(slopeIndex);
        if (MapIconHelper.hasValidRange(routeSlope, distances.size())) {
            int startSlopeIndex = routeSlope.getStart_index();
            int endSlopeIndex = routeSlope.getEnd_index();
            // A one-point climb has zero width, so it is widened by one index to the right, or to
            // the left when it ends the route; with a single point neither branch applies and the
            // width stays zero.
            if (startSlopeIndex == endSlopeIndex) {
                if (endSlopeIndex < distances.size() - 1) {
                    endSlopeIndex++;
                } else if (startSlopeIndex > 0) {
                    startSlopeIndex--;
                }
            }
            float startChartDistance = distances.get(startSlopeIndex);
            float endChartDistance = distances.get(endSlopeIndex);
            // Full x extent of the chart data, which the climb width is divided into.
            float startChartXValue = lineChart.getXChartMin();
            float endChartXValue = lineChart.getXChartMax();
            float currentSlopeDistance = endChartDistance - startChartDistance;
            float scaleX = 100f;
            // Example: a chart x range of 0 to 50000 and a climb from 2000 to 4500 give 50000 /
            // (2500 * 1.04) = 19.23, centred at 3250. A zero-width climb keeps 100, which
            // scaleChart then clamps into the viewport's scale limits.
            if (currentSlopeDistance > 0) {
                scaleX = (endChartXValue - startChartXValue) / (currentSlopeDistance * 1.04f);
            }
            float centerChartDistance = (startChartDistance + endChartDistance) / 2;
            scaleChart(scaleX, centerChartDistance);

            if (onSlopeSelectedListener != null) {
                onSlopeSelectedListener.onSlopeSelected(slopeIndex, routeSlope, isFromChart);
            }

            // 锁定图表
            lockChart();
        }
    }

    /**
     * Freezes the zoomed view with no drag or horizontal scaling, and lets ancestor views
     * intercept touches again.
     */
    private void lockChart() {
        // 锁定图表
        lineChart.setDragEnabled(false);
        lineChart.setScaleXEnabled(false);
        lineChart.requestDisallowInterceptTouchEvent(false);

        longPressed = true;
    }

    /**
     * Reverse of lockChart: it asks ancestors not to intercept touches, so drags stay with the
     * chart, and tells the indicator listener to hide any press indicator.
     */
    private void unlockChart() {
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.requestDisallowInterceptTouchEvent(true);

        // hide the longPress indicator
        longPressed = false;
        if (onChartIndicatorUpdateListener != null) {
            onChartIndicatorUpdateListener.onIndicatorCanceled();
        }

    }

    /**
     * Animates over 500 ms from the current zoom to scaleX horizontally and scale 1 vertically.
     * The animation is centred on centerDistance and on the midpoint of the altitude series' y
     * range. The requested scale is first clamped between the viewport's minimum and maximum.
     * altitudeDataSet must be non-null.
     */
    private void scaleChart(float scaleX, final float centerDistance) {
        final YAxis.AxisDependency axisDependency = altitudeDataSet.getAxisDependency();
        ViewPortHandler viewPortHandler = lineChart.getViewPortHandler();
        final Transformer transformer = lineChart.getTransformer(axisDependency);
        // Value at the content's top-left corner, used as the animation's start position.
        MPPointD bounds = lineChart.getValuesByTouchPoint(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), axisDependency);
        float targetScaleX = scaleX;
        if (targetScaleX > viewPortHandler.getMaxScaleX()) {
            targetScaleX = viewPortHandler.getMaxScaleX();
        } else if (targetScaleX < viewPortHandler.getMinScaleX()) {
            targetScaleX = viewPortHandler.getMinScaleX();
        }
        ChartAnimatedZoomJob fitAnimatedJob = new ChartAnimatedZoomJob(viewPortHandler, lineChart, transformer, lineChart.getAxis(axisDependency), lineChart.getXAxis().mAxisRange
                , targetScaleX, 1f, viewPortHandler.getScaleX(), viewPortHandler.getScaleY(), centerDistance, (altitudeDataSet.getYMin() + altitudeDataSet.getYMax()) / 2, (float) bounds.x, (float) bounds.y, 500l);
        lineChart.addViewportJob(fitAnimatedJob);

        // Returned to the pool only after its x and y were copied into the job as plain floats.
        MPPointD.recycleInstance(bounds);
    }

    /**
     * Builds a series on raw distances, styles it as a thin filled line and installs it as the
     * chart's only data, clearing highlights first. A failure in setData is printed and swallowed;
     * the series is still returned.
     */
    private LineDataSet setupAltitudeData(List<? extends I3DPoint> dorrorixPoints, List<Float> distances) {
        int color = getPrimaryColor();
        LineDataSet altitudeDataSet = buildAltitudeDataSet(dorrorixPoints, distances);
        altitudeDataSet.setColor(color);
        altitudeDataSet.setDrawCircles(false);
        altitudeDataSet.setDrawValues(false);
        altitudeDataSet.setLineWidth(0.2f);
        altitudeDataSet.setFillFormatter(new IFillFormatter() {
            // Fills down to the chart's current y minimum rather than a fixed value, so the fill
            // reaches the bottom of the axis.
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return dataProvider.getYChartMin();
            }
        });
        altitudeDataSet.setHighLightColor(getResources().getColor(R.color.white));
        altitudeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        altitudeDataSet.setDrawFilled(true);
        altitudeDataSet.setFillColor(color);
        LineData lineData = new LineData(altitudeDataSet);
        // clear highlights
        lineChart.highlightValues(null);

        try {
            lineChart.setData(lineData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lineChart.postInvalidate();
        return altitudeDataSet;
    }


    @NonNull
    private LineDataSet buildAltitudeDataSet(List<? extends I3DPoint> dorrorixPoints, List<Float> distances) {
        // distances must have at least as many items as dorrorixPoints. Each point's x is its raw
        // distance, not rescaled.
        List<Entry> altitudeEntries = new ArrayList<>(dorrorixPoints.size());
        // Reads distances by point index, so a shorter distance list throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < dorrorixPoints.size(); i++) {
            I3DPoint detail = dorrorixPoints.get(i);
            Float distance = distances.get(i);
            Entry entry = new Entry(distance, (float) detail.getAltitude(), detail);
            altitudeEntries.add(entry);
        }
        return new LineDataSet(altitudeEntries, "");
    }

    /**
     * Rebuilds the chart data as the altitude series plus, for each climb with a valid range, a
     * dashed line at its start, one at its end and a thick segment between them. Sets are added in
     * that order, so later ones draw over the altitude line. It also refills slopeRects and
     * routeSlopeDateSets, adding nulls for invalid climbs to keep positions aligned with
     * climbings. climbings must not be null, and point and distance counts must match or nothing
     * changes.
     */
    private void setupSlopeData(List<? extends I3DPoint> dorrorixPoints, List<Float> distances, List<ClimbX> climbings, boolean showSlopeMarker) {
        if (altitudeDataSet == null || dorrorixPoints == null || distances == null || dorrorixPoints.size() != distances.size()) {
            return;
        }

        Context context = lineChart.getContext();
        List<IDataSet> dataSets = new ArrayList<>(climbings.size() + 1);

        // 海拔数据
        dataSets.add(altitudeDataSet);

        // 设置y轴最小值
        AxisBase axisLeft = lineChart.getAxisLeft();
        // Pins the axis minimum to the chart's current computed minimum, which the dashed lines
        // also use as their bottom end.
        axisLeft.setAxisMinimum(lineChart.getYChartMin());
        // 5% of the axis range, used to pad each climb's hit rectangle; an axis from 115 to 490
        // gives 18.75.
        float yRange = axisLeft.mAxisRange * 0.05f;
        int slopeSize = climbings.size();
        slopeRects = new ArrayList<>(slopeSize);
        routeSlopeDateSets = new ArrayList<>(slopeSize);
        // An empty climb list leaves both lists empty, and only the altitude series is set again
        // below.
        if (climbings.size() == 0) {
            // no data
        } else {
            // 攀爬数据
            for (int i = 0; i < climbings.size(); i++) {
                ClimbX climbingInfo = climbings.get(i);
                if (!MapIconHelper.hasValidRange(climbingInfo, distances.size())) {
                    routeSlopeDateSets.add(null);
                    slopeRects.add(null);
                } else {
                    int startSlopeIndex = climbingInfo.getStart_index();
                    int endSlopeIndex = climbingInfo.getEnd_index();

                    // 坡度虚线
                    LineDataSet startDashedDataSet = buildDashVerticalLine(context, startSlopeIndex, dorrorixPoints, distances, climbingInfo.getCategory());
                    LineDataSet endDashedDataSet = buildDashVerticalLine(context, endSlopeIndex, dorrorixPoints, distances, climbingInfo.getCategory());

                    // 坡度数据
                    RectF rect = new RectF();
                    LineDataSet slopeDataSet = buildSlopeDataSet(context, climbingInfo, dorrorixPoints, distances, rect, showSlopeMarker);
                    routeSlopeDateSets.add(slopeDataSet);
                    // RectF.union(x, y) only grows the rectangle, so these two calls stretch it by
                    // yRange below the lowest and above the highest altitude; a climb from 200 to
                    // 260 with yRange 18.75 spans 181.25 to 278.75.
                    rect.union(rect.left, rect.top - yRange);
                    rect.union(rect.left, rect.bottom + yRange);
                    slopeRects.add(rect);

                    if (startDashedDataSet != null) {
                        dataSets.add(startDashedDataSet);
                    }
                    if (endDashedDataSet != null) {
                        dataSets.add(endDashedDataSet);
                    }
                    if (slopeDataSet != null) {
                        dataSets.add(slopeDataSet);
                    }
                }
            }
        }

        // The copy into a LineDataSet array works because every element added above is a
        // LineDataSet.
        LineData lineData = new LineData(dataSets.toArray(new LineDataSet[dataSets.size()]));
        // A failure in setData is printed and ignored; the chart is still asked to redraw.
        try {
            lineChart.setData(lineData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lineChart.postInvalidate();
    }

    /**
     * Builds a two-point vertical dashed line at the x of point slopeIndex, from that point's
     * altitude down to the chart's y minimum. The top entry carries the climb category as data.
     * Returns null for an index outside distances. Highlighting is off, so taps never select it.
     */
    private LineDataSet buildDashVerticalLine(Context context, int slopeIndex, List<? extends I3DPoint> dorrorixPoints, List<Float> distances, String category) {
        if (slopeIndex < 0 || slopeIndex >= distances.size()) {
            return null;
        }
        List<Entry> dashEntries = new ArrayList<>(0);
        float distance = distances.get(slopeIndex);
        I3DPoint detail = dorrorixPoints.get(slopeIndex);
        Entry start = new Entry(distance, (float) detail.getAltitude());
        start.setData(category);
        dashEntries.add(start);
        Entry end = new Entry(distance, lineChart.getYChartMin());
        dashEntries.add(end);
        LineDataSet dashedDataSet = new LineDataSet(dashEntries, "");
        dashedDataSet.setColor(context.getResources().getColor(R.color.white));
        dashedDataSet.setDrawCircles(false);
        dashedDataSet.setDrawValues(false);
        dashedDataSet.setLineWidth(1f);
        // Dashes are 3 dp long with 2 dp gaps, converted to pixels for this screen.
        dashedDataSet.enableDashedLine(DensityUtils.dp2px(context, 3f), DensityUtils.dp2px(context, 2f), 0);
        dashedDataSet.setDrawFilled(false);
        dashedDataSet.setHighlightEnabled(false);
        dashedDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return dashedDataSet;
    }

    /**
     * Builds the segment of one climb from start_index through end_index, each entry carrying the
     * climb as data, and writes its value-space bounding box into outRect. Indices before the end
     * that fall outside the point list are skipped. The end index itself is read unchecked, so the
     * callers pass only climbs that passed MapIconHelper.hasValidRange.
     */
    private LineDataSet buildSlopeDataSet(Context context, ClimbX climbing, List<? extends I3DPoint> dorrorixPoints, List<Float> distances, RectF outRect, boolean showSlopeMarker) {
        int startSlopeIndex = climbing.getStart_index();
        int endSlopeIndex = climbing.getEnd_index();
        List<Entry> slopeEntries = new ArrayList<>(endSlopeIndex - startSlopeIndex + 1);
        boolean isSetRect = false;
        // The end point is left out here and added after the loop, so it can become a marker
        // entry.
        for (int j = startSlopeIndex; j < endSlopeIndex; j++) {
            if (j < 0 || j >= dorrorixPoints.size()) {
                continue;
            }
            I3DPoint routePoint = dorrorixPoints.get(j);
            Float distance = distances.get(j);
            float altitude = (float) routePoint.getAltitude();
            Entry entry = new Entry(distance, altitude, climbing);
            slopeEntries.add(entry);

            // 计算坡度的边界范围
            if (isSetRect) {
                outRect.union(distance, altitude);
            } else {
                // The first point initialises the rectangle; a union with the empty RectF would
                // otherwise also take in the origin.
                outRect.set(distance, altitude
                        , distance, altitude);
                isSetRect = true;
            }

        }
        I3DPoint endPoint = dorrorixPoints.get(endSlopeIndex);
        Float endDistance = distances.get(endSlopeIndex);
        float altitude = (float) endPoint.getAltitude();
        // With showSlopeMarker the last entry is a MarkerEntry labelled with the climb category;
        // both setPointData overloads that pass climbs use true.
        Entry endEntry = showSlopeMarker ? new MarkerEntry(endDistance, altitude, climbing, climbing.getCategory()) :
                new Entry(endDistance, altitude, climbing);
        slopeEntries.add(endEntry);

        // 计算坡度的边界范围
        if (isSetRect) {
            outRect.union(distances.get(endSlopeIndex), altitude);
        } else {
            // When the loop added no point, for example when start equals end, the rectangle is
            // just the end point.
            outRect.set(endDistance, altitude, endDistance, altitude);
        }

        // The data set label is the climb category. Highlighting stays enabled on this set while
        // its indicator lines are hidden.
        MarkerLineDataSet slopeDataSet = new MarkerLineDataSet(slopeEntries, climbing.getCategory());
        int color = context.getResources().getColor(R.color.route_book_chart_line_color);
        slopeDataSet.setColor(color);
        slopeDataSet.setDrawCircles(false);
        slopeDataSet.setDrawValues(false);
        slopeDataSet.setLineWidth(2f);
        slopeDataSet.setDrawFilled(false);
        slopeDataSet.setDrawHighlightIndicators(false);

        slopeDataSet.setHighlightEnabled(true);
        slopeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Marker styling for the MarkerEntry: red fill, white text of size 10, radius 8 and
        // vertical padding 12.
        slopeDataSet.setMakerColor(context.getResources().getColor(R.color.road_red));
        slopeDataSet.setMarkerTextSize(10.0f);
        slopeDataSet.setMarkerTextColor(0xFFFFFFFF);
        slopeDataSet.setVerticalPadding(12.0f);
        slopeDataSet.setMarkerRadius(8f);
        return slopeDataSet;
    }


    /**
     * Empties and drops every cached series, rectangle and list, then clears the chart. Unlike
     * resetChartDataState, it also empties the entry lists of the old data sets.
     */
    public void clear() {
        if (altitudeDataSet != null) {
            altitudeDataSet.clear();
            altitudeDataSet = null;
        }
        if (routeSlopeDateSets != null) {
            routeSlopeDateSets.clear();
            routeSlopeDateSets = null;
        }

        if (slopeRects != null) {
            slopeRects.clear();
            slopeRects = null;
        }
        if (distances != null) {
            distances = null;
        }
        if (routeSlopes != null) {
            routeSlopes = null;
        }

        if (lineChart != null) {
            lineChart.clear();
        }
    }

    /**
     * Shows the profile with climbs, but passes false to initLintChart, so no gesture listener is
     * installed and climbs are zoomed only through zoomSlope. routeSlopes is always a fresh list
     * here, empty when no climbs are given, so collapsedSlopes can still run.
     */
    public void setPointData(float distance, double maxAltitude, double minAltitude, List<? extends I3DPoint> pointList, List<Float> distances, String unit, List<ClimbX> climbings, OnChartValueSelectedListener listener) {
        resetChartDataState();
        setData(distance, 0);
        initLintChart(maxAltitude, minAltitude, listener, false, unit);
        setChartData(distances, pointList);

        routeSlopes = new ArrayList<>();
        if (climbings != null && climbings.size() > 0) {
            routeSlopes.addAll(climbings);
            setupSlopeData(pointList, distances, climbings, true);
        }

        // Runs only when setChartData built a series; it makes data and chart recompute their
        // bounds after the slope sets were added, then redraws.
        if (altitudeDataSet != null && lineChart.getLineData() != null) {
            altitudeDataSet.notifyDataSetChanged();
            lineChart.getLineData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }

    /**
     * Drops references to the previous data without emptying it, removes highlights and clears the
     * chart. Each setPointData therefore starts from no data, even if setChartData later rejects
     * its input.
     */
    private void resetChartDataState() {
        altitudeDataSet = null;
        routeSlopeDateSets = null;
        slopeRects = null;
        distances = null;
        routeSlopes = null;
        if (lineChart != null) {
            lineChart.highlightValues(null);
            lineChart.clear();
        }
    }

    /**
     * Shows only the altitude profile, with axis limits from the route's own maximum and minimum
     * altitude. routeSlopes stays null, so zoomSlope and collapsedSlopes do nothing afterwards.
     */
    public void setPointData(float distance, ILordeVio book, List<? extends I3DPoint> pointList, List<Float> distances, String unit, OnChartValueSelectedListener listener) {
        resetChartDataState();
        setData(distance, 0);
        //  两边限制最大最小海拔取5的倍数，再多15米
        initLintChart(book.getMaxAltitude(), book.getMinAltitude(), listener, false, unit);
        setChartData(distances, pointList);
    }

    /**
     * Like the first overload, but zoomable decides whether the scaling and tap-to-zoom gesture
     * listener is installed, and routeSlopes stays null when no climbs are given.
     */
    public void setPointData(float distance, double maxAltitude, double minAltitude, List<? extends I3DPoint> pointList, List<Float> distances, String unit, List<ClimbX> climbings, OnChartValueSelectedListener listener, boolean zoomable) {
        resetChartDataState();
        setData(distance, 0);
        //  两边限制最大最小海拔取5的倍数，再多15米
        initLintChart(maxAltitude, minAltitude, listener, zoomable, unit);
        setChartData(distances, pointList);

        if (climbings != null && climbings.size() > 0) {
            routeSlopes = new ArrayList<>(climbings);
            setupSlopeData(pointList, distances, climbings, true);
        }
    }

    /**
     * Builds and shows the altitude series with x scaled so that the last distance maps to
     * xTotalValue: with distances ending at 20000 and xTotalValue 100, a point at 5000 gets x 25.
     * Empty or mismatched lists are rejected outright. A last distance of 0 stores distances but
     * builds no series, since the scale factor would be infinite.
     */
    @Override
    protected void setChartData(List<Float> distanceList, List<? extends I3DPoint> pointList) {

        // check params
        if (pointList == null || pointList.size() == 0
                || distanceList == null || distanceList.size() == 0
                || pointList.size() != distanceList.size()) {
            // 数据不合法, 忽略
            return;
        }

        this.distances = distanceList;
        float distance2 = distances.get(distances.size() - 1);

        if (distance2 == 0f) {
            return;
        }

        ArrayList<Entry> values = new ArrayList<>();
        float perDistance = xTotalValue / distance2;
        for (int i = 0; i < pointList.size(); i++) {
            float value = getValue(pointList.get(i));
            Entry entry = new Entry(distanceList.get(i) * perDistance, value, pointList.get(i));
            values.add(entry);
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, getTitle());
        set1.setColor(getPrimaryColor());

        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setLineWidth(1f);

        set1.setDrawFilled(true);
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return dataProvider.getYChartMin();
            }
        });
        // When a fill drawable is set, as it is below, the library draws that drawable; this
        // colour and alpha apply only without it.
        set1.setFillColor(getColor(R.color.route_chart_fill_color));
        set1.setFillAlpha(9);

        // highlight
        set1.setHighlightLineWidth(1f);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setHighLightColor(getColor(R.color.route_chart_touch_line_color));

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Smooths the line with horizontal Bézier curves between points.
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setFillDrawable(getFillDrawable());

        this.altitudeDataSet = set1;
        // Stored before it is handed to the base class, so the slope and zoom code can reuse it.
        setLineChartData(new LineDataSet[]{set1});
    }

    /**
     * Configures axes, label formatters, renderer and touch. The y start is the minimum minus 5,
     * rounded to a multiple of 5. The end adds 15 to the span, rounds down to a multiple of 15 and
     * so lies above the maximum. Example: minimum 123 and maximum 480 give start 118 / 5 * 5 = 115
     * and end (365 + 15) / 15 * 15 + 115 = 490. Integer division truncates toward zero, so a
     * negative start rounds toward zero.
     */
    public void initLintChart(double maxValue, double minValue, OnChartValueSelectedListener listener, boolean isTouchEnabled, final String unit) {

        int step = 5;
        int maxYLabelCount = 15;

        // 向下取整
        double start = ((int) minValue - 5) / step * step;
        //向上取整
        double end = ((int) (maxValue - start) + step + 10) / maxYLabelCount * maxYLabelCount + start;

        YAxis yl = lineChart.getAxisLeft();

        yl.setAxisMaximum((float) end);
        yl.setAxisMinimum((float) start);
        yl.setTextColor(getColor(R.color.route_chart_label_color));
        yl.setTextSize(9f);

        yl.setDrawAxisLine(false);
        yl.setDrawGridLines(true);
        yl.setDrawZeroLine(false);
        yl.setGridColor(getColor(R.color.history_chart_driver_color));
        yl.enableGridDashedLine(1f, 2f, 0);

        yl.setLabelCount(3, false);
        // The later setGranularity(10) call replaces this value.
        yl.setGranularity(100);
        yl.setAxisMinimum((float) start);
        yl.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str = "";
                // Only "m" and "f" get a suffix. The absolute value is converted and the sign is
                // put back, so negative altitudes print with a minus sign.
                if (unit.equals("m")) {
                    str = "m";
                } else if (unit.equals("f")) {
                    str = "Ft";
                }
                // A formatter is built on each call with the shared dfs symbols and prints whole
                // numbers; the int cast truncates the converted value.
                DecimalFormat format = new DecimalFormat("0");
                format.setDecimalFormatSymbols(dfs);
                int converted = (int) new MeterFeet(String.valueOf(Math.abs(value)), format).getValueBy(unit);
                return String.valueOf(value < 0 ? -converted : converted) + " " + str;
            }
        });


        yl.setDrawLabels(true);

        // The right axis is hidden; every data set here depends on the left axis.
        YAxis yr = lineChart.getAxisRight();
        yr.setEnabled(false);
        yr.setDrawAxisLine(false);
        yr.setDrawZeroLine(false);


        XAxis xl = lineChart.getXAxis();
        xl.setAvoidFirstLastClipping(true);
        xl.setGranularity(1);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(false);
        xl.setGridColor(getColor(R.color.history_chart_driver_color));
        // At most five x labels, not forced onto exact positions.
        xl.setLabelCount(5, false);
        setupXAxisValFormatter(unit);

        yl.setGranularity(10);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTextColor(getColor(R.color.route_chart_label_color));
        xl.setTextSize(9f);


        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);

        // Without a selection listener the chart ignores touch and never highlights; with one,
        // both taps and drags highlight a value.
        if (listener == null) {
            lineChart.setTouchEnabled(false);
            lineChart.setHighlightPerDragEnabled(false);
            lineChart.setHighlightPerTapEnabled(false);
        } else {
            lineChart.setTouchEnabled(true);
            lineChart.setHighlightPerDragEnabled(true);
            lineChart.setHighlightPerTapEnabled(true);
        }

        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);

        lineChart.setPinchZoom(false);

        lineChart.getLegend().setEnabled(false);

        // Replaces the library's default line renderer with LineMarkerChartRender.
        lineChart.setRenderer(new LineMarkerChartRender(lineChart.getContext(), lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler()));


        lineChart.setOnChartValueSelectedListener(listener);
        // When zoomable, touch is forced on even without a listener, and horizontal pinch scaling
        // replaces dragging. Gestures then go to the listener below.
        if (isTouchEnabled) {
            lineChart.setTouchEnabled(true);
            lineChart.setScaleXEnabled(true);
            lineChart.setDragEnabled(false);

            lineChart.setOnChartGestureListener(new SimpleChartGestureListener() {
                // Scratch buffer of three x, y pairs: the tap and the pixels (0, 0) and (1, 1),
                // converted together on each tap.
                float[] points = new float[6];
                // Tap tolerance of 5 dp in pixels.
                int touchInterval = DensityUtils.dp2px(lineChart.getContext(), 5f);

                @Override
                public void onChartLongPressed(MotionEvent me) {
                    super.onChartLongPressed(me);
                }

                @Override
                public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                    // The gesture's factor is multiplied by the viewport's current scale to get
                    // the total, clamped to at least 1 on each axis, and sent to the scale
                    // listener. Any pending press task is cancelled either way.
                    super.onChartScale(me, scaleX, scaleY);
                    if (scaleListener != null) {

                        ViewPortHandler viewPortHandler = lineChart.getViewPortHandler();
                        scaleX *= viewPortHandler.getScaleX();
                        scaleY *= viewPortHandler.getScaleY();
                        AppLog.i("chartHelp", "scale X=" + scaleX + ", scale Y=" + scaleY);

                        if (scaleX < 1) {
                            scaleX = 1;
                        }

                        if (scaleY < 1) {
                            scaleY = 1;
                        }

                        scaleListener.onScale(scaleX, scaleY);
                    }
                    handler.removeCallbacks(longPressRun);

                }

                @Override
                public void onChartTranslate(MotionEvent me, float dX, float dY) {
                    super.onChartTranslate(me, dX, dY);
                    // Panning cancels a pending press task, so no indicator appears after a drag.
                    handler.removeCallbacks(longPressRun);

                }

                @Override
                public void onChartSingleTapped(MotionEvent me) {


                    // Does nothing until setupSlopeData has filled both lists.
                    if (slopeRects == null || routeSlopeDateSets == null) {
                        return;
                    }
                    points[0] = me.getX();
                    points[1] = me.getY();
                    points[2] = 0;
                    points[3] = 0;
                    points[4] = 1;
                    points[5] = 1;
                    Transformer transformer = lineChart.getTransformer(altitudeDataSet.getAxisDependency());
                    // All three pairs become values; the y difference between pixels (0, 0) and
                    // (1, 1) is how much one pixel spans on the y axis, and multiplied by
                    // touchInterval it gives yRang.
                    transformer.pixelsToValue(points);
                    float xValue = points[0];
                    float yRang = (points[5] - points[3]) * touchInterval;
                    // Takes the first climb whose padded rectangle contains the tapped value. A
                    // non-null rectangle implies a non-null data set at the same index, and
                    // getEntryIndex returns -1 only for an empty set.
                    for (int i = 0; i < slopeRects.size(); i++) {
                        RectF rectF = slopeRects.get(i);
                        if (rectF != null && rectF.contains(points[0], points[1])) {
                            IDataSet dataSet = routeSlopeDateSets.get(i);
                            int index = dataSet.getEntryIndex(xValue, yRang, DataSet.Rounding.CLOSEST);
                            if (index != -1) {
                                LordeVioAltitudeChartView.this.zoomSlope(i, true);
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * x labels: the value is converted by KilometerMile for the unit and formatted with
     * NumberFormatUtils. It gets the suffix km for "m" or Mi for "f" with no space, unlike the y
     * labels; other units get no suffix.
     */
    protected void setupXAxisValFormatter(final String unit) {
        lineChart.getXAxis().setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                String unitValue = "";

                if (unit.equals("m")) {
                    unitValue = "km";
                } else if (unit.equals("f")) {
                    unitValue = "Mi";
                }

                DecimalFormat format = new DecimalFormat("#.#");
                format.setDecimalFormatSymbols(dfs);
                return NumberFormatUtils.getADecimalFormatDistance(new KilometerMile(String.valueOf(value), format).getValueBy(unit)) + unitValue;
            }
        });
    }

    /**
     * Extra space on the right of the chart's content; the left setter below does the same on the
     * left.
     */
    public void setRightOffSet(float offSet) {
        lineChart.setExtraRightOffset(offSet);
    }

    public void setLeftOffSet(float offSet) {
        lineChart.setExtraLeftOffset(offSet);
    }

    public void setNoDataText(String noDataText) {
        lineChart.setNoDataText(noDataText);
    }

    /**
     * zoomSlope calls this after each successful zoom; isFromChart tells chart taps apart from
     * calls through the public zoomSlope.
     */
    public void setOnSlopeSelectedListener(OnSlopeSelectedListener listener) {
        this.onSlopeSelectedListener = listener;
    }

    /**
     * Gets press positions from the press task and updateIndicator, and a cancel call from
     * unlockChart; updatePress schedules the press task only while this is set.
     */
    public void setOnChartIndicatorUpdateListener(OnChartIndicatorUpdateListener listener) {
        onChartIndicatorUpdateListener = listener;
    }

    /**
     * Receives the clamped total scale on each pinch step when the gesture listener is installed.
     */
    public void setOnChartScaleListener(OnChartScaleListener listener) {
        scaleListener = listener;
    }

    /**
     * Immediate version of the press task: snaps touch x to the closest altitude entry and reports
     * that entry's pixel x with the raw touch y. It allocates a new buffer on each call and needs
     * both the listener and the altitude series.
     */
    private void updateIndicator(float x, float y) {
        if (onChartIndicatorUpdateListener == null
                || altitudeDataSet == null) {
            return;
        }

        float[] touchPoints = new float[2];
        touchPoints[0] = x;
        touchPoints[1] = y;
        Transformer transformer = lineChart.getTransformer(altitudeDataSet.getAxisDependency());
        transformer.pixelsToValue(touchPoints);
        float pressValue = touchPoints[0];
        int currentX = altitudeDataSet.getEntryIndex(pressValue, Float.NaN, DataSet.Rounding.CLOSEST);
        if (currentX != -1) {
            Entry altitudePoint = altitudeDataSet.getEntryForIndex(currentX);
            Object tag = altitudePoint.getData();
            if (tag != null && tag instanceof I3DPoint) {
                touchPoints[0] = altitudePoint.getX();
                touchPoints[1] = 0f;
                transformer.pointValuesToPixel(touchPoints);
                onChartIndicatorUpdateListener.onAltitudePressed(touchPoints[0], y, (I3DPoint) tag, altitudePoint.getX());
            }
        }
    }

    /**
     * Debounces presses: each call cancels the pending task and reschedules it 50 ms later with
     * the new position, so only the last position of a burst reaches the listener. Scaling and
     * panning also cancel it.
     */
    private void updatePress(float x, float y) {
        if (onChartIndicatorUpdateListener != null) {
            handler.removeCallbacks(longPressRun);
            longPressRun.setXY(x, y);
            handler.postDelayed(longPressRun, 50l);
        }
    }


}
