/*
 * Builds the chart cards of the workout detail screen: a left/right power-balance scatter with
 * zone filter chips, a time-per-bucket histogram with zone labels and a floating value marker, a
 * training-stress summary, and a time-in-zone bar list. Each builder fills a workoutCard from
 * WorkoutChartBucket lists, and most return null when there is nothing to plot.
 * prepareWorkoutBalance runs in a coroutine and produces the WorkoutBalanceData that chartBalance
 * reads: filter 0 holds every valid sample and filter n holds the samples of bucket n-1. Controls
 * marked with workoutShareControl keep a ViewFlags in their tag, and applyWorkoutShareRendering
 * walks the view tree to save their state while sharing and restore it afterwards.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Marks a control for share rendering by storing ViewFlags in its tag. A tag that is already
 * ViewFlags is kept, so a second call never changes the first hide choice. Any other tag value is
 * replaced.
 */
internal fun <T : View> T.workoutShareControl(hide: Boolean = true) = apply { if (tag !is ViewFlags) tag = ViewFlags(hide) }

/**
 * Acts only on a change of mode: entering saves the current state and exiting restores it.
 * Repeated calls with the same flag leave the saved state alone. Views without ViewFlags are not
 * changed, but their children are still visited.
 */
internal fun View.applyWorkoutShareRendering(sharing: Boolean) {
    (tag as? ViewFlags)?.let { flags ->
        if (sharing && !flags.sharing) {
            // The flag is set before the live values are overwritten, so the saved values are
            // always the ones from before sharing.
            flags.sharing = true
            flags.visibility = visibility
            flags.clickable = isClickable
            flags.focusable = isFocusable
            flags.enabled = isEnabled
            // With hide false, as on the filter chips and zone rows, the view stays visible but
            // can no longer be used.
            if (flags.hide) visibility = View.GONE
            isClickable = false
            isFocusable = false
            isEnabled = false
        } else if (!sharing && flags.sharing) {
            flags.sharing = false
            visibility = flags.visibility
            isClickable = flags.clickable
            isFocusable = flags.focusable
            isEnabled = flags.enabled
        }
    }
    (this as? ViewGroup)?.let { group ->
        for (i in 0 until group.childCount) group.getChildAt(i).applyWorkoutShareRendering(sharing)
    }
}

/**
 * The summary percent is overallBalance when it is finite and strictly between 0 and 100.
 * Otherwise it is the first filter's rightAverage. For example, 52.3 shows left 48 and right 52
 * after rounding to 0 digits. When neither value is available, the card shows only the
 * missing-data text.
 */
internal fun Context.chartBalance(
    data: WorkoutBalanceData?,
    overallBalance: Double?,
    selectedFilter: Int,
    onSelect: (Int) -> Unit
): View? = workoutCard().apply {
    tag = "workout_balance_section"
    chartSectionTitle(this, getString(R.string.workout_chart_balance))
    val balance = overallBalance
            ?.takeIf { it.isFinite() && it > 0 && it < 100 }
            ?: data?.filters?.firstOrNull()?.rightAverage
    if (balance == null) {
        addView(workoutText(getString(R.string.workout_chart_balance_missing), 14f, Color.rgb(102, 102, 102)),
            LinearLayout.LayoutParams(-1, -2).apply { topMargin = workoutDp(16); bottomMargin = workoutDp(8) })
        return@apply
    }
    val summary = LinearLayout(this@chartBalance)
    val left = summary.createBalanceColumn(this@chartBalance, R.string.workout_chart_left, 100 - balance)
    val right = summary.createBalanceColumn(this@chartBalance, R.string.workout_chart_right, balance)
    addView(summary)
    // The summary is already shown at this point. With no data, or no entries in the all-samples
    // filter, the plot area is replaced by the missing-data text.
    if (data == null || data.filters.first().entries.isEmpty()) {
        addView(workoutText(getString(R.string.workout_chart_balance_missing), 14f, Color.rgb(102, 102, 102)),
            LinearLayout.LayoutParams(-1, -2).apply { topMargin = workoutDp(12) })
        return@apply
    }
    addView(workoutText(getString(R.string.workout_chart_power_title), 10f, Color.rgb(153, 153, 153)))
    val plotHost = FrameLayout(this@chartBalance)
    addView(plotHost, LinearLayout.LayoutParams(-1, workoutDp(175)))
    addView(workoutText(getString(R.string.workout_chart_balance_gesture), 10f, Color.rgb(153, 153, 153)))
    val hint = workoutText("", 12f).apply {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    addView(hint)

    val filters = LinearLayout(this@chartBalance)
    addView(HorizontalScrollView(this@chartBalance).apply {
        isHorizontalScrollBarEnabled = false
        addView(filters)
    })
    val chips = mutableListOf<Chip>()
    val chart = WorkoutBalanceChart(this@chartBalance)
    val loading = ProgressBar(this@chartBalance).apply {
        visibility = View.GONE
        contentDescription = getString(R.string.track_detail_loading_charts)
    }
    // The chart reports its loading state through this callback, and the spinner over the plot
    // follows it.
    chart.onLoadingChanged = { loading.visibility = if (it) View.VISIBLE else View.GONE }
    val empty = workoutText(getString(R.string.workout_chart_balance_empty), 14f, Color.rgb(153, 153, 153)).apply {
        gravity = Gravity.CENTER
    }
    plotHost.addView(chart, FrameLayout.LayoutParams(-1, -1))
    plotHost.addView(empty, FrameLayout.LayoutParams(-1, -1))
    plotHost.addView(loading, FrameLayout.LayoutParams(workoutDp(32), workoutDp(32), Gravity.CENTER))

    // Switches the plot to filter index. It syncs the chips, clears any hint and highlight, and
    // updates the summary numbers. On an empty filter it shows the empty text and returns before
    // the chart is configured.
    fun show(index: Int) {
        chips.forEachIndexed { i, chip -> chip.isChecked = i == index }
        hint.visibility = View.GONE
        chart.highlightValues(null)
        val plot = data.filters[index]
        chart.plot = plot
        // The "all" filter keeps the whole-workout balance with 0 decimals. Zone filters use their
        // own average with 1 decimal, and a null average shows "--" on both sides.
        val percent = if (index == 0) balance else plot.rightAverage
        val digits = if (index == 0) 0 else 1
        left.text = percent?.let { numberCopy(100 - it, digits) } ?: "--"
        right.text = percent?.let { numberCopy(it, digits) } ?: "--"
        empty.visibility = if (plot.entries.isEmpty()) View.VISIBLE else View.GONE
        chart.visibility = if (plot.entries.isEmpty()) View.GONE else View.VISIBLE
        if (plot.entries.isEmpty()) {
            loading.visibility = View.GONE
            return
        }
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.setScaleEnabled(false)
        chart.isDragEnabled = false
        chart.axisRight.isEnabled = false
        chart.xAxis.apply {
            // The x axis is the right-side percent from 0 to 100. Labels appear only at the five
            // forced ticks, and the left share is the complement. For example, tick 25 reads left
            // 75%.
            axisMinimum = 0f; axisMaximum = 100f; setLabelCount(5, true)
            position = XAxis.XAxisPosition.BOTTOM; gridColor = 0xffdddddd.toInt(); textSize = 9f
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float) = when (value.toInt()) {
                    0 -> getString(R.string.workout_chart_left) + "100%"
                    25 -> getString(R.string.workout_chart_left) + "75%"
                    50 -> "50-50"
                    75 -> getString(R.string.workout_chart_right) + "75%"
                    100 -> getString(R.string.workout_chart_right) + "100%"
                    else -> ""
                }
            }
            setDrawGridLines(false); removeAllLimitLines()
            listOf(0, 25, 50, 75, 100).forEach { value ->
                addLimitLine(LimitLine(value.toFloat()).apply {
                    lineColor = 0xffdddddd.toInt(); lineWidth = if (value == 50) 1f else 0.5f
                    if (value == 25 || value == 75) enableDashedLine(workoutDp(2).toFloat(), workoutDp(3).toFloat(), 0f)
                })
            }
            // A dashed line in the power color marks the filter's average right percent. It is
            // drawn at 0 when the average is null.
            addLimitLine(LimitLine((plot.rightAverage ?: 0.0).toFloat()).apply {
                lineColor = WorkoutMetric.POWER.color; enableDashedLine(3f, 3f, 0f); lineWidth = 1f
            })
        }
        chart.axisLeft.apply {
            // The y range tops out at the plot's upperPower, which prepareWorkoutBalance sets with
            // headroom above the highest wattage.
            setLabelCount(4, false); axisMinimum = 0f; axisMaximum = plot.upperPower.toFloat()
            setDrawGridLines(false); setDrawAxisLine(false); textColor = Color.rgb(153, 153, 153); textSize = 9f
        }
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // The entry's x is the right percent and its y is the wattage, so left is shown as
                // 100 minus x.
                hint.text = "${getString(R.string.workout_chart_left)} ${numberCopy(100 - e.x.toDouble(), 0)}% · ${getString(R.string.workout_chart_right)} ${numberCopy(e.x.toDouble(), 0)}% · ${numberCopy(e.y.toDouble(), 0)} W"
                hint.visibility = View.VISIBLE
            }
            override fun onNothingSelected() { hint.visibility = View.GONE }
        })
        // Prefer the entry that matches the touched y value among entries sharing the same x.
        chart.data = ScatterData(object : ScatterDataSet(plot.entries, "") {
            // Entries arrive sorted by right percent from prepareWorkoutBalance, which the data
            // set's x-based lookups depend on. When no entry has exactly the touched y, the
            // default lookup is used.
            override fun getEntryForXValue(xValue: Float, closestToY: Float): Entry =
                getEntriesForXValue(xValue).firstOrNull { it.y == closestToY } ?: super.getEntryForXValue(xValue, closestToY)
        }.apply { color = 0xff8e7bff.toInt(); scatterShape = ScatterChart.ScatterShape.CIRCLE; scatterShapeSize = 3f; setDrawValues(false) })
        chart.invalidate()
    }

    val materialContext = chartMaterialContext()
    // Filter n is labelled Z plus n, so Z1 is bucket 0. A click reports the index through onSelect
    // before redrawing.
    data.filters.indices.forEach { index ->
        val name = if (index == 0) getString(R.string.workout_chart_all) else "Z$index"
        val chip = workoutFilterChip(materialContext, name)
            .apply { setOnClickListener { onSelect(index); show(index) } }
            .workoutShareControl(false)
        chips += chip
        filters.addView(chip, LinearLayout.LayoutParams(-2, workoutDp(48)).apply {
            if (index > 0) marginStart = workoutDp(6)
        })
    }
    // A stored selection is clamped into range. For example, 7 with four filters shows filter 3.
    show(selectedFilter.coerceIn(data.filters.indices))
}

/**
 * Adds an equal-weight column to the summary row. It returns the big number view so show() can
 * rewrite it later.
 */
private fun LinearLayout.createBalanceColumn(context: Context, label: Int, percent: Double): TextView {
    val number = workoutNumber(context, numberCopy(percent, 0), 36f)
    addView(context.workoutColumn().apply {
        gravity = Gravity.CENTER
        addView(number)
        addView(context.workoutText("${context.getString(label)} (%)", 10f, Color.rgb(153, 153, 153)))
    }, LinearLayout.LayoutParams(0, context.workoutDp(70), 1f))
    return number
}

/**
 * Returns null when there are no buckets or their seconds add up to zero. The estimated-power
 * label is used only for POWER with estimated set.
 */
internal fun Context.chartHistogram(
    workout: IWorkout,
    metric: WorkoutMetric,
    buckets: List<WorkoutChartBucket>,
    zones: List<WorkoutChartBucket>,
    estimated: Boolean = false
): View? = buckets.takeIf { it.isNotEmpty() && it.sumOf(WorkoutChartBucket::seconds) > 0 }?.let { workoutHistogram ->
    workoutCard().apply {
    val title = getString(R.string.workout_chart_distribution, getString(
        if (metric == WorkoutMetric.POWER && estimated) R.string.workout_chart_estimated_power_label
        else metric.displayLabel(workout.sport)
    ))
    chartSectionTitle(this, title, showPro = true)
    val marker = workoutText("", 12f).apply {
        gravity = Gravity.CENTER
        setPadding(workoutDp(6), workoutDp(3), workoutDp(6), workoutDp(3))
        background = GradientDrawable().apply {
            setColor(Color.WHITE); cornerRadius = workoutDp(4).toFloat(); setStroke(1, 0xffdddddd.toInt())
        }
    }
    // The marker starts on the bucket with the most seconds, taking the first one on ties.
    var selected = workoutHistogram.indices.maxByOrNull { workoutHistogram[it].seconds } ?: 0

    val chart = BarChart(this@chartHistogram).apply {
        description.isEnabled = false
        legend.isEnabled = false
        setScaleEnabled(false)
        isDragEnabled = false
        setDrawGridBackground(false)
        axisRight.isEnabled = false
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setDrawAxisLine(false)
            axisMinimum = 0f
            // Bar i is centered at i + 0.5, so bucket boundaries fall on the whole numbers 0 to
            // size.
            axisMaximum = workoutHistogram.size.toFloat()
            // Labels are thinned to at most 13. For example, 30 buckets give granularity
            // ceil(30/13) = 3.
            granularity = kotlin.math.ceil(workoutHistogram.size / 13.0).toFloat().coerceAtLeast(1f)
            setLabelCount(minOf(13, workoutHistogram.size), false)
            textSize = 9f
            textColor = Color.rgb(153, 153, 153)
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Only values within 0.05 of a whole number, which are bucket boundaries, get
                    // text. Boundary 0 shows the unit, and boundary b shows the upper edge of
                    // bucket b-1.
                    val boundary = value.roundToInt()
                    if (abs(value - boundary) > 0.05f) return ""
                    if (boundary == 0) return metric.unitForSport(workout.sport)
                    val bucket = workoutHistogram.getOrNull(boundary - 1) ?: return ""
                    // With an open-ended last bucket, the boundary just before it is left blank
                    // and the final boundary shows its lower edge with "～". For example, with
                    // [0,50), [50,100) and [100,∞), the labels are unit, "50", blank, "100～".
                    if (workoutHistogram.last().upper.isInfinite() && boundary == workoutHistogram.lastIndex) return ""
                    return if (bucket.upper.isFinite()) bucket.upper.toInt().toString()
                    else bucket.lower.toInt().toString() + "～"
                }
            }
        }
        // Each distinct zone edge becomes a thin vertical line at its fractional bucket position.
        // Edges outside the buckets, or within 0.01 of either end, are skipped.
        for (boundary in zones.flatMap { listOf(it.lower, it.upper) }.distinct()) {
            val position = findBucketPosition(workoutHistogram, boundary) ?: continue
            if (position <= 0.01 || position >= workoutHistogram.size - 0.01) continue
            xAxis.addLimitLine(LimitLine(position.toFloat()).apply {
                lineColor = 0xffdddddd.toInt(); lineWidth = 0.5f
            })
        }
        axisLeft.apply {
            axisMinimum = 0f
            val maxSeconds = workoutHistogram.maxOf(WorkoutChartBucket::seconds)
            // The 1.25× headroom leaves room for the marker above the tallest bar. placeMarker
            // recomputes this scale from bucket seconds, so the two must agree for the marker to
            // sit on the bar top.
            axisMaximum = kotlin.math.max(maxSeconds * 1.25, 1.0).toFloat()
            setDrawAxisLine(false)
            enableGridDashedLine(2f, 3f, 0f)
            gridColor = 0xffdddddd.toInt()
            textColor = Color.rgb(153, 153, 153)
            textSize = 9f
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    if (value <= 0f) return ""
                    // Seconds are shown as minutes and seconds without wrapping to hours. For
                    // example, 125 gives "2:05" and 3725 gives "62:05". Zero and negative values
                    // stay blank.
                    val totalSeconds = value.toInt()
                    return "%d:%02d".format(totalSeconds / 60, totalSeconds % 60)
                }
            }
        }
        data = BarData(BarDataSet(workoutHistogram.mapIndexed { index, bucket ->
            BarEntry(index.toFloat() + 0.5f, bucket.seconds.toFloat())
        }, "").apply {
            color = metric.color; setDrawValues(false); highLightAlpha = 80
        }).apply { barWidth = 0.75f }
    }

    // Positions the marker above the selected bar, kept inside the chart's content area.
    fun placeMarker() {
        // Does nothing until both the chart content area and the marker have a size. The layout
        // listeners and posts below call it again once they do.
        val viewport = chart.viewPortHandler.contentRect
        if (viewport.width() <= 0f || marker.width <= 0) return
        val axisMaximum = kotlin.math.max(workoutHistogram.maxOf(WorkoutChartBucket::seconds), 1.0) * 1.25
        // Bar centers map linearly across the content width. For example, 10 buckets, selected 3
        // and a 500 px width give left + 175.
        val x = viewport.left + ((selected + 0.5) / workoutHistogram.size * viewport.width()).toFloat()
        val y = viewport.bottom - (workoutHistogram[selected].seconds / axisMaximum * viewport.height()).toFloat()
        // Centers the marker but keeps it inside the content area. maxOf stops the range from
        // inverting when the marker is wider than the area.
        marker.x = (x - marker.width / 2).coerceIn(viewport.left, maxOf(viewport.left, viewport.right - marker.width))
        // The marker sits 5 dp above the bar top and never goes above the view's top edge.
        marker.y = (y - marker.height - workoutDp(5)).coerceAtLeast(0f)
    }

    // Non-pro users see "*" in place of the duration. The spoken range runs from lower to upper −
    // 1, for example [100,150) reads "100–149", and an open bucket reads "100～".
    fun selectBucket(index: Int) {
        selected = index
        val bucket = workoutHistogram[index]
        marker.text = if (App.getContext().isPro()) durationCopy(bucket.seconds.toLong()) else "*"
        marker.contentDescription = if (App.getContext().isPro()) {
            "${bucket.lower.toInt()}${if (bucket.upper.isFinite()) "–${bucket.upper.toInt() - 1}" else "～"} ${metric.unitForSport(workout.sport)} · ${durationCopy(bucket.seconds.toLong())}"
        } else "*"
        // Placement is posted because the new text changes the marker's size, which is only known
        // after layout.
        marker.post { placeMarker() }
    }

    chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            // The entry x is index + 0.5, so truncating gives the bucket index.
            val index = e?.x?.toInt() ?: return
            if (index in workoutHistogram.indices) selectBucket(index)
        }
        override fun onNothingSelected() {
            // Clearing the selection returns the marker to the bucket with the most seconds, not
            // to an empty state.
            selectBucket(workoutHistogram.indices.maxByOrNull { workoutHistogram[it].seconds } ?: 0)
        }
    })
    selectBucket(selected)

    val content = FrameLayout(this@chartHistogram).apply {
        addView(chart, FrameLayout.LayoutParams(-1, -1))
        // This overlay prints Z1, Z2 and so on at the middle of each zone's span on the bucket
        // axis, near the top of the chart content.
        addView(object : View(this@chartHistogram) {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(153, 153, 153)
                textSize = 9 * resources.displayMetrics.scaledDensity
                textAlign = Paint.Align.CENTER
            }
            override fun onDraw(canvas: Canvas) {
                val viewport = chart.viewPortHandler.contentRect
                zones.forEachIndexed { index, zone ->
                    val start = findBucketPosition(workoutHistogram, zone.lower)
                        ?: if (zone.lower < workoutHistogram.first().lower) 0.0 else workoutHistogram.size.toDouble()
                    val end = findBucketPosition(workoutHistogram, zone.upper)
                        ?: if (zone.upper > workoutHistogram.last().lower) workoutHistogram.size.toDouble() else 0.0
                    // Zones narrower than 0.2 bucket widths on the axis get no label.
                    if (end - start <= 0.2) return@forEachIndexed
                    canvas.drawText("Z${index + 1}", viewport.left + ((start + end) / 2 / workoutHistogram.size * viewport.width()).toFloat(),
                        viewport.top + workoutDp(11).toFloat(), paint)
                }
            }
        }, FrameLayout.LayoutParams(-1, -1))
        addView(marker, FrameLayout.LayoutParams(-2, -2))
        // A layout change of the frame posts placement so the marker's own layout runs first. A
        // change of the marker's size places it at once.
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> marker.post { placeMarker() } }
        marker.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> placeMarker() }
    }
    addView(content, LinearLayout.LayoutParams(-1, workoutDp(175)).apply { topMargin = workoutDp(12) })
    // Non-pro users get an unlock button under the histogram.
    if (!App.getContext().isPro()) {
        addView(chartUnlock(), LinearLayout.LayoutParams(-1, -2).apply { topMargin = workoutDp(12) })
    }
}
}

internal fun Context.chartSectionTitle(
    card: LinearLayout,
    title: String,
    showPro: Boolean = false,
    onSettings: (() -> Unit)? = null
) {
    // The row is at least 44 dp tall, and a 1 dp divider is added under it.
    val row = LinearLayout(this).apply {
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = workoutDp(44)
    }
    // With a settings action the title takes the remaining weight, which pushes the icon to the
    // end of the row. Without one the title wraps its content.
    val titleParams = if (onSettings == null) LinearLayout.LayoutParams(-2, -2)
    else LinearLayout.LayoutParams(0, -2, 1f)
    row.addView(workoutText(title, 18f, bold = true), titleParams)
    if (showPro) {
        row.addView(ImageView(this).apply {
            setImageResource(R.drawable.ic_pro_badge_logo)
            contentDescription = getString(R.string.workout_chart_pro)
        }, LinearLayout.LayoutParams(workoutDp(42), workoutDp(18)).apply { marginStart = workoutDp(6) })
    }
    if (onSettings != null) {
        row.addView(workoutIcon(R.drawable.ic_workout_detail_zone_settings, getString(R.string.workout_chart_settings),
            onSettings).workoutShareControl())
    }
    card.addView(row, LinearLayout.LayoutParams(-1, -2))
    card.addView(View(this).apply { setBackgroundColor(0xffe6e6e6.toInt()) }, LinearLayout.LayoutParams(-1, workoutDp(1)))
}

internal fun Context.chartTrainingStress(workout: IWorkout): View? = workoutCard().apply {
    val context = this@chartTrainingStress
    chartSectionTitle(this, context.getString(R.string.workout_chart_tss))
    // The null return leaves the whole function, so the half-built card is discarded. The score
    // shown is always workout.powerTSS.
    val value = workout.powerTSS?.takeIf { it.isFinite() && it >= 0 } ?: return null
    // Level counts the thresholds reached, inclusive, giving 0 to 6. For example, 180 reaches 50,
    // 100 and 150, so level 3. The three string arrays below are read at this level, so each needs
    // seven entries.
    val level = listOf(50, 100, 150, 250, 350, 450).count { value >= it }
    val colors = intArrayOf(0xff36cb00.toInt(), 0xffffdd00.toInt(), 0xffffaf25.toInt(), 0xffff7400.toInt(), 0xffff0900.toInt(), 0xff7f0200.toInt())
    // Level maps onto the six-color scale as level/6 × 5, rounded to 1/64 steps. For example,
    // level 3 gives 2.5, an even mix of colors 2 and 3, and level 6 gives the last color.
    val position = (kotlin.math.round(level / 6.0 * 64.0) / 64.0) * (colors.lastIndex)
    val lower = position.toInt().coerceIn(0, colors.lastIndex)
    val fraction = position - lower
    // Each channel is blended linearly between the lower color and the next one, which is capped
    // at the last color.
    val color = Color.rgb(
        (Color.red(colors[lower]) * (1 - fraction) + Color.red(colors[minOf(lower + 1, colors.lastIndex)]) * fraction).roundToInt(),
        (Color.green(colors[lower]) * (1 - fraction) + Color.green(colors[minOf(lower + 1, colors.lastIndex)]) * fraction).roundToInt(),
        (Color.blue(colors[lower]) * (1 - fraction) + Color.blue(colors[minOf(lower + 1, colors.lastIndex)]) * fraction).roundToInt()
    )
    val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    row.addView(workoutNumber(context, numberCopy(value, 1), 36f, color), LinearLayout.LayoutParams(-2, context.workoutDp(54)))
    row.addView(workoutText(context.getString(R.string.workout_chart_training_load, context.resources.getStringArray(R.array.workout_chart_load_levels)[level]),
        16f, bold = true), LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = context.workoutDp(12) })
    addView(row)
    addView(workoutText(context.getString(R.string.workout_chart_recovery, context.resources.getStringArray(R.array.workout_chart_recovery_times)[level]) +
            "。${context.resources.getStringArray(R.array.workout_chart_load_advice)[level]}", 14f, Color.rgb(102, 102, 102)),
        LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.workoutDp(8) })
}

/**
 * Opens the go-pro page through IntentUtils. The button uses the default hide, so it is gone while
 * sharing.
 */
internal fun Context.chartUnlock(): MaterialButton = workoutChartButton(R.string.workout_chart_unlock).apply {
    setOnClickListener {
        IntentUtils.gotoWebBrowser(context, Constants.POWER_GO_PRO, "", true, "power_gopro")
    }
}.workoutShareControl()

internal fun Context.chartZones(
    workout: IWorkout,
    metric: WorkoutMetric,
    zones: List<WorkoutChartBucket>,
    totalSeconds: Double,
    powerFtp: Double,
    heartBasis: WorkoutHeartZoneBasis?,
    estimated: Boolean = false
): View? = zones.takeIf { it.isNotEmpty() && totalSeconds > 0 }?.let { workoutZones ->
    if (metric == WorkoutMetric.POWER && !App.getContext().isPro()) return null
    workoutCard().apply {
        val context = this@chartZones
        // Only a signed-in owner with a positive id gets the settings action. A local Workout with
        // userId 0 still counts as one's own when choosing the wording.
        val owner = workout.userId > 0 && workout.userId == App.getContext().userId_2
        val own = owner || workout is Workout && workout.userId == 0L
        val title = getString(R.string.workout_chart_zones, getString(
            if (metric == WorkoutMetric.POWER && estimated) R.string.workout_chart_estimated_power_label else metric.displayLabel(workout.sport)))
        // Settings are offered only to the owner, and never for cadence or for estimated power.
        chartSectionTitle(this, title, onSettings = { context.openZoneSettings(metric) }.takeIf { owner && metric != WorkoutMetric.CADENCE && (metric != WorkoutMetric.POWER || !estimated) })
        // Builds the basis line: FTP truncated to an integer for power, or a heart line chosen by
        // method, with "lthr" and "hrr" handled and anything else treated as max. Other metrics
        // get no line.
        val number = {
        when {
            metric == WorkoutMetric.POWER -> getString(
                if (own) R.string.workout_chart_own_ftp else R.string.workout_chart_other_ftp,
                powerFtp.toInt()
            )
            metric == WorkoutMetric.HEART && heartBasis != null -> {
                val scope = getString(if (own) R.string.workout_chart_your else R.string.workout_chart_their)
                when (heartBasis.method) {
                    "lthr" -> getString(R.string.workout_chart_heart_basis_lthr, scope, heartBasis.reference)
                    "hrr" -> getString(
                        R.string.workout_chart_heart_basis_reserve,
                        scope,
                        heartBasis.reference,
                        heartBasis.resting
                    )
                    else -> getString(R.string.workout_chart_heart_basis_max, scope, heartBasis.reference)
                }
            }
            else -> null
        }
    }
    number()?.let { addView(workoutText(it, 12f, Color.rgb(153, 153, 153)), LinearLayout.LayoutParams(-1, -2).apply { topMargin = workoutDp(12) }) }

    val detail = workoutColumn()
    val selectedRows = linkedMapOf<Int, TextView>()
    val selectedBars = linkedMapOf<Int, FrameLayout>()
    // Cadence starts with nothing selected. Otherwise the zone with the most seconds is selected,
    // with ties going to the highest zone for estimated power and to the lowest zone otherwise,
    // because of the reversed scan.
    var selected = when {
        metric == WorkoutMetric.CADENCE -> null
        metric == WorkoutMetric.POWER && estimated -> workoutZones.indices.reversed().maxByOrNull { workoutZones[it].seconds }
        else -> workoutZones.indices.maxByOrNull { workoutZones[it].seconds }
    }
    // Recolors every row label, outlines only the active bar, and rebuilds the detail text.
    // Cadence and an empty selection leave the detail empty.
    fun refresh() {
        workoutZones.forEachIndexed { index, _ ->
            val active = selected == index
            selectedRows[index]?.setTextColor(if (active) workoutZoneColor(metric, index) else 0xff222222.toInt())
            selectedBars[index]?.foreground = if (!active) null else GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                cornerRadius = workoutDp(4).toFloat()
                setStroke(workoutDp(1), workoutZoneColor(metric, index))
            }
        }
        detail.removeAllViews()
        val index = selected ?: return
        if (metric == WorkoutMetric.CADENCE) return
        val zone = workoutZones[index]
        // Ranges print as lower to upper − 1, for example [120,150) gives "120–149". An open zone
        // gives "≥150".
        val range = if (zone.upper.isFinite()) zone.lower.toInt().toString() + "–" + (zone.upper.toInt() - 1) else "≥" + zone.lower.toInt()
        val name = context.resources.getStringArray(
            if (metric == WorkoutMetric.HEART) R.array.workout_chart_heart_zone_names
            else R.array.workout_chart_power_zone_names
        ).getOrNull(index).orEmpty()
        val advice = context.resources.getStringArray(
            if (metric == WorkoutMetric.HEART) R.array.workout_chart_heart_zone_advice
            else R.array.workout_chart_power_zone_advice
        ).getOrNull(index).orEmpty()
        detail.addView(workoutText("Z${index + 1} · $name · $range ${metric.unitForSport(workout.sport)}", 14f, bold = true))
        detail.addView(workoutText(advice, 12f, Color.rgb(102, 102, 102)).apply { setLineSpacing(workoutDp(3).toFloat(), 1f) },
            LinearLayout.LayoutParams(-1, -2).apply { topMargin = workoutDp(6) })
    }
    // Rows are added from the highest zone down, so Z1 ends up at the bottom.
    workoutZones.indices.reversed().forEach { index ->
        val zone = workoutZones[index]
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            isFocusable = true
            contentDescription = "Z${index + 1}, ${durationCopy(zone.seconds.toLong())}, ${numberCopy((zone.seconds / totalSeconds).coerceIn(0.0, 1.0) * 100, 1)}%"
            // Tapping the selected row again clears the selection.
            setOnClickListener { selected = if (selected == index) null else index; refresh() }
        }.workoutShareControl(false)
        selectedRows[index] = workoutText("Z${index + 1}", 12f)
        row.addView(selectedRows.getValue(index), LinearLayout.LayoutParams(workoutDp(24), -2))
        // The share of total time is clamped to 0–1. For example, 900 s of 3600 s gives 0.25.
        val fraction = (zone.seconds / totalSeconds).coerceIn(0.0, 1.0)
        val bar = View(context).apply { setBackgroundColor(workoutZoneColor(metric, index)) }
        row.addView(FrameLayout(context).apply {
            background = GradientDrawable().apply { setColor(0xfff5f5f5.toInt()); cornerRadius = workoutDp(4).toFloat() }
            clipToOutline = true
            selectedBars[index] = this
            addView(bar, FrameLayout.LayoutParams(0, -1))
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, 0, workoutDp(4), 0)
                addView(workoutNumber(context, durationCopy(zone.seconds.toLong()), 16f, Color.BLACK))
                addView(workoutNumber(context, "${numberCopy(fraction * 100, 1)}%", 16f, Color.BLACK),
                    LinearLayout.LayoutParams(workoutDp(56), -2).apply { marginStart = workoutDp(16) })
            }, FrameLayout.LayoutParams(-2, -1, Gravity.END or Gravity.CENTER_VERTICAL))
            // The filled bar's width follows the track width scaled by the zone's share of time.
            addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
                val width = ((right - left) * fraction).toInt()
                // Layout params are reassigned only when the width changes, because each
                // assignment requests a new layout that calls this listener again.
                if (bar.layoutParams.width != width) bar.layoutParams = bar.layoutParams.apply { this.width = width }
            }
        }, LinearLayout.LayoutParams(0, workoutDp(28), 1f))
        addView(row, LinearLayout.LayoutParams(-1, workoutDp(28)).apply { topMargin = workoutDp(12) })
    }
    addView(detail, LinearLayout.LayoutParams(-1, -2).apply { topMargin = workoutDp(12); marginStart = workoutDp(24) })
        refresh()
    }
}

/**
 * Heart has 5 colors, cadence 4, and other metrics 7. Indices are clamped, so a zone past the end
 * takes the last color.
 */
internal fun workoutZoneColor(metric: WorkoutMetric, index: Int): Int {
    val colors = when (metric) {
        WorkoutMetric.HEART -> intArrayOf(0xffc2ced4.toInt(), 0xff11aefa.toInt(), 0xff44cc29.toInt(), 0xfff7cf0a.toInt(), 0xffff4e00.toInt())
        WorkoutMetric.CADENCE -> intArrayOf(0x9011aefa.toInt(), 0xb511aefa.toInt(), 0xda11aefa.toInt(), 0xff11aefa.toInt())
        else -> intArrayOf(0xffc2ced4.toInt(), 0xff11aefa.toInt(), 0xff44cc29.toInt(), 0xfff7cf0a.toInt(), 0xffff9d00.toInt(), 0xffff4e00.toInt(), 0xffd90100.toInt())
    }
    return colors[index.coerceIn(colors.indices)]
}

/**
 * Opens the heart-rate settings page in GenericJSActivity for HEART, and the power settings page
 * otherwise.
 */
private fun Context.openZoneSettings(metric: WorkoutMetric) {
    GenericJSActivity.launch(
        this,
        if (metric == WorkoutMetric.HEART) "https://www.app.example/settings/heartRate" else "https://www.app.example/settings/power"
    )
}

// Maps a value to a fractional position on the bucket axis (bucket index plus offset within it).
private fun findBucketPosition(buckets: List<WorkoutChartBucket>, value: Double): Double? {
    // Non-finite values, including an infinite zone edge, give null. So does a value below the
    // first bucket or past the last one.
    if (!value.isFinite()) return null
    buckets.forEachIndexed { index, bucket ->
        val upper = if (bucket.upper.isFinite()) bucket.upper else 10_000.0
        if (value >= bucket.lower && value < upper) return index + (value - bucket.lower) / (upper - bucket.lower)
    }
    return null
}

/**
 * Builds one plot per filter, buckets.size + 1 in all. Filter 0 holds every valid sample and
 * filter n holds the samples of bucket n-1. ensureActive runs every 256 samples and once per
 * filter, so cancellation stops the work quickly.
 */
internal suspend fun prepareWorkoutBalance(
    samples: List<WorkoutBalanceSample>,
    buckets: List<WorkoutChartBucket>
): WorkoutBalanceData {
    val valid = ArrayList<WorkoutBalanceSample>()
    samples.forEachIndexed { index, sample ->
        if (index % 256 == 0) currentCoroutineContext().ensureActive()
        // A sample is kept only when its right percent is strictly between 0 and 100 and its power
        // is finite and not negative.
        if (sample.rightPercent.isFinite() && sample.rightPercent > 0 && sample.rightPercent < 100 &&
            sample.powerWatts.isFinite() && sample.powerWatts >= 0
        ) valid.add(sample)
    }
    return WorkoutBalanceData((0..buckets.size).map { filterIndex ->
        currentCoroutineContext().ensureActive()
        val filtered = if (filterIndex == 0) valid else {
            val bucket = buckets[filterIndex - 1]
            val matched = ArrayList<WorkoutBalanceSample>()
            valid.forEachIndexed { index, sample ->
                if (index % 256 == 0) currentCoroutineContext().ensureActive()
                // Bucket ranges include the lower edge and exclude the upper one. An infinite
                // upper edge therefore accepts every higher wattage.
                if (sample.powerWatts >= bucket.lower && sample.powerWatts < bucket.upper) matched.add(sample)
            }
            matched
        }
        val maxPower = filtered.maxOfOrNull { it.powerWatts } ?: 0.0
        // Entries are sorted by right percent, the x value, which the scatter data set's lookups
        // require.
        val sorted = filtered.sortedBy { it.rightPercent }
        val entries = ArrayList<Entry>(sorted.size)
        sorted.forEachIndexed { index, sample ->
            if (index % 256 == 0) currentCoroutineContext().ensureActive()
            entries += Entry(sample.rightPercent.toFloat(), sample.powerWatts.toFloat())
        }
        WorkoutBalancePlot(
            entries,
            filtered.takeIf { it.isNotEmpty() }?.sumOf(WorkoutBalanceSample::rightPercent)?.div(filtered.size),
            kotlin.math.max(maxPower * 1.18, 1.0) * 1.05
        )
    })
}
