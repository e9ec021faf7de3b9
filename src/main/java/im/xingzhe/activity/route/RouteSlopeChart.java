/*
 * Draws a route elevation profile on an MPAndroidChart LineChart, with x as distance in meters and
 * y as altitude. It overlays each slope whose level is not "Na" with a thick line and two dashed
 * vertical boundary lines, and handles zoom, tap and long-press interaction. initChart builds the
 * altitude data set from index-aligned lists of points and distances. initSlope then rebuilds the
 * chart data from those stored lists and records a padded value-space bounding rect for each
 * overlaid slope. Tapping inside a slope's rect or calling zoomSlope animates a zoom centred on
 * that slope and notifies the slope listener. A long press locks dragging and streams the nearest
 * altitude sample to the indicator listener until the finger lifts.
 */
package im.xingzhe.activity.route;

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
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.chart.MarkerEntry;
import im.xingzhe.util.ui.ChartAnimatedZoomJob;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RouteSlopeChart {
    private LineChart chart;
    /**
     * Index-aligned with distances: element i of both lists describes the same sample, and
     * distances are the x values in meters.
     */
    private List<DorrorixPoint> altitudePoints;
    private List<Float> distances;
    private List<RouteSlope> routeSlopes;
    /**
     * Base profile set, built by initChart or lazily by plotSlopes; its axis dependency selects
     * the transformer for every pixel/value conversion and the axis for zoomTo.
     */
    private LineDataSet altitudeDataSet;
    /**
     * Parallel to slopeRects: slopeRects.get(i) bounds slopeDataSets.get(i). Slopes with level
     * "Na" are skipped, so i is not an index into routeSlopes.
     */
    private List<IDataSet> slopeDataSets;
    private List<RectF> slopeRects;
    /**
     * Passed to the left axis with force=true, so exactly this many evenly spaced labels are
     * drawn.
     */
    private int yLabelCount;
    /**
     * Bound to the main looper so the delayed long-press runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnAltitudeSelectedListener altitudeListener;
    private OnChartScaleListener scaleListener;
    private OnSlopeSelectedListener slopeSelectedListener;

    /**
     * True from a long press until the next UP or CANCEL; while set, move events drive
     * updateIndicator instead of reaching the chart.
     */
    private boolean indicatorActive;
    private OnChartIndicatorUpdateListener indicatorListener;

    /**
     * Delayed form of updateIndicator, run 50 ms after a long press using the x and y stored
     * through setXY. A scale or translate gesture in that window removes it.
     */
    private LongPressRunnable indicatorRunnable = new LongPressRunnable() {
        // Reused conversion buffer, so no array is allocated per run.
        float[] coords = new float[2];
        @Override
        public void run() {
            if (altitudeDataSet != null) {
                coords[0] = x;
                coords[1] = y;
                Transformer transformer = chart.getTransformer(altitudeDataSet.getAxisDependency());
                transformer.pixelsToValue(coords);

                float highlightedX = coords[0];
                // A NaN closestToY makes the lookup match on x alone, returning the sample nearest
                // the touched distance.
                int index = altitudeDataSet.getEntryIndex(highlightedX, Float.NaN, DataSet.Rounding.CLOSEST);
                if (index != -1) {
                    Entry entry = altitudeDataSet.getEntryForIndex(index);
                    Object tag = entry.getData();
                    if (tag != null && tag instanceof DorrorixPoint) {
                        coords[0] = entry.getX();
                        // Only the x pixel is used afterwards; the reported y stays the raw finger
                        // y, so the indicator snaps horizontally to a real sample.
                        coords[1] = 0;
                        transformer.pointValuesToPixel(coords);
                        indicatorListener.onAltitudePressed(coords[0], y, (DorrorixPoint) tag, entry.getX());
                    }
                }
            }
        }
    };

    /**
     * With no altitude listener, tap and drag highlighting stay off, and touch is enabled only
     * when touchEnabled is true.
     */
    public RouteSlopeChart(LineChart chart, boolean touchEnabled, int yLabelCount) {
        this(chart, touchEnabled, yLabelCount, null);
    }

    public RouteSlopeChart(LineChart chart, boolean touchEnable, int yLabelCount, OnAltitudeSelectedListener altitudeListener) {
        this.chart = chart;
        this.yLabelCount = yLabelCount;
        // Must be assigned before setupChart, which reads it to decide whether tap/drag
        // highlighting is enabled.
        this.altitudeListener = altitudeListener;
        setupChart(touchEnable);
    }

    public List<DorrorixPoint> getAltitudePoints() {
        return altitudePoints;
    }

    public List<Float> getDistances() {
        return distances;
    }

    public List<RouteSlope> getRouteSlopes() {
        return routeSlopes;
    }

    /**
     * Replaces the chart data with the altitude set alone, so overlays from an earlier initSlope
     * disappear until initSlope runs again.
     */
    public void initChart(List<DorrorixPoint> altitudePoints, List<Float> distances) {
        this.altitudePoints = altitudePoints;
        this.distances = distances;
        this.altitudeDataSet = plotAltitude(altitudePoints, distances);
    }

    /**
     * Defaults to drawing the level label at each slope's last sample.
     */
    public void initSlope(List<RouteSlope> routeSlopes) {
        initSlope(routeSlopes, true);
    }

    public void initSlope(List<RouteSlope> routeSlopes, boolean drawMarker) {
        this.routeSlopes = routeSlopes;
        // Reuses the lists stored by initChart, so initChart is expected to run first.
        plotSlopes(altitudePoints, distances, routeSlopes, drawMarker);
    }

    /**
     * 高亮显示一段坡度
     * @param index 坡度索引
     */
    public void zoomSlope(int index) {
        // Passes external=false, so the slope listener can tell this programmatic call from a
        // chart tap.
        highlightSlope(index, false);
    }

    /**
     * Animates back to scale 1 centred on the route's midpoint; for distances 0 to 20000 the
     * centre is 10000. Does nothing before initChart or with an empty list.
     */
    public void collapsedSlopes() {
        if (distances != null && !distances.isEmpty()) {
            float startMeters = distances.get(0);
            float endMeters = distances.get(distances.size() - 1);
            float middleMeters = (startMeters + endMeters) / 2F;
            float scale = 1F;
            zoomTo(scale, middleMeters);
        }
    }

    public void setOnChartIndicatorUpdateListener(OnChartIndicatorUpdateListener updateListener) {
        indicatorListener = updateListener;
    }

    public void setOnChartScaleListener(OnChartScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setOnSlopeSelectedListener(OnSlopeSelectedListener listener) {
        this.slopeSelectedListener = listener;
    }

    /**
     * zoomEnable controls horizontal scaling and whether the tap/scale gesture listener is
     * installed.
     */
    private void setupChart(boolean zoomEnable) {
        Context ctx = chart.getContext();
        int textColor = ctx.getResources().getColor(R.color.grey_999999);



        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawZeroLine(false);
        // Dashed grid lines: a 2 dp dash followed by a 1 dp gap.
        leftAxis.enableGridDashedLine(DensityUtils.dp2px(ctx, 2), DensityUtils.dp2px(ctx, 1), 0);
        leftAxis.setLabelCount(yLabelCount, true);
        leftAxis.setTextColor(textColor);

         // Formats meters for the x axis. Above 10000 it shows whole km, truncated (12345 →
         // "12km"). Above 1000 it shows one decimal (2500 → "2.5km"). Otherwise it shows truncated
         // meters (999.7 → "999m"). Exactly 10000 gives "10.0km" and exactly 1000 gives "1000m".
         ValueFormatter xValueFormatter = new ValueFormatter() {
             private DecimalFormat decimalFormat = new DecimalFormat("0.0");
             @Override
             public String getFormattedValue(float value) {
                 if (value > 10000F) {
                     int km = (int) (value / 1000F);
                     return km + "km";
                 }
                 if (value > 1000F) {
                     String kmStr = decimalFormat.format(value/1000F);
                     return kmStr + "km";
                 }
                 int rIntVal = (int) value;
                 return rIntVal + "m";
             }
         };

        // Altitude labels are rounded to the nearest whole number.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(Math.round(value));
            }
        });

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis topAxis = chart.getXAxis();
        topAxis.setDrawGridLines(false);
        topAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        topAxis.setValueFormatter(xValueFormatter);
        topAxis.setAvoidFirstLastClipping(true);
        topAxis.setTextColor(textColor);

        // Inspection mode is on only when an altitude listener was given.
        boolean isInspectionMode = false;
        if ((altitudeListener != null)) {
            isInspectionMode = true;
        }
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);

        // 拖动和点击是否触发更多的点
        chart.setHighlightPerDragEnabled(isInspectionMode);
        chart.setHighlightPerTapEnabled(isInspectionMode);

        // 可滑动和可缩放
        boolean touchEnabled = isInspectionMode || zoomEnable;
        boolean scaleXEnabled = zoomEnable;

        chart.setTouchEnabled(touchEnabled);
        chart.setScaleXEnabled(scaleXEnabled);
        chart.setScaleYEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);

        chart.getLegend().setEnabled(false);

        chart.setDrawMarkers(false);
        // Library markers are off; this renderer takes over drawing for the chart, including the
        // MarkerLineDataSet slope sets.
        chart.setRenderer(new MarkerLineChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Only altitude entries carry a DorrorixPoint. Slope entries carry a RouteSlope and
                // marker lines carry a String, so taps on those never reach altitudeListener.
                Object object = e.getData();
                if (object != null && object instanceof DorrorixPoint) {
                    DorrorixPoint point = (DorrorixPoint)object;
                    if (altitudeListener != null) {
                        altitudeListener.onAltitudeSelected(point);
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Without zoomEnable, no gesture listener is installed, so taps never select a slope and
        // scale changes are not reported from gestures.
        if (zoomEnable) {
            chart.setOnChartGestureListener(new SimpleChartGestureListener() {
                // Six floats: the touch point, then pixel points (0,0) and (1,1), so one
                // conversion also yields the value size of a single pixel.
                float coords[] = new float[6];
                int touchSlop = DensityUtils.dp2px(chart.getContext(), 5);

                @Override
                public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                    super.onChartScale(me, scaleX, scaleY);
                    if (scaleListener != null) {
                        ViewPortHandler portHandler = chart.getViewPortHandler();
                        // The gesture gives a relative factor, so it is multiplied by the
                        // viewport's scale; results below 1 are reported as 1. For example, a
                        // scale of 2 times 0.4 gives 0.8, which is reported as 1.
                        float newScaleX = portHandler.getScaleX() * scaleX;
                        float newScaleY = portHandler.getScaleY() * scaleY;

                        AppLog.i("chartHelp", "scale X=" + newScaleX + ", scale Y=" + newScaleY);
                        newScaleX = (newScaleX < 1) ? 1 : newScaleX;
                        newScaleY = (newScaleY < 1) ? 1 : newScaleY;
                        scaleListener.onScale(newScaleX, newScaleY);
                    }
                    // Any zoom cancels a pending long-press indicator, so a pinch is not mistaken
                    // for a long press.
                    handler.removeCallbacks(indicatorRunnable);
                }

                @Override
                public void onChartTranslate(MotionEvent me, float dX, float dY) {
                    super.onChartTranslate(me, dX, dY);
                    handler.removeCallbacks(indicatorRunnable);
                }

                @Override
                public void onChartLongPressed(MotionEvent me) {
                    super.onChartLongPressed(me);
                }

                @Override
                public void onChartSingleTapped(MotionEvent me) {
                    // Slope selection is impossible before initSlope has built the rects.
                    if (slopeRects == null || slopeDataSets == null) {
                        return;
                    }
                    coords[0] = me.getX();
                    coords[1] = me.getY();
                    coords[2] = 0;
                    coords[3] = 0;
                    coords[4] = 1;
                    coords[5] = 1;
                    Transformer transformer = chart.getTransformer(altitudeDataSet.getAxisDependency());
                    // After conversion, coords[0..1] is the touch point as (distance, altitude),
                    // and coords[2..5] are the values of the two reference pixels.
                    transformer.pixelsToValue(coords);

                    // 高亮的点是X轴
                    float highlightedX = coords[0];
                    // 范围为触点y 坐标上下
                    float highlightedReg = coords[5] - coords[3];
                    float maxRange = touchSlop * highlightedReg;
                    // 如果选中两段坡度，放大第一段
                    for (int i = 0; i < slopeRects.size(); i++) {
                        RectF slopeRect = slopeRects.get(i);
                        if (slopeRect.contains(coords[0], coords[1])) {
                            // getEntryIndex returns -1 only when the slope set has no entries.
                            if (slopeDataSets.get(i).getEntryIndex(highlightedX, maxRange, DataSet.Rounding.CLOSEST) != -1) {
                                // Maps the rect's position back to routeSlopes through the
                                // RouteSlope stored as each slope entry's data, because skipped
                                // "Na" slopes shift the list positions.
                                highlightSlope(routeSlopes.indexOf(slopeDataSets.get(i).getEntryForIndex(0).getData()), true);
                                return;
                            }
                        }
                    }
                }
            });
        }
        // Installed in every mode: the GestureDetector detects long presses, and this listener
        // routes moves to the indicator while it is active.
        chart.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(chart.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    // Dragging and zoom are disabled first, so later move events only move the
                    // indicator.
                    lockChart();
                    showIndicator(e.getX(), e.getY());
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touched = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (indicatorActive) {
                            touched = true;
                            updateIndicator(event.getX(), event.getY());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (indicatorActive) {
                            unlockChart();
                        }
                        break;
                }
                // Returning true consumes the event, so the chart's own touch handling does not
                // see indicator moves.
                return gestureDetector.onTouchEvent(event) || touched;
            }
        });
    }

    /**
     * Turns off chart dragging and X zoom and marks the indicator active.
     */
    private void lockChart() {
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.requestDisallowInterceptTouchEvent(false);
        indicatorActive = true;
    }

    /**
     * Re-enables drag and X zoom, clears the active flag, and tells the indicator listener to
     * hide.
     */
    private void unlockChart() {
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        chart.requestDisallowInterceptTouchEvent(true);
        indicatorActive = false;
        if (indicatorListener != null) {
            indicatorListener.onIndicatorCanceled();
        }
    }

    /**
     * Converts the finger's x pixel to a distance, finds the closest altitude sample, and converts
     * that sample's x back to pixels. For example, a finger at the pixel for 1234 m with samples
     * at 1230 m and 1240 m reports the 1230 m pixel and that sample's point.
     */
    private void updateIndicator(float x, float y) {
        if (indicatorListener != null && altitudeDataSet != null) {

            float coords[] = { x, y };
            Transformer transformer = chart.getTransformer(altitudeDataSet.getAxisDependency());
            transformer.pixelsToValue(coords);
            float highlightedX = coords[0];

            int index = altitudeDataSet.getEntryIndex(highlightedX, Float.NaN, DataSet.Rounding.CLOSEST);
            if (index != -1) {
                Entry entry = altitudeDataSet.getEntryForIndex(index);
                Object tag = entry.getData();
                if (tag != null && tag instanceof DorrorixPoint) {
                    coords[0] = entry.getX();
                    coords[1] = 0;
                    transformer.pointValuesToPixel(coords);
                    indicatorListener.onAltitudePressed(coords[0], y, (DorrorixPoint) tag, entry.getX());
                }
            }
        }
    }

    /**
     * Only acts when an indicator listener is set. Reposting after removal keeps at most one
     * pending run, carrying the latest press position.
     */
    private void showIndicator(float x, float y) {
        if (indicatorListener != null) {
            handler.removeCallbacks(indicatorRunnable);
            indicatorRunnable.setXY(x, y);
            handler.postDelayed(indicatorRunnable, 50);
        }
    }

    /**
     * Zooms so the slope's distance span fills 1/1.04 of the full x range. For a chart range of 0
     * to 20000 and a slope from 5000 to 7000, the scale is 20000 / (2000 × 1.04) ≈ 9.62, centred
     * at 6000. Out-of-range indexes and missing data are ignored.
     */
    private void highlightSlope(int index, boolean external) {
        if (altitudeDataSet != null && this.distances != null && this.routeSlopes != null) {
            if (index >= 0 && index < this.routeSlopes.size()) {
                RouteSlope routeSlope = routeSlopes.get(index);
                int startIndex = routeSlope.getSampleStartIndex();
                // The sample end index is exclusive, so the last sample is end - 1.
                int endIndex = routeSlope.getSampleEndIndex() - 1;

                // 只有一个点的情况下
                if (startIndex == endIndex) {
                    // Widens a one-sample slope to the next sample, or at the last sample to the
                    // one before, so the zoom span has a non-zero length.
                    if (endIndex < distances.size() - 1) {
                        endIndex = endIndex + 1;
                    } else {
                        if (startIndex > 0) {
                            startIndex = startIndex - 1;
                        }
                        endIndex = endIndex;
                    }
                }

                float startMeters = distances.get(startIndex);
                float endMeters = distances.get(endIndex);
                // chart可见的2边界
                float chartStart = chart.getXChartMin();
                float chartEnd = chart.getXChartMax();
                float chartRange =  chartEnd - chartStart;
                // 点的距离范围
                float distanceRange = endMeters - startMeters;
                float scale;
                // 防止被分母
                if (distanceRange <= 0) {
                    // A zero or negative span requests the maximum zoom; zoomTo clamps 100 to the
                    // viewport's allowed maximum.
                    scale = 100F;
                } else {
                    scale = (chartRange) / (distanceRange * 1.04F); // 缩放2%
                }
                float middleMeters = (startMeters + endMeters) / 2F;
                zoomTo(scale, middleMeters);

                // The listener is called after the animation job is queued, not after it finishes.
                if (slopeSelectedListener != null) {
                    slopeSelectedListener.onSlopeSelected(index, routeSlope, external);
                }
            }
        }
    }

    /**
     * Clamps scaleX to the viewport's min and max scale, then queues a 500 ms animated zoom. The y
     * scale stays 1, the x centre is centerX, and the y centre is the altitude set's mid-range.
     * The current scales and the value at the content's top-left corner are passed as the
     * animation's starting state.
     */
    private void zoomTo(float scaleX, final float centerX) {
        YAxis.AxisDependency axisDependency = altitudeDataSet.getAxisDependency();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();

        // calculate the position around which to scale
        MPPointD cPos = chart.getValuesByTouchPoint(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), axisDependency);
        if (scaleX > viewPortHandler.getMaxScaleX()) {
            scaleX = viewPortHandler.getMaxScaleX();
        } else if (scaleX < viewPortHandler.getMinScaleX()) {
            scaleX = viewPortHandler.getMinScaleX();
        }
        // 动态缩放
        ChartAnimatedZoomJob job = new ChartAnimatedZoomJob(viewPortHandler, chart, chart.getTransformer(axisDependency),
                chart.getAxis(axisDependency), chart.getXAxis().mAxisRange, scaleX, 1.f, viewPortHandler.getScaleX(),
                viewPortHandler.getScaleY(), centerX, (altitudeDataSet.getYMin() + altitudeDataSet.getYMax()) / 2F, (float) cPos.x, (float) cPos.y, 500L);
        chart.addViewportJob(job);

        // The point comes from MPAndroidChart's pool and is returned once its values have been
        // copied into the job.
        MPPointD.recycleInstance(cPos);

        if (scaleListener != null) {
            // Reports the clamped scale, which may differ from the one requested.
            scaleListener.onScale(scaleX, 1F);
        }
    }

    private LineDataSet plotAltitude(List<DorrorixPoint> points, List<Float> metersList) {
        // 颜色和大小
        int fillColor = chart.getContext().getResources().getColor(R.color.route_chart_fill_color);
        // Each entry carries its DorrorixPoint as data, which the selection and indicator code
        // relies on.
        LineDataSet dataSet = createAltitudeDataSet(points, metersList);
        dataSet.setColor(fillColor);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(0.2f);
        // Fills down to the chart's Y minimum rather than zero, so the area under the profile is
        // shaded whatever the altitude range.
        dataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return dataProvider.getYChartMin();
            }
        });
        dataSet.setHighLightColor(Color.RED);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(fillColor);

        LineDataSet[] dataSets = new LineDataSet[1];
        dataSets[0] = dataSet;
        LineData data = new LineData(dataSets);
        // Clears any highlight before the data is swapped.
        chart.highlightValues(null);
        // A failure in setData is logged and ignored; the data set is still returned and stored.
        try {
            chart.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        chart.postInvalidate();
        return dataSet;
    }

    /**
     * Rebuilds all chart data. The altitude set comes first, then for each slope its left line,
     * right line and slope line, so overlays draw on top of the profile.
     */
    private void plotSlopes(List<DorrorixPoint> points, List<Float> metersList, List<RouteSlope> slopeList, boolean markerEnable) {
        // 添加线图
        Context ctx = chart.getContext();
        List<ILineDataSet> dataSets = new ArrayList<>(slopeList.size() + 1);
        if (altitudeDataSet == null) {
            altitudeDataSet = plotAltitude(points, metersList);
        }
        dataSets.add(altitudeDataSet);
        YAxis leftAxis = chart.getAxisLeft();
        // Pins the axis minimum at the chart's current Y minimum, the same value the boundary
        // lines drop to.
        leftAxis.setAxisMinimum(chart.getYChartMin());
        // Vertical padding for tap rects: 5% of the axis range, for example 20 m above and below
        // each slope when the range is 400 m.
        float additionalHeight = leftAxis.mAxisRange * 0.05F;

        // 特殊处理坡度
        int count = slopeList.size();
        slopeRects = new ArrayList<>(count);
        slopeDataSets = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            RouteSlope slope = slopeList.get(i);
            String level = slope.getLevel();
            int endIndex = slope.getSampleEndIndex();
            // The sample end index is exclusive, so the right boundary line sits on the last
            // sample.
            endIndex = endIndex - 1;

            // Slopes with level "Na" get no overlay and no rect.
            if (!level.equals("Na")) {
                LineDataSet leftBoundSet = createSlopeMarkerLine(ctx, slope.getSampleStartIndex(), points, metersList, level);
                LineDataSet rightBoundSet = createSlopeMarkerLine(ctx, endIndex, points, metersList, level);
                // 创建有贴图
                RectF rect = new RectF();
                LineDataSet slopeSet = createSlopeDataSet(ctx, slope, points, metersList, rect, markerEnable);
                slopeDataSets.add(slopeSet);
                // Grows the rect by additionalHeight above and below, so taps slightly off the
                // line still hit it.
                rect.union(rect.left, rect.top - additionalHeight);
                rect.union(rect.left, rect.bottom + additionalHeight);
                slopeRects.add(rect);
                // A boundary line is null when its index is outside the distance list.
                if (leftBoundSet != null) {
                    dataSets.add(leftBoundSet);
                }
                if (rightBoundSet != null) {
                    dataSets.add(rightBoundSet);
                }
                if (slopeSet != null) {
                    dataSets.add(slopeSet);
                }
            }
        }
        LineDataSet[] dataSetArray = new LineDataSet[dataSets.size()];
        LineData data = new LineData(dataSets.toArray(dataSetArray));

        try {
            chart.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        chart.postInvalidate();
    }





    @NonNull
    private LineDataSet createAltitudeDataSet(List<DorrorixPoint> point, List<Float> meterList) {
        int size = point.size();
        List<Entry> values = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            DorrorixPoint p = point.get(i);
            Float distance = meterList.get(i);
            double altitude = p.getAltitude();
            Entry entry = new Entry(distance, (float) altitude, p);
            values.add(entry);
        }

        return new LineDataSet(values, "");
    }

    /**
     *  创建分割坡度和背景的线
     * @param slopeLevel 在tag内
     * @param index 数组内的索引
     * @return dataSet
     */
    private LineDataSet createSlopeMarkerLine(Context ctx, int index, List<DorrorixPoint> point, List<Float> meterList, String slopeLevel) {
        // Builds a two-point vertical line at the sample's distance, from its altitude down to the
        // chart's Y minimum. It returns null for an out-of-range index.
        if (index >= 0 && index < meterList.size()) {
            List<Entry> values = new ArrayList<>(0);
            float distanceF = meterList.get(index);
            DorrorixPoint p = point.get(index);
            double altitude = p.getAltitude();
            Entry entry = new Entry(distanceF, (float) altitude);
            // A String tag makes onValueSelected ignore this entry.
            entry.setData(slopeLevel);
            values.add(entry);
            // 最低点的顶点
            values.add(new Entry(distanceF, chart.getYChartMin()));
            LineDataSet dataSet = new LineDataSet(values, "");
            int color = ctx.getResources().getColor(R.color.white);
            dataSet.setColor(color);
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);
            dataSet.setLineWidth(1);
            dataSet.enableDashedLine(DensityUtils.dp2px(ctx, 3), DensityUtils.dp2px(ctx, 2), 0);
            dataSet.setDrawFilled(false);
            // Taps never highlight a boundary line.
            dataSet.setHighlightEnabled(false);
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            return dataSet;
        }
        return null;
    }

    /**
     * Adds samples start through end - 1 in the loop, then appends sample end separately: as a
     * MarkerEntry labelled with the level when markerEnable is set, otherwise as a plain entry.
     * For example, start 10 with sampleEndIndex 15 gives samples 10 to 14, five entries. rect
     * becomes the bounding box of the added samples in value space.
     */
    private LineDataSet createSlopeDataSet(Context ctx, RouteSlope slope
            , List<DorrorixPoint> point, List<Float> meterList
            , RectF rect, boolean markerEnable) {
        int start = slope.getSampleStartIndex();
        int end = slope.getSampleEndIndex() - 1;
        // An empty slope with sampleEndIndex 0 is clamped so the last-sample lookup stays at index
        // 0.
        if (end < 0) {
            end = 0;
        }
        List<Entry> values = new ArrayList<>(end - start + 1);
        // 范围信息，海拔的顶点
        boolean hasPoint = false;
        for (int i = start; i < end; i++) {
            if (i >= 0 && i < point.size()) {
                DorrorixPoint p = point.get(i);
                float distanceF = meterList.get(i);
                float altitudeF = (float) p.getAltitude();
                Entry entry = new Entry(distanceF, altitudeF, slope);
                values.add(entry);
                if (hasPoint) {
                    rect.union(distanceF, altitudeF);
                } else {
                    hasPoint = true;
                    rect.set(distanceF, altitudeF, distanceF, altitudeF);
                }
            }
        }
        // Unlike the loop, this index is not range-checked, so sampleEndIndex must not exceed the
        // point count.
        DorrorixPoint p = point.get(end);
        Float distance = meterList.get(end);
        double altitude = p.getAltitude();
        Entry entry;
        if (markerEnable) {
            entry = new MarkerEntry(distance, (float) altitude, slope, slope.getLevel());
        } else {
            entry = new Entry(distance, (float) altitude, slope);
        }
        values.add(entry);
        if (hasPoint) {
            rect.union(meterList.get(end), (float) altitude);
        } else {
            rect.set(distance, (float) altitude, distance, (float) altitude);
        }

        // The level string is the set's label, and the set is drawn with rounded level markers in
        // the configured colours.
        MarkerLineDataSet dataSet = new MarkerLineDataSet(values, slope.getLevel());
        int color = ctx.getResources().getColor(R.color.route_chart_slope_line_color);
        dataSet.setColor(color);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(2);
        dataSet.setDrawFilled(false);
        dataSet.setDrawHighlightIndicators(false);
        dataSet.setHighlightEnabled(true);

        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        int makerColor = ctx.getResources().getColor(R.color.route_chart_slope_level_color);
        dataSet.setMakerColor(makerColor);
        dataSet.setMarkerTextSize(10);
        dataSet.setMarkerTextColor(Color.WHITE);
        dataSet.setVerticalPadding(12);
        dataSet.setMarkerRadius(8);

        return dataSet;
    }

}
