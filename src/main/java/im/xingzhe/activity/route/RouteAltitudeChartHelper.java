/*
 * Sets up an MPAndroidChart LineChart to show a route's altitude against distance along the route,
 * and can draw slope segments on top as thicker line data sets framed by dashed vertical lines.
 * Data goes in through initChart(points, distances) and then initSlope; each call replaces the
 * chart's LineData and posts a redraw. A long press locks dragging and scaling and reports the
 * altitude entry nearest the finger to the indicator listener. Moves keep updating that entry
 * until up or cancel unlocks the chart. When the chart is zoomable, tapping inside a slope's
 * rectangle zooms to that slope through an animated viewport job, and scale gestures are reported.
 * altitudeDataSet, routeSlopes and the index-aligned slopeRects and routeSlopeDateSets are shared
 * by these paths.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import im.xingzhe.R;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.util.Log;
import im.xingzhe.util.chart.LineMarkerChartRender;
import im.xingzhe.util.chart.LineMarkerDataSet;
import im.xingzhe.util.chart.MarkerEntry;
import im.xingzhe.util.chart.SimpleChartGestureListener;
import im.xingzhe.util.ui.ChartAnimatedZoomJob;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类封装了绘制线路和坡段的使用到的{@link LineChart}相关功能.
 */
public class RouteAltitudeChartHelper {

    private LineChart mChart;
    private OnAltitudeSelectedListener selectedListener;
    private OnChartScaleListener scaleListener;
    private OnSlopeSelectedListener onSlopeSelectedListener;
    private OnChartIndicatorUpdateListener onChartIndicatorUpdateListener;

    /**
     * Holds one altitude entry per route point. It stays null until initChart or initSlope builds
     * it, and the touch paths return early while it is null.
     */
    private LineDataSet altitudeDataSet;
    /**
     * Holds one data set per slope that was drawn, in the same order as slopeRects. Slopes with
     * level "Na" are skipped, so a position here can differ from the same slope's position in
     * routeSlopes.
     */
    private List<IDataSet> routeSlopeDateSets;
    private int labelCount;
    /**
     * True from a long press until the next up or cancel. While it is set, move events drive the
     * indicator instead of the chart's own dragging.
     */
    private boolean longPressed = false;
    /**
     * Kept so that unlockChart turns X scaling back on only when the chart was built as zoomable.
     */
    private boolean zoomable;

    private List<DorrorixPoint> dorrorixPoints;
    private List<Float> distances;
    private List<RouteSlope> routeSlopes;

    /**
     * Bounding box of each drawn slope in chart value units (x is distance, y is altitude), padded
     * vertically. A single tap is hit-tested against these boxes.
     */
    private List<RectF> slopeRects;

    /**
     * Runs on the main looper. updatePress posts longPressRun through it, and scale or translate
     * gestures remove a pending run.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs shortly after a long press, using the x and y set by setXY. It maps the touch pixel to
     * the nearest altitude entry and converts that entry's x back to pixels, so the indicator
     * snaps to a real point but keeps the finger's y. It is only posted when an indicator listener
     * is set.
     */
    private LongPressRunnable longPressRun = new LongPressRunnable() {

        /** 复用这块内存 */
        float[] pressPoints = new float[2];

        @Override
        public void run() {
            if (altitudeDataSet == null) {
                return;
            }
            pressPoints[0] = x;
            pressPoints[1] = y;
            Transformer transformer = mChart.getTransformer(altitudeDataSet.getAxisDependency());
            transformer.pixelsToValue(pressPoints);
            float touchXValue = pressPoints[0];
            // A NaN y makes the library match by x alone. CLOSEST returns the nearest entry and
            // gives -1 only when the set has no entries.
            int entryIndex = altitudeDataSet.getEntryIndex(touchXValue, Float.NaN, DataSet.Rounding.CLOSEST);
            if (entryIndex != -1) {
                Entry entry = altitudeDataSet.getEntryForIndex(entryIndex);
                Object data = entry.getData();
                if (data == null) {
                    return;
                }
                if (data instanceof DorrorixPoint) {
                    // y is set to 0 because only the converted x pixel is used.
                    pressPoints[0] = entry.getX();
                    pressPoints[1] = 0;
                    transformer.pointValuesToPixel(pressPoints);
                    onChartIndicatorUpdateListener.onAltitudePressed(pressPoints[0], y,
                            (DorrorixPoint) data, entry.getX());
                }
            }
        }
    };

    /**
     * 默认构造方法.
     * @param chart 图表对象
     * @param zoomable 绘制的图表是否支持缩放
     * @param yLabelCount Y轴显示的刻度数量
     * @param listener 图表点击监听器
     */
    public RouteAltitudeChartHelper(LineChart chart, boolean zoomable, int yLabelCount, OnAltitudeSelectedListener listener) {
        // labelCount and selectedListener must be assigned before initChart(boolean), because that
        // method reads both of them.
        this.mChart = chart;
        labelCount = yLabelCount;
        selectedListener = listener;
        initChart(zoomable);
    }

    /**
     * 默认构造方法.
     * @param chart 图表对象
     * @param zoomable 绘制的图表是否支持缩放
     * @param yLabelCount Y轴显示的刻度数量
     */
    public RouteAltitudeChartHelper(LineChart chart, boolean zoomable, int yLabelCount) {
        // With no listener, tap and drag highlighting are turned off, and the chart's touch flag
        // is on only when zoomable is true.
        this(chart, zoomable, yLabelCount, null);
    }

    /**
     * Must be set for long presses to do anything, because updatePress returns without scheduling
     * when this listener is null.
     */
    public void setOnChartIndicatorUpdateListener(OnChartIndicatorUpdateListener listener) {
        this.onChartIndicatorUpdateListener = listener;
    }

    public void setOnChartScaleListener(OnChartScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setOnSlopeSelectedListener(OnSlopeSelectedListener onSlopeSelectedListener) {
        this.onSlopeSelectedListener = onSlopeSelectedListener;
    }

    /**
     * 仅绘制线路高程数据, 该方法会自动调用{@link LineChart#postInvalidate()}.
     * @param dorrorixPoints 线路点
     */
    public void initChart(List<DorrorixPoint> dorrorixPoints, List<Float> distances) {
        // The lists are stored before the chart is built because initSlope, zoomSlope and
        // collapsedSlopes read them later. The chart data is replaced by the altitude set alone,
        // which removes any slope sets drawn before.
        this.dorrorixPoints = dorrorixPoints;
        this.distances = distances;
        // distances must match dorrorixPoints index for index, with values in metres along the route.
        this.altitudeDataSet = setupAltitudeData(dorrorixPoints, distances);
    }

    /**
     * 绘初始化坡段信息, 必须先调用{@link #initChart(List, List)}初始化线路高程数据. 该方法会自动调用
     * {@link LineChart#postInvalidate()}.
     *
     * @param routeSlopes 坡段信息
     */
    public void initSlope(List<RouteSlope> routeSlopes) {
        initSlope(routeSlopes, true);
    }

    /**
     * 绘初始化坡段信息, 必须先调用{@link #initChart(List, List)}初始化线路高程数据. 该方法会自动调用
     * {@link LineChart#postInvalidate()}.
     *
     * @param routeSlopes 坡段信息
     * @param drawMarker 是否画坡段的标注点
     */
    public void initSlope(List<RouteSlope> routeSlopes, boolean drawMarker) {
        // Stored before the slopes are drawn. zoomSlope later resolves indices against this full
        // list, including "Na" slopes that are never drawn.
        this.routeSlopes = routeSlopes;
        setupSlopeData(dorrorixPoints, distances, routeSlopes, drawMarker);
    }

    private void initChart(boolean zoomable) {

        this.zoomable = zoomable;
        Context context = mChart.getContext();
        int axisTextColor = context.getResources().getColor(R.color.grey_999999);

        // Left Y Axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawZeroLine(false);
        // Draws the grid lines as dashes 2 dp long with 1 dp gaps.
        leftAxis.enableGridDashedLine(Density.dp2px(context, 2), Density.dp2px(context, 1), 0);
        // Passing force as true makes the axis show exactly labelCount labels, spread evenly from
        // its minimum to its maximum.
        leftAxis.setLabelCount(labelCount, true);
        leftAxis.setTextColor(axisTextColor);

        // Bottom X Axis
        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {

            // Keeps one decimal place for distances between 1 and 10 km.
            private DecimalFormat decimalFormat = new DecimalFormat("0.0");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is in metres. 12345 gives "12km" because of int truncation, 2500 gives
                // "2.5km" and 850.7 gives "850m". Exactly 1000 still shows "1000m" and exactly
                // 10000 shows "10.0km", because both tests are strict.
                if (value > 10000) {
                    return (int) (value / 1000) + "km";
                } else if (value > 1000) {
                    return decimalFormat.format(value / 1000) + "km";
                } else {
                    return (int) value + "m";
                }
            }
        };
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Shows altitudes as whole numbers, so 123.6 appears as "124".
                return String.valueOf(Math.round(value));
            }
        });

        // Right Axis
        mChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(axisTextColor);

        // 是否支持图表点击选择
        boolean selectable = selectedListener != null;

        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(selectable);
        mChart.setHighlightPerTapEnabled(selectable);
        // Touch stays on if either selection or zooming needs it. Y scaling and pinch zoom are
        // off, so only horizontal zoom is possible.
        mChart.setTouchEnabled(selectable || zoomable);
        mChart.setScaleXEnabled(zoomable);
        mChart.setScaleYEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);

        // Remove legend
        mChart.getLegend().setEnabled(false);

        mChart.setDrawMarkers(false);
        // Replaces the default renderer. The slope sets built later are LineMarkerDataSet objects
        // carrying marker settings.
        mChart.setRenderer(new LineMarkerChartRender(mChart, mChart.getAnimator(),
                mChart.getViewPortHandler()));

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Only altitude entries carry a DorrorixPoint. Slope entries carry a RouteSlope
                // and the dashed-line tops carry a level String, so selecting those reaches no
                // listener.
                Object data = e.getData();
                if (data == null) {
                    return;
                }
                if (data instanceof DorrorixPoint && selectedListener != null) {
                    selectedListener.onAltitudeSelected((DorrorixPoint) data);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        if (zoomable) {
            // Tap-to-zoom and scale reporting are registered only for zoomable charts.
            mChart.setOnChartGestureListener(new SimpleChartGestureListener() {

                // Slots 0–1 hold the touch point, slots 2–3 the pixel (0,0) and slots 4–5 the
                // pixel (1,1). All six are converted to values together in one call.
                float [] points = new float[6];
                int touchInterval = Density.dp2px(mChart.getContext(), 5);

                @Override
                public void onChartSingleTapped(MotionEvent me) {
                    if (slopeRects == null || routeSlopeDateSets == null) {
                        return;
                    }
                    points[0] = me.getX();
                    points[1] = me.getY();
                    points[2] = 0;
                    points[3] = 0;
                    points[4] = 1;
                    points[5] = 1;
                    Transformer transformer = mChart.getTransformer(altitudeDataSet.getAxisDependency());
                    transformer.pixelsToValue(points);

                    float touchX = points[0];
                    // The 5 dp tolerance is multiplied by the difference between the converted
                    // values in slots 5 and 3, and the result is passed as getEntryIndex's y
                    // argument.
                    float touchInterval = this.touchInterval * (points[5] - points[3]);
                    for (int i = 0; i < slopeRects.size(); i++) {
                        RectF slopeRect = slopeRects.get(i);
                        // Both the converted tap and the rectangles are in value units, so the
                        // rectangle decides which slope was hit. With CLOSEST, getEntryIndex
                        // returns -1 only for an empty data set.
                        if (slopeRect.contains(points[0], points[1])) {
                            IDataSet lineDataSet = routeSlopeDateSets.get(i);
                            if (lineDataSet.getEntryIndex(touchX, touchInterval, DataSet.Rounding.CLOSEST) != -1) {
                                // The first entry of a slope set carries its RouteSlope, and
                                // indexOf turns it back into a position in routeSlopes. This is
                                // needed because position i in slopeRects can differ from that
                                // position once "Na" slopes have been skipped.
                                zoomSlope(routeSlopes.indexOf(lineDataSet.getEntryForIndex(0).getData()), true);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                    super.onChartScale(me, scaleX, scaleY);
                    if (RouteAltitudeChartHelper.this.scaleListener != null) {
                        ViewPortHandler viewPortHandler = mChart.getViewPortHandler();
                        // The gesture factor is applied to the viewport's current scale and the
                        // result is clamped to at least 1 before it is reported. For example, a
                        // current scale of 1.2 with a factor of 0.5 gives 0.6, which is reported
                        // as 1.0.
                        float currentScaleX = viewPortHandler.getScaleX() * scaleX;
                        float currentScaleY = viewPortHandler.getScaleY() * scaleY;
                        Log.i("chartHelp", "scale X=" + currentScaleX + ", scale Y=" + currentScaleY);
                        currentScaleX = currentScaleX < 1.0f ? 1.0f : currentScaleX;
                        currentScaleY = currentScaleY < 1.0f ? 1.0f : currentScaleY;

                        RouteAltitudeChartHelper.this.scaleListener.onScale(currentScaleX, currentScaleY);
                    }

                    // A pinch cancels any long-press report that has not run yet.
                    handler.removeCallbacks(longPressRun);
                }

                @Override
                public void onChartTranslate(MotionEvent me, float dX, float dY) {
                    super.onChartTranslate(me, dX, dY);
                    // A drag cancels any long-press report that has not run yet, just as a pinch
                    // does.
                    handler.removeCallbacks(longPressRun);
                }

                @Override
                public void onChartLongPressed(MotionEvent me) {
                    super.onChartLongPressed(me);
                }
            });
        }

        mChart.setOnTouchListener(new View.OnTouchListener() {

            // Detects long presses separately from the chart's own gesture handling. A long press
            // locks the chart first and then schedules the first indicator report.
            private GestureDetector detector = new GestureDetector(mChart.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            super.onLongPress(e);
                            lockChart();
                            updatePress(e.getX(), e.getY());
                        }
                    }
            );

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a long press, moves update the indicator at once instead of going through
                // the handler. handled becomes true, so the chart's own touch handling does not
                // also drag the view.
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (longPressed) {
                            updateIndicator(event.getX(), event.getY());
                            handled = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Ending the gesture unlocks the chart only if a long press actually
                        // locked it.
                        if (longPressed) {
                            unlockChart();
                        }
                        break;
                }
                // The detector is evaluated first so it sees every event, including up, whatever
                // handled is. Returning false lets the chart process the event itself.
                return detector.onTouchEvent(event) || handled;
            }
        });
    }

    /**
     * 更新坐标指示器.
     */
    private void updatePress(float x, float y) {
        // Removing the earlier callback keeps only one report pending. The 50 ms delay leaves room
        // for a scale or translate to cancel it.
        if (onChartIndicatorUpdateListener != null) {
            handler.removeCallbacks(longPressRun);
            longPressRun.setXY(x, y);
            handler.postDelayed(longPressRun, 50);
        }
    }

    /**
     * 更新坐标指示器.
     */
    private void updateIndicator(float x, float y) {
        // Uses the same pixel-to-entry snapping as longPressRun, but runs at once with a new array
        // on each call.
        if (onChartIndicatorUpdateListener != null && altitudeDataSet != null) {
            float[] pressPoints = new float[] {x, y};
            Transformer transformer = mChart.getTransformer(altitudeDataSet.getAxisDependency());
            transformer.pixelsToValue(pressPoints);
            float touchXValue = pressPoints[0];
            int entryIndex = altitudeDataSet.getEntryIndex(touchXValue, Float.NaN, DataSet.Rounding.CLOSEST);
            if (entryIndex != -1) {
                Entry entry = altitudeDataSet.getEntryForIndex(entryIndex);
                Object data = entry.getData();
                if (data == null) {
                    return;
                }
                if (data instanceof DorrorixPoint) {
                    pressPoints[0] = entry.getX();
                    pressPoints[1] = 0;
                    transformer.pointValuesToPixel(pressPoints);
                    onChartIndicatorUpdateListener.onAltitudePressed(pressPoints[0], y, (DorrorixPoint) data, entry.getX());
                }
            }
        }
    }

    /**
     * 禁用图表的以下功能:
     * - 不能拖动;
     * - 不能横向缩放;
     */
    private void lockChart() {
        mChart.setDragEnabled(false);
        mChart.setScaleXEnabled(false);
        // Asks ancestor views not to intercept, so an enclosing scroll container does not take
        // over the gesture during a long press.
        mChart.requestDisallowInterceptTouchEvent(true);
        longPressed = true;
    }

    /**
     * 启用图表的以下功能:
     * - 可以拖动;
     * - 可以横向缩放(仅当图表支持缩放);
     */
    private void unlockChart() {
        // Dragging is always turned back on, while X scaling is restored only if the chart is
        // zoomable. The listener is then told the indicator has ended.
        mChart.setDragEnabled(true);
        mChart.setScaleXEnabled(zoomable);
        mChart.requestDisallowInterceptTouchEvent(false);
        longPressed = false;

        if (onChartIndicatorUpdateListener != null) {
            onChartIndicatorUpdateListener.onIndicatorCanceled();
        }
    }

    /**
     * Styles a filled altitude set and makes it the chart's only data set. The set is returned so
     * the caller can store it.
     */
    private LineDataSet setupAltitudeData(List<DorrorixPoint> dorrorixPoints, List<Float> distances) {

        int fillColor = mChart.getContext().getResources().getColor(R.color.route_chart_fill_color);

        LineDataSet altitudeDataSet = buildAltitudeDataSet(dorrorixPoints, distances);
        altitudeDataSet.setColor(fillColor);
        altitudeDataSet.setDrawCircles(false);
        altitudeDataSet.setDrawValues(false);
        altitudeDataSet.setLineWidth(0.2f);
        altitudeDataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // Fills down to the chart's Y minimum instead of zero, so the area reaches the
                // bottom of the plot whatever the altitude range is.
                return dataProvider.getYChartMin();
            }
        });
        altitudeDataSet.setHighLightColor(Color.RED);
        altitudeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        altitudeDataSet.setDrawFilled(true);
        altitudeDataSet.setFillColor(fillColor);

        LineDataSet[] dataSets = {altitudeDataSet};

        LineData lineData = new LineData(dataSets);

        // Clears any highlight before the data is swapped, so no highlight refers to entries that
        // are being replaced.
        mChart.highlightValues(null);
        // Exceptions from setData are printed and swallowed, and the redraw is still posted.
        try {
            mChart.setData(lineData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChart.postInvalidate();

        return altitudeDataSet;
    }

    /**
     * Rebuilds all chart data. The altitude set comes first, followed by the start line, end line
     * and slope set of each drawn slope, in that order.
     */
    private void setupSlopeData(List<DorrorixPoint> dorrorixPoints, List<Float> distances,
                                       List<RouteSlope> routeSlopes, boolean drawMarker) {

        Context context = mChart.getContext();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>(routeSlopes.size() + 1);

        // Reuses the existing altitude set and builds it only if initChart has not been called
        // yet.
        if (altitudeDataSet == null) {
            this.altitudeDataSet = setupAltitudeData(dorrorixPoints, distances);
        }
        dataSets.add(this.altitudeDataSet);

        YAxis leftAxis = mChart.getAxisLeft();
        // Fixes the axis minimum at the currently computed chart minimum. buildDashVerticalLine
        // uses that minimum as the bottom of its lines, and mAxisRange provides the padding size.
        leftAxis.setAxisMinimum(mChart.getYChartMin());
        final float axisRange = leftAxis.mAxisRange;
        // Five percent of the Y range. For an axis from 100 to 600 m, each slope rectangle grows
        // by 25 m above and below.
        final float slopeRectExtend = axisRange * 0.05f;

        // 绘制坡段区间竖线和坡段数据
        int slopeNum = routeSlopes.size();
        slopeRects = new ArrayList<>(slopeNum);
        routeSlopeDateSets = new ArrayList<>(slopeNum);
        for (int i = 0, limit = slopeNum; i < limit; i++) {
            RouteSlope routeSlope = routeSlopes.get(i);
            int start = routeSlope.getSampleStartIndex();
            // getSampleEndIndex is exclusive, so samples 10 to 20 cover points 10 to 19.
            int end = routeSlope.getSampleEndIndex() - 1;
            if (routeSlope.getLevel().equals("Na")) {
                // 丢失坡度的不画
                continue;
            }
            // A boundary line comes back null when its index is outside distances, and null lines
            // are left out of the data below.
            LineDataSet startLineDataSet = buildDashVerticalLine(context, start,
                    dorrorixPoints, distances, routeSlope.getLevel());
            LineDataSet endLineDataSet = buildDashVerticalLine(context, end,
                    dorrorixPoints, distances, routeSlope.getLevel());

            RectF rectF = new RectF();
            LineDataSet slopeLineDataSet = buildSlopeDataSet(context, routeSlope, dorrorixPoints,
                    distances, rectF, drawMarker);
            routeSlopeDateSets.add(slopeLineDataSet);

            // union orders the edges so that top holds the lowest altitude and bottom the highest.
            // Extending both edges gives taps just outside the line some room.
            rectF.union(rectF.left, rectF.top - slopeRectExtend);
            rectF.union(rectF.left, rectF.bottom + slopeRectExtend);
            slopeRects.add(rectF);

            if (startLineDataSet != null) {
                dataSets.add(startLineDataSet);
            }
            if (endLineDataSet != null) {
                dataSets.add(endLineDataSet);
            }
            if (slopeLineDataSet != null) {
                dataSets.add(slopeLineDataSet);
            }
        }

        LineData lineData = new LineData(dataSets.toArray(new LineDataSet[dataSets.size()]));
        try {
            mChart.setData(lineData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChart.postInvalidate();
    }

    private LineDataSet buildAltitudeDataSet(List<DorrorixPoint> dorrorixPoints, List<Float> distances) {
        int size = dorrorixPoints.size();
        List<Entry> entryList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            DorrorixPoint dorrorixPoint = dorrorixPoints.get(i);
            // distances must hold at least as many values as dorrorixPoints. Each entry carries its
            // DorrorixPoint, which is how selection and the indicator identify altitude entries.
            entryList.add(new Entry(distances.get(i), (float) dorrorixPoint.getAltitude(), dorrorixPoint));
        }
        // The altitude set has an empty label because the legend is turned off.
        return new LineDataSet(entryList, "");
    }

    /**
     * 构建坡段的绘图数据.
     * @param context context
     * @param slope 坡段信息
     * @param dorrorixPoints 线路点
     * @param distances 线路点对应的离起点距离
     * @param rectF 坡段的区域矩形
     * @param drawMarker 是否画坡段的标注点
     * @return 坡段绘图数据
     */
    private LineDataSet buildSlopeDataSet(Context context, RouteSlope slope,
                                          List<DorrorixPoint> dorrorixPoints, List<Float> distances,
                                          RectF rectF, boolean drawMarker) {
        int start = slope.getSampleStartIndex();
        int end = slope.getSampleEndIndex() - 1;
        // A slope with sample end 0 would give -1, so it is clamped to point 0.
        if (end < 0) {
            end = 0;
        }

        List<Entry> entryList = new ArrayList<>(end - start + 1);
        boolean unionFlag = false;
        // The end index is excluded here and added after the loop, so only the last point can
        // become a MarkerEntry. Indices outside dorrorixPoints are skipped, but end itself must be a
        // valid index for the lines below.
        for (int index = start, limit = end; index < limit; index++) {
            if (index < 0 || index >= dorrorixPoints.size()) {
                continue;
            }
            DorrorixPoint dorrorixPoint = dorrorixPoints.get(index);
            Float distance = distances.get(index);
            float altitude = (float) dorrorixPoint.getAltitude();
            // Slope entries carry the RouteSlope as data, so the selection listener's DorrorixPoint
            // check skips them.
            entryList.add(new Entry(distance, altitude, slope));
            // The first valid point starts the rectangle, and each later point grows it.
            if (unionFlag) {
                rectF.union(distance, altitude);
            } else {
                rectF.set(distance, altitude, distance, altitude);
                unionFlag = true;
            }
        }
        DorrorixPoint dorrorixPoint = dorrorixPoints.get(end);
        Float distance = distances.get(end);
        float altitude = (float) dorrorixPoint.getAltitude();
        // When drawMarker is set, the final point becomes a MarkerEntry labelled with the slope
        // level. Otherwise it is a plain Entry.
        entryList.add(drawMarker ?
                new MarkerEntry(distance, altitude, slope, slope.getLevel())
                : new Entry(distance, altitude, slope));
        // If no loop point was valid, the rectangle is just the end point.
        if (unionFlag) {
            rectF.union(distances.get(end), altitude);
        } else {
            rectF.set(distance, altitude, distance, altitude);
        }

        // The data set is labelled with the slope level.
        LineMarkerDataSet lineDataSet = new LineMarkerDataSet(entryList, slope.getLevel());
        lineDataSet.setColor(context.getResources().getColor(R.color.route_chart_slope_line_color));
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(2.0f);
        lineDataSet.setDrawFilled(false);
        // Highlighting stays enabled but no highlight lines are drawn for slope sets.
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        // 坡度标注
        lineDataSet.setMakerColor(context.getResources()
                .getColor(R.color.route_chart_slope_level_color));
        lineDataSet.setMarkerTextSize(10);
        lineDataSet.setMarkerTextColor(Color.WHITE);
        lineDataSet.setVerticalPadding(12);
        lineDataSet.setMarkerRadius(8);
        return lineDataSet;
    }

    /**
     * Builds a two-point dashed white line at one point's distance, running from its altitude down
     * to the chart's Y minimum. It returns null when the index is outside distances.
     */
    private LineDataSet buildDashVerticalLine(Context context, int index,
                                      List<DorrorixPoint> dorrorixPoints, List<Float> distances,
                                      String level) {
        if (index < 0 || index >= distances.size()) {
            return null;
        }

        List<Entry> entryList = new ArrayList<>(0);
        Float startX = distances.get(index);
        DorrorixPoint startDorrorixPoint = dorrorixPoints.get(index);
        Entry startEntry = new Entry(startX, (float) startDorrorixPoint.getAltitude());
        // Only the top entry carries the level text.
        startEntry.setData(level);
        entryList.add(startEntry);
        entryList.add(new Entry(startX, mChart.getYChartMin()));

        LineDataSet lineDataSet = new LineDataSet(entryList, "");
        lineDataSet.setColor(context.getResources().getColor(R.color.white));
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(1f);
        lineDataSet.enableDashedLine(Density.dp2px(context, 3), Density.dp2px(context, 2), 0f);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        return lineDataSet;
    }


    /**
     * Public entry point for callers outside the chart, reported to the listener with fromChart
     * set to false.
     */
    public void zoomSlope(int index) {
        zoomSlope(index, false);
    }

    /**
     * 缩放图表以显示指定坡段.
     *
     * @param index 坡段索引
     * @param fromChart 是否是由图表的交互行为触发的
     */
    private void zoomSlope(int index, boolean fromChart) {
        // Does nothing until altitude data exists and the index names a slope in routeSlopes.
        if (altitudeDataSet == null || distances == null) {
            return;
        }
        if (routeSlopes == null || index < 0 || index >= routeSlopes.size()) {
            return;
        }
        RouteSlope routeSlope = routeSlopes.get(index);
        int start = routeSlope.getSampleStartIndex();
        int end = routeSlope.getSampleEndIndex() - 1;
        // A slope of one point is widened by one neighbour so its range is not zero. For samples 5
        // to 6, start and end are both 5, so end becomes 6; on the last point, start moves back
        // instead.
        if (start == end) {
            if (end < distances.size() - 1) {
                end++;
            } else if (start > 0) {
                start--;
            }
        }
        float startX = distances.get(start);
        float endX = distances.get(end);
        float currentMinX = mChart.getXChartMin();
        float currentMaxX = mChart.getXChartMax();
        float scaleX;
        float slopeRange = endX - startX;
        // A zero or negative range, such as repeated distances, asks for scale 100, and scaleChart
        // then clamps that to the viewport limit.
        if (slopeRange <= 0) {
            scaleX = 100;
        } else {
            float factor = 1.04f;
            // The scale is measured against the full X extent. For a chart from 0 to 20000 m and a
            // slope from 4000 to 6500 m, 20000 / (2500 × 1.04) ≈ 7.69, centred on 5250. The 1.04
            // factor leaves about 2% of margin on each side.
            scaleX = (currentMaxX - currentMinX) / (slopeRange * factor);
        }
        scaleChart(scaleX, (startX + endX) / 2);
        // The listener is called right after the zoom animation is queued, not after it finishes.
        if (onSlopeSelectedListener != null) {
            onSlopeSelectedListener.onSlopeSelected(index, routeSlope, fromChart);
        }
    }

    /**
     * 将图表恢复到水平1:1的缩放级别.
     */
    public void collapsedSlopes() {
        // Needs at least one distance. It returns to scale 1, centred halfway between the first
        // and last distances.
        if (distances != null && !distances.isEmpty()) {
            scaleChart(1, (distances.get(0) + distances.get(distances.size() - 1)) / 2);
        }
    }

    /**
     * 缩放图表到指定的X轴缩放级别.
     */
    private void scaleChart(float scaleX, float centerX) {
        // The target scale is clamped to the viewport's limits. The chart then animates over 500
        // ms from its current scale towards it, centred on centerX and the altitude set's
        // mid-height, with Y scale fixed at 1.
        final YAxis.AxisDependency axisDependency = altitudeDataSet.getAxisDependency();
        ViewPortHandler viewPortHandler = mChart.getViewPortHandler();
        // Reads the value at the content area's top-left corner, which is passed to the zoom job.
        final MPPointD rightTop = mChart.getValuesByTouchPoint(
                viewPortHandler.contentLeft(), viewPortHandler.contentTop(), axisDependency);

        if (scaleX > viewPortHandler.getMaxScaleX()) {
            scaleX = viewPortHandler.getMaxScaleX();
        } else if (scaleX < viewPortHandler.getMinScaleX()) {
            scaleX = viewPortHandler.getMinScaleX();
        }

        ChartAnimatedZoomJob zoomJob = new ChartAnimatedZoomJob(viewPortHandler, mChart,
                mChart.getTransformer(axisDependency),
                mChart.getAxis(axisDependency),
                mChart.getXAxis().mAxisRange,
                scaleX, 1f,
                viewPortHandler.getScaleX(),
                viewPortHandler.getScaleY(),
                centerX,
                (altitudeDataSet.getYMin() + altitudeDataSet.getYMax())/2,
                (float)rightTop.x,
                (float)rightTop.y,
                500);
        mChart.addViewportJob(zoomJob);
        // The pooled point is handed back once its coordinates have been read as floats.
        MPPointD.recycleInstance(rightTop);

        // Reports the clamped target scale once, not the animation's intermediate frames.
        if (scaleListener != null) {
            scaleListener.onScale(scaleX, 1);
        }
    }


    /**
     * Returns the stored list itself, and the other two getters do the same with their lists.
     */
    public List<DorrorixPoint> getAltitudePoints() {
        return dorrorixPoints;
    }

    public List<Float> getDistances() {
        return distances;
    }

    public List<RouteSlope> getRouteSlopes() {
        return routeSlopes;
    }
}
