/*
 * Draws a workout metric line chart on top of an MPAndroidChart LineChart and lets the user scrub
 * along it. bind computes the primary value range (lower and upper), sets the overlay state,
 * builds one data set per contiguous run of each metric and installs a touch listener. The fields
 * bind sets are later read by plotValue, the fill formatter and the annotations overlay while
 * drawing. Non-primary metrics are rescaled into the primary axis range, and their own scale is
 * labelled on the right. A touch becomes a fraction of the plot width, which selectFraction turns
 * into an x value, listener calls, dots on the overlay and readout text.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

import im.xingzhe.R
import im.xingzhe.model.database.ITrackPoint

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Vertical LinearLayout holding one FrameLayout that stacks the chart, a drawing overlay and a
 * readout label. Calling bind again rebuilds all chart state and replaces the touch listener.
 */
internal class WorkoutMetricChartView(context: Context) : LinearLayout(context) {

    private val chart = LineChart(context)
    private val chartFrame = FrameLayout(context)
    /**
     * Floating label at the top centre, shown only while a point is selected. selectFraction fills
     * and shows it, clearSelection hides it, and it wraps to at most three lines.
     */
    private val readout = workoutText(context, "", 12f).apply {
        maxLines = 3
        visibility = TextView.GONE
        setPadding(
            workoutDp(context, 8), workoutDp(context, 6),
            workoutDp(context, 8), workoutDp(context, 6)
        )
        background = GradientDrawable().apply {
            setColor(0xF5FFFFFF.toInt())
            cornerRadius = workoutDp(context, 6).toFloat()
            setStroke(1, 0xFFDDDDDD.toInt())
        }
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
    /**
     * Zone bands for the strip at the left edge; bind keeps them only when the primary metric is
     * heart rate or power.
     */
    private var zoneBounds: List<WorkoutChartBucket> = emptyList()
    private var primary: WorkoutMetric = WorkoutMetric.HEART
    private var primaryVisible = true
    private var horizontalAxisLabel = ""
    private var rightMetric: WorkoutMetric? = null
    /**
     * Right-axis scale as start, end and label step, read by the overlay; the default covers 0 to
     * 1 in a single step.
     */
    private var rightDomain = doubleArrayOf(0.0, 1.0, 1.0)
    /**
     * Share of the plot height that the right-axis labels span, matching how plotValue scales that
     * metric: 0.92 for a single overlay, and 1/1.05 (0.9523809523809523) for altitude.
     */
    private var rightFraction = 0.92
    /**
     * X ranges with no recording, shaded by the overlay; bind sets them only in elapsed mode.
     */
    private var recordingGaps: List<ClosedRange<Double>> = emptyList()
    /**
     * Left-axis range of the primary metric. plotValue, the fill formatter and the overlay all
     * read it, so it must be set before data sets are built.
     */
    private var upper = 1.0
    private var lower = 0.0

    /**
     * Receives the track point at the selected x, or null when the selection clears.
     */
    var onPointSelected: ((ITrackPoint?) -> Unit)? = null
    /**
     * Receives the clamped selection fraction of the plot width, or null when the selection
     * clears.
     */
    var onScrubPositionChanged: ((Float?) -> Unit)? = null
    private var scrubFraction: Float? = null
    /**
     * Color and height fraction of each dot on the scrub line, where 0 is the plot bottom and 1
     * the top.
     */
    private var scrubDots: List<Pair<Int, Float>> = emptyList()

    /**
     * Transparent view stacked above the chart. It draws the axis title, gap shading, zone strip,
     * right-axis labels and scrub line in the chart's content-rect coordinates.
     */
    private val annotations = object : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        override fun onDraw(canvas: Canvas) {
            val content = chart.viewPortHandler.contentRect
            // Nothing is drawn until the chart has a laid-out content rect and a usable range,
            // because every y mapping divides by upper - lower.
            if (content.height() <= 0f || upper <= lower) return
            paint.color = 0xFF999999.toInt()
            paint.textSize = 9f * resources.displayMetrics.scaledDensity
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(horizontalAxisLabel, content.centerX(), height - workoutDp(context, 2).toFloat(), paint)
            paint.textAlign = Paint.Align.LEFT
            paint.color = 0x14666666
            recordingGaps.forEach { gap ->
                val xs = content.width() / chart.xAxis.axisMaximum
                canvas.drawRect(
                    content.left + gap.start.toFloat() * xs, content.top,
                    content.left + gap.endInclusive.toFloat() * xs, content.bottom,
                    paint,
                )
            }
            if (primaryVisible) {
                // The first band reaches down to lower and the last up to upper, so the strip
                // covers the whole axis. Bands that fall outside the range collapse and are
                // skipped.
                zoneBounds.forEachIndexed { index, interval ->
                    val low = if (index == 0) lower else max(lower, interval.lower)
                    val visualUpper = if (index == zoneBounds.lastIndex) upper else min(upper, interval.upper)
                    if (visualUpper <= low) return@forEachIndexed
                    // Screen y grows downward, so lowY is the y of the band's top value and highY
                    // of its bottom value. With range 60 to 225 on 330 px, a band from 120 to 150
                    // spans 120 to 180 px above the bottom.
                    val lowY = content.bottom - ((visualUpper - lower) / (upper - lower) * content.height()).toFloat()
                    val highY = content.bottom - ((low - lower) / (upper - lower) * content.height()).toFloat()
                    paint.color = workoutZoneColor(primary, index)
                    canvas.drawRect(workoutDp(context, 21).toFloat(), lowY, workoutDp(context, 25).toFloat(), highY - 1f, paint)
                    // Zone names are drawn only when the band is at least 12 dp tall, so labels do
                    // not overlap.
                    if (highY - lowY >= workoutDp(context, 12)) {
                        paint.textSize = 9f * resources.displayMetrics.scaledDensity
                        paint.color = 0xFF999999.toInt()
                        canvas.drawText("Z${index + 1}", 0f, (lowY + highY) / 2f + workoutDp(context, 3), paint)
                    }
                }
            }
            rightMetric?.let { metric ->
                paint.color = if (metric == WorkoutMetric.ALTITUDE) 0xFF999999.toInt() else metric.color
                paint.textSize = 10f * resources.displayMetrics.scaledDensity
                // rightDomain holds start, end and step. For example, 0, 100, 25 gives four steps
                // and labels 0, 25, 50, 75 and 100; the step count is kept between 1 and 12.
                val step = ((rightDomain[1] - rightDomain[0]) / rightDomain[2]).toInt().coerceIn(1, 12)
                for (index in 0..step) {
                    val value = rightDomain[0] + index * rightDomain[2]
                    // Label heights are scaled by rightFraction so they line up with where
                    // plotValue places that metric's line.
                    val fraction = ChartScales.fraction(value, rightDomain) * rightFraction
                    val y = content.bottom - (fraction * content.height()).toFloat()
                    canvas.drawText(
                        numberCopy(value, 0),
                        content.right + workoutDp(context, 8).toFloat(),
                        y + workoutDp(context, 3).toFloat(), paint,
                    )
                }
            }
            // A null scrubFraction means nothing is selected, so no line or dots are drawn.
            scrubFraction?.let { fraction ->
                paint.color = 0xFF777777.toInt()
                paint.strokeWidth = workoutDp(context, 1).coerceAtLeast(1).toFloat()
                val x = content.left + fraction * content.width()
                canvas.drawLine(x, content.top, x, content.bottom, paint)
                scrubDots.forEach { (color, valueUnit) ->
                    if (valueUnit !in 0f..1f) return@forEach
                    val y = content.bottom - (valueUnit * content.height())
                    paint.color = Color.WHITE
                    canvas.drawCircle(x, y, workoutDp(context, 5).toFloat(), paint)
                    paint.color = color
                    canvas.drawCircle(x, y, workoutDp(context, 3).toFloat(), paint)
                }
            }
        }
    }

    /**
     * The chart is added first, then the overlay, then the readout, so annotations paint over the
     * lines. The chart's own zoom, drag and highlight are disabled; all interaction comes from the
     * listener that bind installs.
     */
    init {
        orientation = VERTICAL
        chartFrame.addView(chart, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        chartFrame.addView(annotations, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        chartFrame.addView(readout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        addView(chartFrame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.setNoDataText("")
        chart.setDrawGridBackground(false)
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.setDragEnabled(false)
        chart.setHighlightPerDragEnabled(false)
        chart.setHighlightPerTapEnabled(false)
        chart.axisLeft.apply {
            setDrawAxisLine(false)
            gridColor = 0xFFEEEEEE.toInt()
            textColor = 0xFF999999.toInt()
            textSize = 10f
            setLabelCount(5, false)
        }
        chart.axisRight.isEnabled = false
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawAxisLine(false)
            gridColor = 0xFFEEEEEE.toInt()
            textColor = 0xFF999999.toInt()
            textSize = 10f
            setLabelCount(5, false)
            setAvoidFirstLastClipping(true)
        }
    }

    /**
     * Rebuilds the chart for one data set: it computes the axis range, sets overlay state, creates
     * data sets, restores an optional selection and replaces the touch listener. showGrid enables
     * x grid lines and makes a press start scrubbing at once, with haptic detents.
     */
    fun bind(
        data: WorkoutChartData,
        metrics: List<WorkoutMetric>,
        elapsedMode: Boolean,
        showGrid: Boolean = false,
        sportType: Int = 3,
        primary: WorkoutMetric = metrics.firstOrNull() ?: WorkoutMetric.SPEED,
        threshold: Double? = null,
        thresholdBoundary: Double? = null,
        zones: List<WorkoutChartBucket> = emptyList(),
        initialFraction: Float? = null,
    ) {
        this.primary = primary
        horizontalAxisLabel = context.getString(if (elapsedMode) R.string.workout_chart_elapsed_axis else R.string.track_detail_distance)
        recordingGaps = if (elapsedMode) data.recordingGaps else emptyList()
        // Altitude is left out here because it is drawn separately as a background fill. Invalid
        // series and duplicate metrics are also dropped.
        val availableMetrics = metrics
            .filter { it != WorkoutMetric.ALTITUDE && data.series(it, elapsedMode).valid }
            .distinct()
        // When the primary series is unusable, its axis labels turn transparent and the zones and
        // threshold line are hidden. Its minimum and maximum still set the range.
        primaryVisible = primary in availableMetrics
        val overlays = availableMetrics.filterNot { it == primary }
        val primarySeries = data.series(primary, elapsedMode)
        val primaryMinimum = primarySeries.minimumValue
        val primaryMaximum = primarySeries.maximumValue
        // Speed always starts at 0; other metrics start at their minimum.
        lower = if (primary == WorkoutMetric.SPEED) 0.0 else primaryMinimum
        // Upper is the largest of three values: 1.25 times the highest of maximum, threshold and
        // boundary; the highest zone top; and lower + 1. With heart max 180, threshold 170, zones
        // up to 200 and lower 60, upper is 225. The lower + 1 floor keeps the range non-zero.
        upper = maxOf(
            maxOf(
                primaryMaximum,
                thresholdBoundary.finiteOrNull() ?: 0.0,
                threshold.finiteOrNull() ?: 0.0,
            ) * 1.25,
            zones.maxOfOrNull { it.axisUpper.finiteOrNull() ?: it.lower } ?: 0.0,
            lower + 1.0,
        )
        zoneBounds = if (primary == WorkoutMetric.HEART || primary == WorkoutMetric.POWER) zones else emptyList()
        val altitudeMetric = WorkoutMetric.ALTITUDE.takeIf { data.series(it, elapsedMode).valid }
        val altitudeDomain = data.series(WorkoutMetric.ALTITUDE, elapsedMode).domain
        // With exactly one overlay, the right axis shows that overlay. Otherwise it falls back to
        // altitude, or to no right axis at all.
        rightMetric = overlays.singleOrNull() ?: altitudeMetric
        rightDomain = rightMetric?.let { metric ->
            val series = data.series(metric, elapsedMode)
            (if (metric == WorkoutMetric.ALTITUDE) series.domain else series.overlayDomain)
        } ?: doubleArrayOf(0.0, 1.0, 1.0)
        rightFraction = if (overlays.size == 1) 0.92 else 0.9523809523809523
        val maximum = if (elapsedMode) data.timeMaximum else data.distanceMaximum

        chart.axisLeft.apply {
            axisMinimum = lower.toFloat()
            axisMaximum = upper.toFloat()
            setDrawLabels(true)
            textColor = if (primaryVisible) 0xFF999999.toInt() else Color.TRANSPARENT
            valueFormatter = WholeNumberFormatter()
            removeAllLimitLines()
        }
        chart.xAxis.apply {
            setDrawGridLines(showGrid)
            setLabelCount(if (elapsedMode) 3 else 5, false)
            axisMinimum = 0f
            axisMaximum = maximum.toFloat()
            valueFormatter = DistanceOrElapsedFormatter(elapsedMode, this@WorkoutMetricChartView, maximum)
        }
        // Extra room: 30 on the left for the zone strip and Z labels, 42 on the right for the
        // right-axis labels, and 14 below for the axis title drawn by the overlay.
        chart.setExtraOffsets(
            if (zoneBounds.isNotEmpty()) 30f else 0f,
            4f,
            if (rightMetric == null) 0f else 42f,
            14f,
        )

        val sets = mutableListOf<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>()
        // Altitude is added first so the metric lines added after it draw over its fill.
        altitudeMetric?.let { addSeries(data, elapsedMode, sets, it, true, altitudeDomain, overlays, sportType, this) }
        availableMetrics.forEach { metric ->
            addSeries(data, elapsedMode, sets, metric, false, altitudeDomain, overlays, sportType, this)
        }
        // The threshold line is drawn only for a visible primary and a finite threshold that is
        // not below the axis minimum.
        if (primaryVisible && threshold != null && threshold.isFinite() && threshold >= lower) {
            chart.axisLeft.addLimitLine(LimitLine(threshold.toFloat()).apply {
                lineColor = when (primary) {
                    WorkoutMetric.HEART -> 0xFF222222.toInt()
                    WorkoutMetric.SPEED -> 0xFF11AEFA.toInt()
                    else -> primary.color
                }
                lineWidth = 1f
                enableDashedLine(3f, 3f, 0f)
            })
        }
        chart.data = LineData(sets.toList())
        // Clearing first tells listeners null, so a selection from earlier data is dropped before
        // any initial selection is restored.
        clearSelection()
        initialFraction?.takeIf { it.isFinite() }?.let {
            selectFraction(maximum, data, elapsedMode, availableMetrics, altitudeMetric, altitudeDomain, sportType, it)
        }

        // Gesture state lives in locals captured by the listener below, so every bind starts with
        // fresh state.
        var startX = 0f
        var startY = 0f
        var dragged = false
        var verticalGesture = false
        var detent = -1
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // Horizontal drags scrub the chart; vertical drags are left to the parent.
        chart.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                    // In grid mode a press starts scrubbing at once, claims the touch from the
                    // parent and seeds the detent from the pressed position.
                    dragged = showGrid
                    verticalGesture = false
                    detent = -1
                    if (dragged) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        detent = selectAt(maximum, data, elapsedMode, availableMetrics, altitudeMetric, altitudeDomain, sportType, event.x)
                            ?.let { ChartScales.gridDetent(-1, it, feedbackGrid(maximum), maximum) } ?: detent
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(event.x - startX)
                    val dy = abs(event.y - startY)
                    // A mostly vertical move beyond the slop is latched as a vertical gesture, so
                    // this gesture can no longer start scrubbing.
                    if (!dragged && !verticalGesture && dy > touchSlop && dy > dx) {
                        verticalGesture = true
                    }
                    // Scrubbing starts only when horizontal travel beyond the slop exceeds 1.2
                    // times the vertical travel.
                    if (!dragged && !verticalGesture && dx > touchSlop && dx > dy * 1.2f) {
                        dragged = true
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    }
                    if (dragged) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        val previous = detent
                        val value = selectAt(maximum, data, elapsedMode, availableMetrics, altitudeMetric, altitudeDomain, sportType, event.x)
                        // A tick fires when the selection crosses into a different grid detent.
                        // The first detent after a press only seeds the value and does not tick.
                        if (showGrid && value != null) {
                            detent = ChartScales.gridDetent(previous, value, feedbackGrid(maximum), maximum)
                            if (previous >= 0 && detent != previous) {
                                performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A lift that was not vertical selects the release point and keeps the
                    // selection, so a plain tap also selects. A cancel after a non-grid drag
                    // clears the selection instead.
                    if (event.actionMasked == MotionEvent.ACTION_UP && !verticalGesture) {
                        selectAt(maximum, data, elapsedMode, availableMetrics, altitudeMetric, altitudeDomain, sportType, event.x)
                        performClick()
                    } else if (dragged && !showGrid) {
                        clearSelection()
                    }
                    dragged = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning true consumes every event, so the chart's own touch handling never runs.
            true
        }
        chart.notifyDataSetChanged()
        chart.invalidate()
        annotations.invalidate()
    }

    private fun addSeries(
        data: WorkoutChartData,
        elapsedMode: Boolean,
        sets: MutableList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>,
        metric: WorkoutMetric,
        fill: Boolean,
        primaryDomain: DoubleArray,
        overlays: List<WorkoutMetric>,
        sportType: Int,
        view: WorkoutMetricChartView,
    ) {
        // Each run of at least two points becomes its own data set, so lines are not bridged
        // across breaks between runs. Single points are dropped.
        val runs = data.series(metric, elapsedMode).runs.filter { it.size >= 2 }
        runs.forEach { run ->
            val entries = run.map {
                Entry(
                    it.x.toFloat(),
                    plotValue(primaryDomain, data, elapsedMode, metric, it.value, fill).toFloat(),
                )
            }
            val label = view.context.getString(metric.displayLabel(sportType))
            sets.add(
                LineDataSet(entries, label).apply {
                    // A lone non-speed primary with no overlays is drawn as a filled area with no
                    // stroke instead of a line.
                    val singlePrimary = !fill && metric == primary && metric != WorkoutMetric.SPEED && overlays.isEmpty()
                    color = metric.color
                    lineWidth = if (fill || singlePrimary) 0f else 2f
                    setDrawCircles(false)
                    setDrawValues(false)
                    setDrawFilled(fill || singlePrimary)
                    fillColor = if (metric == WorkoutMetric.CADENCE) 0xFF49AFFA.toInt() else metric.color
                    // The altitude fill is opaque, while a filled primary is partly transparent.
                    fillAlpha = if (fill) 255 else 166
                    // The fill baseline reads view.lower at draw time, so fills always reach the
                    // current axis bottom.
                    fillFormatter = IFillFormatter { _, _ -> view.lower.toFloat() }
                    isHighlightEnabled = false
                },
            )
        }
    }

    private fun Double?.finiteOrNull(): Double? = this?.takeIf(Double::isFinite)

    // Altitude fills are scaled into the primary range; other overlays take 92% of it.
    private fun plotValue(
        primaryDomain: DoubleArray,
        data: WorkoutChartData,
        elapsedMode: Boolean,
        metric: WorkoutMetric,
        value: Double,
        fill: Boolean,
    ): Double = when {
        // For example, with lower 0 and upper 50, a fill fraction of 1 plots at 47.6 and an
        // overlay fraction of 1 plots at 46. The primary keeps its raw value.
        fill -> lower + ChartScales.fraction(value, primaryDomain) * (upper - lower) / 1.05
        metric == primary -> value
        else -> lower + ChartScales.fraction(value, data.series(metric, elapsedMode).overlayDomain) *
            (upper - lower) * 0.92
    }

    /**
     * Resets the scrub state, hides the readout and tells both listeners that nothing is selected.
     */
    private fun clearSelection() {
        scrubFraction = null
        scrubDots = emptyList()
        annotations.invalidate()
        readout.visibility = TextView.GONE
        onScrubPositionChanged?.invoke(null)
        onPointSelected?.invoke(null)
    }

    /**
     * X positions of the axis labels as last computed by the chart, limited to 0 through maximum;
     * these serve as haptic detents.
     */
    private fun feedbackGrid(maximum: Double): DoubleArray = chart.xAxis.mEntries
        .map { it.toDouble() }
        .filter { it in 0.0..maximum }
        .toDoubleArray()

    /**
     * Turns a touch x into a fraction of the plot width. For example, with content from 40 to 440
     * px, a touch at 240 gives 0.5.
     */
    private fun selectAt(
        maximum: Double,
        data: WorkoutChartData,
        elapsedMode: Boolean,
        overlays: List<WorkoutMetric>,
        altitudeMetric: WorkoutMetric?,
        altitudeDomain: DoubleArray,
        sportType: Int,
        x: Float,
    ): Double? {
        val content = chart.viewPortHandler.contentRect
        // Before layout the content width is zero, so no selection is made and null is returned.
        if (content.width() <= 0f) return null
        return selectFraction(
            maximum, data, elapsedMode, overlays, altitudeMetric, altitudeDomain,
            sportType, (x - content.left) / content.width(),
        )
    }

    /**
     * Applies a selection at a fraction of the x range and returns the selected x value. Fractions
     * outside 0 to 1 are clamped, so dragging past either edge pins the selection to the start or
     * end.
     */
    private fun selectFraction(
        maximum: Double,
        data: WorkoutChartData,
        elapsedMode: Boolean,
        overlays: List<WorkoutMetric>,
        altitudeMetric: WorkoutMetric?,
        altitudeDomain: DoubleArray,
        sportType: Int,
        fraction: Float,
    ): Double {
        val clamped = fraction.coerceIn(0f, 1f)
        // For example, fraction 0.25 on a maximum of 3,600,000 selects 900,000.
        val selected = clamped * maximum
        scrubFraction = clamped
        onScrubPositionChanged?.invoke(clamped)
        onPointSelected?.invoke(data.mapPoint(selected, elapsedMode))
        // The overlays argument is the full list of shown metrics, primary included, with altitude
        // appended. Metrics with no value at the selected x are left out of both the dots and the
        // text.
        val values = (overlays + listOfNotNull(altitudeMetric)).mapNotNull { metric ->
            data.series(metric, elapsedMode).valueAt(selected)?.let { metric to it }
        }
        // Dot heights reuse plotValue so the dots sit on the drawn lines, then are converted to a
        // 0 to 1 share of lower through upper.
        scrubDots = values.map { (metric, value) ->
            metric.color to ((plotValue(altitudeDomain, data, elapsedMode, metric, value, metric == WorkoutMetric.ALTITUDE) - lower) / (upper - lower)).toFloat()
        }
        // Speed shows one decimal and other metrics none; entries are joined with a middle dot.
        val valueText = values.joinToString(" · ") { (metric, value) ->
            "${context.getString(metric.displayLabel(sportType))} ${numberCopy(value, if (metric == WorkoutMetric.SPEED) 1 else 0)} ${metric.unitForSport(sportType)}"
        }
        // The position comes first, as elapsed time or as x divided by 1,000 with a km suffix,
        // followed by the values when there are any.
        readout.text = (
            if (elapsedMode) formatElapsed(selected)
            else "${numberCopy(selected / 1_000, 2)} km"
        ) + if (values.isEmpty()) "" else "  $valueText"
        readout.visibility = TextView.VISIBLE
        annotations.invalidate()
        return selected
    }

    /**
     * Negative values are floored at zero before being formatted as milliseconds.
     */
    private fun formatElapsed(milliseconds: Double): String = durationCopy(
        milliseconds.toLong().coerceAtLeast(0L),
    )

    /**
     * Formats left-axis labels with no decimals.
     */
    class WholeNumberFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String = numberCopy(value.toDouble(), 0)
    }

    class DistanceOrElapsedFormatter(
        private val elapsed: Boolean,
        private val chartView: WorkoutMetricChartView,
        private val maximum: Double,
    ) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return if (elapsed) {
                chartView.formatElapsed(value.toDouble())
            } else {
                // Short ranges get one decimal: with a maximum of 3,200, the value 1,500 reads
                // 1.5. From a maximum of 5,000 up, labels get no decimals.
                val decimals = if (maximum < 5_000.0) 1 else 0
                numberCopy(value / 1_000.0, decimals)
            }
        }
    }
}
