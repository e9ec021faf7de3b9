/*
 * Shows a route's slope analysis in a bottom sheet over a map: climb and descent summaries with
 * direction chips, an elevation profile, a table of slopes, and the map fragment. `bind` stores
 * the latest analysis state, chart data and altitude points. When the panel is active, `refreshUi`
 * redraws the summaries, profile, table and map from the shared `state` and `filter`. Sheet
 * geometry is recomputed after layout, and `updateObstruction` reports how much of the screen the
 * sheet covers to `onViewportChanged`, refitting the map when that changes. While
 * `setActive(true)` has not been called, the layout listeners, `renderChart` and `bind`'s refresh
 * do nothing.
 */
package im.xingzhe.lordevio.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.lordevio.slope.InsightSlope
import app.lordevio.slope.RouteAnalysisState
import app.lordevio.slope.RouteSlopeReadout
import app.lordevio.slope.SlopeSelection

import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityRouteSlopeInsightBinding
import im.xingzhe.map.util.MapIconHelper
import im.xingzhe.lordevio.bean.detail.chartpoint.ChartPointData
import im.xingzhe.lordevio.detail.fragment.RouteSlopeMapFragment
import im.xingzhe.lordevio.detail.view.RouteDetailMotion
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlin.math.abs

internal class RouteSlopeInsightPanel(
    private val activity: FragmentActivity,
    val binding: ActivityRouteSlopeInsightBinding,
    private val map: RouteSlopeMapFragment,
    private val onRetry: () -> Unit,
    private val onViewportChanged: (Int) -> Unit,
) {
    /**
     * Only the "slope_insight" key is used here. It is read when the filter is built, and written
     * by `enableInsight` and `onInsightToggled`.
     */
    private val prefs = activity.getSharedPreferences("workout_detail", Context.MODE_PRIVATE)
    /**
     * The sheet cannot be hidden. With `isFitToContents` off, the half-expanded ratio and expanded
     * offset that `updateSheetLayout` sets decide its stops, and collapsed stays reachable at the
     * handle-sized peek height.
     */
    val sheet: BottomSheetBehavior<LinearLayout> = BottomSheetBehavior.from(binding.analysisPanel).apply {
        isHideable = false; isFitToContents = false; setGestureInsetBottomIgnored(true); skipCollapsed = false
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Reporting on every slide frame lets the map viewport follow the drag.
            override fun onSlide(view: View, offset: Float) = updateObstruction()
            override fun onStateChanged(view: View, state: Int) {
                // The table's height depends on the sheet state, so it is resized on every state
                // change.
                syncSheetHeight()
                // On reaching half-expanded, the selected row is scrolled into view; `indexOf`
                // gives -1 when the selection is not among the visible rows, which is clamped to
                // the top.
                if (state == BottomSheetBehavior.STATE_HALF_EXPANDED) filter.selected?.let {
                    binding.tableScroll.scrollToPosition(
                        visibleRows().indexOf(it).coerceAtLeast(0)
                    )
                }
                // Posted so the obstruction is measured once the sheet has settled in its new
                // position.
                view.post(::updateObstruction)
            }
        })
    }

    /**
     * Built from the stored insight flag with downhill off; `setActive` rebuilds it the same way
     * each time the panel is shown.
     */
    private var filter = SlopeSelection(prefs.getBoolean("slope_insight", true), showsDownhill = false)
    private var state: RouteAnalysisState = RouteAnalysisState.Loading
    private var chartData: ChartPointData? = null
    /**
     * `lastChartData` and `lastLoaded` hold the references seen by the last `updateProfile`, so
     * new data is detected by identity.
     */
    private var lastChartData: ChartPointData? = null
    private var lastLoaded: RouteAnalysisState.Ready? = null
    private var altitudePoints: List<LordeVioAltitudePoint> = emptyList()
    private var analysisEnabled = true
    private var profileFailed = false
    /**
     * Set while `refreshUi` checks the switch in code, so `onInsightToggled` does not write prefs
     * or refresh again.
     */
    private var suppressToggle = false
    /**
     * `lastObstruction` starts at -1 so the first real value, always 0 or more, triggers a map
     * fit. `panelChrome` is the panel's height without the table, and `halfHeight` is the sheet's
     * half-expanded height in pixels.
     */
    private var active = false; private var lastObstruction = -1; private var panelChrome = 0; private var halfHeight = 0
    /**
     * These rows are built in code to hold each summary next to its filter chip.
     */
    private val adapter = SlopeAdapter(); private val uphillRow = LinearLayout(activity)
    private val downhillRow = LinearLayout(activity)
    /**
     * The header and the table rows both read these weights, so their columns line up; the first
     * column is a fixed 40dp cell in both.
     */
    private val columnWeights = floatArrayOf(40f, 62f, 57.5f, 55.5f, 79.5f, 56f)

    val view: CoordinatorLayout get() = binding.insightRoot
    /**
     * Distance from the panel's top to the root's bottom, clamped to the panel height: root
     * 2000px, panel top 1400 and height 800 give 600.
     */
    val obstruction: Int get() =
        (view.height - binding.analysisPanel.top).coerceIn(0, binding.analysisPanel.height)

    init {
        binding.run {
            closeMapContainer.visibility = View.GONE; mapTools.visibility = View.GONE
            // Save is off for the switch and table because `setActive` and `refreshUi` always set
            // their state explicitly.
            view.setBackgroundColor(Color.TRANSPARENT); insightSwitch.isSaveEnabled = false; tableScroll.isSaveEnabled = false
            // The inflated header contents are cleared, and it becomes a vertical stack of the two
            // rows built below.
            summaryHeader.removeAllViews(); summaryHeader.orientation = LinearLayout.VERTICAL
            listOf(
                Triple(uphillRow, climbSummary, uphillFilterText), Triple(downhillRow, descentSummary, downhillFilterText)
            ).forEach { (row, summary, action) ->
                (summary.parent as? ViewGroup)?.removeView(summary); (action.parent as? ViewGroup)?.removeView(action)
                // The summary takes all width left over by the fixed 44x32dp chip.
                row.gravity = Gravity.CENTER_VERTICAL; row.addView(summary, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                row.addView(action, LinearLayout.LayoutParams(dp(44), dp(32))); summaryHeader.addView(row, LinearLayout.LayoutParams(-1, -2))
            }
            (showAllText.parent as? ViewGroup)?.removeView(showAllText); uphillRow.addView(showAllText, LinearLayout.LayoutParams(dp(44), dp(32)))
            // With no item animator, the full rebinds from `notifyDataSetChanged` swap rows
            // without animation.
            tableScroll.layoutManager = LinearLayoutManager(activity); tableScroll.adapter = adapter; tableScroll.itemAnimator = null
            tableScroll.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL).apply {
                setDrawable(GradientDrawable().apply { setColor(-986896); setSize(1, dp(1)) })
            })
        }
        buildHeader()
        // Size changes of the root recompute the sheet geometry, but only while active.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> if (active) updateSheetLayout() }
        binding.analysisPanel.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (active) binding.analysisPanel.post(::updateObstruction)
        }; binding.run {
            // Tapping either the handle or the title toggles between collapsed and half-expanded.
            panelHandle.setOnClickListener(::onHeaderClick); panelTitle.setOnClickListener(::onHeaderClick)
            showAllText.setOnClickListener(::onRestoreClick); altitudeHelpText.setOnClickListener(::onHelpClick)
            uphillFilterText.setOnClickListener(::onUphillClick)
            downhillFilterText.setOnClickListener(::onDownhillClick)
            insightSwitch.setOnCheckedChangeListener(::onInsightToggled)
            // The status text doubles as a retry button: any tap calls `onRetry`, whatever message
            // it shows.
            analysisStatusText.setOnClickListener(::onRetryClick); slopeProfile.setResetsZoomOnDoubleTap(true)
            slopeProfile.setOnPointSelected(::onPointSelected)
        }; map.setOnBadgeAccessChanged(::onBadgeAccessChanged)
    }

    /**
     * One table row: a badge cell followed by five text cells. The bound slope is kept so a tap
     * can select it.
     */
    private inner class SlopeHolder : RecyclerView.ViewHolder(LinearLayout(activity)) {
        private var item: InsightSlope? = null
        private val row = itemView as LinearLayout
        private val badge = ImageView(activity)
        private val labels = List(5) {
            createCell("", 14f, Color.rgb(85, 85, 85), true).apply {
                setPadding(dp(2), 0, dp(2), 0)
            }
        }

        init {
            // 40dp minus the 1dp divider keeps each row plus divider at the 40dp per row that
            // `updateSheetLayout` counts on.
            row.layoutParams = RecyclerView.LayoutParams(
                -1, dp(40) - dp(1)
            ); row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL; row.setPadding(dp(12), dp(1), dp(12), 0)
            row.isFocusable = true; row.setOnClickListener { item?.let(::selectRow) }
            val badgeCell = LinearLayout(activity).apply { gravity = Gravity.CENTER }
            badgeCell.addView(
                badge, LinearLayout.LayoutParams(
                    dp(18), dp(18)
                )
            ); row.addView(badgeCell, LinearLayout.LayoutParams(dp(40), -1))
            labels.forEachIndexed { index, label ->
                row.addView(
                    label, LinearLayout.LayoutParams(
                        0, -1, columnWeights[index + 1]
                    )
                )
            }
        }

        fun bind(slope: InsightSlope, selected: Boolean) {
            // Selected rows get a tinted background; all others get -1, opaque white.
            item = slope; row.setBackgroundColor(if (selected) -2589 else -1)
            // The category is spoken only with heatmap access, matching when the badge shows it
            // rather than a lock.
            row.contentDescription = activity.getString(
                if (slope.downhill) R.string.route_detail_downhill else R.string.route_detail_uphill
            ) + if (map.hasHeatmapAccess) " ${slope.slope.category}" else ""
            badge.setImageResource(
                MapIconHelper.badge(
                    slope.slope.category, slope.downhill, map.hasHeatmapAccess
                )
            ); val slopeData = slope.slope
            // Distance and start/end distance are divided by 1000, and grade is multiplied by 100
            // for one decimal. Truncation turns 12345 into "12.34" rather than a rounded "12.35".
            val values = listOf(
                formatNumber(slopeData.distance?.div(1000), 2, true),
                formatNumber(slopeData.avg_grade?.times(100), 1),
                formatNumber(slopeData.elevation_gain, 0, true),
                formatRange(
                    slopeData.start_dis?.div(1000), slopeData.end_dis?.div(1000), 2
                ),
                formatRange(slopeData.start_altitude, slopeData.end_altitude, 0),
            )
            values.forEachIndexed { index, value -> labels[index].text = value }
        }
    }

    /**
     * Pixel sizes are truncated: at density 2.75, dp(40) is 110 and dp(1) is 2, so a table row is
     * 108px.
     */
    private fun dp(value: Int) = (value * activity.resources.displayMetrics.density).toInt()

    private fun createCell(
        text: String,
        sp: Float,
        color: Int,
        bold: Boolean,
    ) = TextView(activity).apply {
        // Centered single-line text with tabular figures ("tnum"), so digits line up from row to
        // row.
        this.text = text; textSize = sp; gravity = Gravity.CENTER; setTextColor(color)
        typeface = Typeface.create(
            if (bold) "sans-serif-condensed" else "sans-serif", if (bold) Typeface.BOLD else
                Typeface.NORMAL
        )
        setFontFeatureSettings("tnum"); setSingleLine(true); setHorizontallyScrolling(false); includeFontPadding = false
        // Bold cells of 10sp or more shrink in 1sp steps down to 8sp, so long values fit narrow
        // columns instead of being cut off.
        if (bold && sp >= 10f) TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this, 8, sp.toInt(), 1, TypedValue.COMPLEX_UNIT_SP
        )
    }

    /**
     * Null, NaN and infinite values show as "--". With `truncate`, `RoundingMode.DOWN` cuts toward
     * zero (1.999 at 2 digits gives 1.99, -0.567 gives -0.56); otherwise `format` rounds. The
     * default locale picks the decimal separator.
     */
    private fun formatNumber(
        value: Double?,
        digits: Int,
        truncate: Boolean = false,
    ): String = if (value == null || !value.isFinite()) "--" else {
        val number = if (truncate) BigDecimal.valueOf(value).setScale(
            digits, RoundingMode.DOWN
        ).toDouble() else value
        "%.${digits}f".format(Locale.getDefault(), number)
    }

    /**
     * Both ends are required, each is truncated, and they are joined by an en dash: 1.234 and
     * 5.678 give "1.23–5.67".
     */
    private fun formatRange(start: Double?, end: Double?, digits: Int) =
        if (start == null || end == null) "--" else
            "${formatNumber(start, digits, true)}–${formatNumber(end, digits, true)}"

    // Falls back to the direction that has slopes when the chosen one is empty.
    private fun updateFilter() {
        // Before the analysis is ready the selection is left as it is.
        val ready = state as? RouteAnalysisState.Ready ?: return
        // These two flags are true when the lists are empty.
        val climbs = ready.climbs.isEmpty(); val descents = ready.descents.isEmpty()
        val showsUphill = !climbs && filter.showsUphill
        val showsDownhill = !descents && filter.showsDownhill
        // With uphill chosen, no climbs but some descents, `uphill` is false and `downhill` true.
        // With no slopes at all, `uphill` stays true.
        val uphill = showsUphill || !showsDownhill && !(climbs && !descents)
        val downhill = showsDownhill || !showsUphill && climbs && !descents
        // A new selection is made only when a direction changes, and it keeps the insight flag.
        if (filter.showsUphill != uphill || filter.showsDownhill != downhill) filter =
            SlopeSelection(filter.insightEnabled, uphill, downhill)
    }

    /**
     * The switch is synced first, then summaries, chips and the restore action; then profile,
     * table and map. The sheet layout is posted last because the row count changes the panel
     * height.
     */
    private fun refreshUi() {
        suppressToggle = true
        binding.insightSwitch.isChecked = filter.insightEnabled
        suppressToggle = false; val selected = filter.selected
        val ready = state as? RouteAnalysisState.Ready
        // With heatmap access there is no icon; without it, the same lock drawable goes to the
        // profile and both summaries.
        val icon = if (map.hasHeatmapAccess) null else R.drawable.ic_track_map_slope_locked
        val lockedIcon = icon?.let(activity::getDrawable)
        binding.slopeProfile.setLockedSlopeBadge(lockedIcon)
        binding.slopeProfile.invalidate()
        // With a selection, only that slope appears in its direction's summary and the other
        // summary gets an empty list.
        binding.climbSummary.setSlopes(
            if (selected != null) {
                if (!selected.downhill) listOf(selected.slope) else emptyList()
            } else ready?.climbs.orEmpty(),
            false, selected != null, icon, true
        )
        binding.descentSummary.setSlopes(
            if (selected != null) {
                if (selected.downhill) listOf(selected.slope) else emptyList()
            } else ready?.descents.orEmpty(),
            true, selected != null, icon, true
        )
        // Chips show only with no selection, insight on, and slopes in that direction.
        binding.uphillFilterText.isVisible =
            selected == null && filter.insightEnabled && ready?.climbs?.isNotEmpty() == true
        binding.downhillFilterText.isVisible =
            selected == null && filter.insightEnabled && ready?.descents?.isNotEmpty() == true
        // Each row takes the visibility that `setSlopes` left on its summary.
        uphillRow.isVisible = binding.climbSummary.isVisible
        downhillRow.isVisible = binding.descentSummary.isVisible
        // When the analysis found no slopes at all, the uphill row is forced visible and gets a
        // cell showing a count of 0.
        if (ready != null && ready.climbs.isEmpty() && ready.descents.isEmpty()) {
            uphillRow.isVisible = true; binding.climbSummary.isVisible = true; binding.climbSummary.addView(
                createCell(
                    activity.getString(R.string.track_map_uphill_count, 0), 14f, Color.DKGRAY, false
                )
            )
        }
        // The restore action moves to the downhill row for a selected descent and to the uphill
        // row otherwise; it is re-parented only when the row differs.
        val targetRow = if (selected?.downhill == true) downhillRow else uphillRow
        if (binding.showAllText.parent !== targetRow) {
            (binding.showAllText.parent as ViewGroup).removeView(binding.showAllText)
            targetRow.addView(binding.showAllText, LinearLayout.LayoutParams(dp(44), dp(32)))
        }; binding.showAllText.isVisible = selected != null
        styleFilter(binding.uphillFilterText, filter.showsUphill, false)
        styleFilter(binding.downhillFilterText, filter.showsDownhill, true); updateProfile(); updateTable(); renderChart()
        binding.analysisPanel.post(::updateSheetLayout)
    }

    private fun styleFilter(text: TextView, selected: Boolean, downhill: Boolean) {
        // Uphill chips use red and downhill chips blue when selected; unselected chips are grey.
        val color = if (downhill) Color.rgb(0, 151, 255) else Color.rgb(245, 48, 41)
        text.setTextColor(if (selected) color else Color.rgb(137, 137, 137)); text.isSelected = selected
        text.setPadding(
            0,
            0,
            0,
            0
        )
        text.background = InsetDrawable(
            GradientDrawable().apply {
                // The selected fill keeps the chip's RGB with alpha 0x0D, so 0xFFF53029 becomes
                // 0x0DF53029. The 6dp top and bottom insets turn the 32dp chip into a 20dp pill.
                cornerRadius = dp(12).toFloat(); setColor(if (selected) (0xd000000 or (color and 0xffffff)) else 0xfff0f0f0.toInt()); setStroke(dp(1), if (selected) color else Color.TRANSPARENT)
            }, 0, dp(6), 0, dp(6))
        // The state description tells accessibility services whether the chip is selected.
        ViewCompat.setStateDescription(
            text, activity.getString(
                if (selected) R.string.route_insight_selected else R.string.route_insight_unselected
            )
        )
    }

    /**
     * Each activation rebuilds the filter from prefs, then drops any profile focus and point
     * readout. `active` gates all layout work.
     */
    fun setActive(value: Boolean) {
        active = value
        filter = SlopeSelection(prefs.getBoolean("slope_insight", true), showsDownhill = false)
        updateFilter()
        binding.slopeProfile.focusSlope(null)
        clearInspection()
        view.isVisible = value
        if (value) {
            // The sheet opens half-expanded. The overview fit is posted so it runs after the view,
            // just made visible, has been laid out.
            sheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED; refreshUi()
            view.post { fitOverview() }
        }
    }

    /**
     * Returns early when every input is the same reference or value as before. A new state object
     * calls `filter.restore()` and re-applies the direction fallback. While inactive, inputs are
     * only stored for the next `setActive`.
     */
    fun bind(
        state: RouteAnalysisState,
        chart: ChartPointData?,
        points: List<LordeVioAltitudePoint>,
        enabled: Boolean,
        profileFailed: Boolean,
    ) {
        if (this.state === state && chartData === chart && altitudePoints === points && analysisEnabled == enabled && this.profileFailed == profileFailed) return
        val changed = this.state !== state; this.state = state; chartData = chart
        altitudePoints = points; analysisEnabled = enabled; this.profileFailed = profileFailed
        if (changed) {
            filter.restore(); updateFilter()
        }; if (active) refreshUi()
    }

    /**
     * Writes to prefs only; the in-memory filter picks it up at the next `setActive`.
     */
    fun enableInsight() = prefs.edit { putBoolean("slope_insight", true) }

    /**
     * Calls `filter.restore()`, then redraws, scrolls the table to the top, clears the profile
     * focus and point, and fits the map to the route.
     */
    fun restoreOverview() {
        filter.restore(); refreshUi(); binding.tableScroll.scrollToPosition(0)
        binding.slopeProfile.focusSlope(null); clearInspection(); map.fit()
    }

    private fun updateProfile() {
        val ready = state as? RouteAnalysisState.Ready
        // `waiting` is true whenever analysis is enabled, even if the state is already `Ready`.
        val waiting = analysisEnabled || state is RouteAnalysisState.Loading
        // A profile needs at least two chart points.
        val hasGeometry = chartData?.points.orEmpty().size >= 2
        binding.analysisStatusText.isVisible = waiting || !hasGeometry || ready == null
        binding.analysisStatusText.setText(
            when {
                state is RouteAnalysisState.Failed -> R.string.route_detail_analysis_download
                state is RouteAnalysisState.Idle -> R.string.route_detail_analysis_failed
                waiting -> R.string.route_detail_analysis_loading
                profileFailed -> R.string.route_detail_profile_failed
                else -> R.string.route_detail_analysis_empty
            }
        )
        // Comparing references spots new data, so the selection's focus is re-applied only then
        // and not on every refresh.
        val dataChanged = lastChartData !== chartData || lastLoaded !== ready
        lastChartData = chartData
        lastLoaded = ready
        binding.slopeProfile.setProfile(
            chartData?.points.orEmpty(), ready?.climbs.orEmpty(), ready?.descents.orEmpty(), true
        )
        binding.slopeProfile.setGradeBars(ready?.result?.gradeBars.orEmpty())
        binding.slopeProfile.setGradeColoringEnabled(filter.insightEnabled)
        binding.slopeProfile.setVisibleDirections(
            filter.showsUphill,
            filter.showsDownhill
        )
        if (dataChanged) filter.selected?.let { binding.slopeProfile.focusSlope(it.slope) }
    }

    private fun clearInspection() {
        binding.slopeProfile.clearInspection()
        map.showPoint(null)
    }

    private fun buildRows(): List<InsightSlope> {
        val ready = state as? RouteAnalysisState.Ready ?: return emptyList()
        // Climbs come first, then descents, each tagged with its direction. The list is empty
        // before the analysis is ready.
        return ready.climbs.map { InsightSlope(it, false) } + ready.descents.map {
            InsightSlope(it, true)
        }
    }

    /**
     * Shared by the table, the map and the scroll-to-selection code, so all three use the same
     * order.
     */
    private fun visibleRows() = buildRows().filter { filter.includes(it.downhill) }

    private fun updateTable() {
        val rows = visibleRows()
        // The whole header container is hidden when no rows pass the filter.
        binding.tableHeader.parent.let { (it as View).isVisible = rows.isNotEmpty() }
        adapter.submit(rows, filter.selected)
    }

    private fun renderChart() {
        // The map gets the selected slope alone; otherwise every visible row if insight is on, or
        // none. Grade bars go whenever the state is `Ready`.
        if (!active) return; val selected = filter.selected; map.render(
            altitudePoints, when {
                selected != null -> listOf(selected); filter.insightEnabled -> visibleRows(); else -> emptyList()
            }, selected, (state as? RouteAnalysisState.Ready)?.result?.gradeBars.orEmpty()
        )
    }

    private fun selectRow(row: InsightSlope) {
        // The row is selected and drawn first, then focused on the profile, then the sheet opens
        // half-expanded and the row is scrolled into view. Finally the map zooms to it and a
        // haptic tick confirms the tap.
        filter.select(row); refreshUi(); binding.slopeProfile.focusSlope(row.slope); clearInspection()
        sheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        binding.tableScroll.scrollToPosition(visibleRows().indexOf(row).coerceAtLeast(0))
        map.fit(row); binding.analysisPanel.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }

    private fun applyDirection(downhill: Boolean) {
        // Nothing is redrawn when `toggleDirection` returns false.
        if (!filter.toggleDirection(downhill)) return; clearInspection()
        refreshUi(); RouteDetailMotion.reveal(arrayOf(binding.slopeProfile, binding.tableScroll))
    }

    private fun buildHeader() {
        // Six labels: the first is fixed at 40dp over the badge column, the rest use the same
        // weights as the row cells. Each shrinks from 9sp to 7sp and wraps to two lines.
        val header = binding.tableHeader; listOf(
            R.string.route_insight_grade, R.string.route_insight_distance, R.string.route_insight_gradient, R.string.route_insight_gain, R.string.route_insight_range, R.string.route_insight_altitudes
        ).forEachIndexed { index, textRes ->
            val label =
                createCell(activity.getString(textRes), 9f, Color.rgb(153, 153, 153), false).apply {
                    setSingleLine(false); maxLines = 2; TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        this, 7, 9, 1, TypedValue.COMPLEX_UNIT_SP
                    )
                }; header.addView(
                    label, LinearLayout.LayoutParams(
                        if (index == 0) dp(40) else 0, -1, if (index == 0) 0f else columnWeights[index]
                    )
                )
        }
    }

    private fun fitOverview() {
        // The map is fitted without animation, after the sheet geometry is settled.
        updateSheetLayout()
        map.fit(animate = false)
    }

    /**
     * Skipped while inactive or before the root has a height, since every bound is derived from
     * it.
     */
    private fun updateSheetLayout() {
        if (
            !active || view.height == 0
        ) return; val panel = binding.analysisPanel; val inner =
            panel.paddingTop + panel.paddingBottom; panelChrome =
            inner + (0 until panel.childCount).sumOf { index ->
                val child = panel.getChildAt(index)
                // `panelChrome` adds the panel's padding to the height and margins of each visible
                // child other than the table.
                if (child === binding.tableScroll || child.isGone) 0 else (child.layoutParams as ViewGroup.MarginLayoutParams).let { it.topMargin + child.measuredHeight + it.bottomMargin }
            }
        val rows = adapter.itemCount; val handle = binding.panelHandle.height + binding.panelTitle.height
        // At density 1, with view 1000, chrome 150, 10 rows and handle 60: minimum is 230, maximum
        // is min(800, 856, max(772, 230)) = 772, and preferred is 550. That gives an expanded
        // offset of 450 and `halfHeight` of 230.
        val minimum = panelChrome + minOf(rows, 2) * dp(40)
        val maximum = minOf(
            ((view.height * .8f).toInt()), minOf(
                view.height - dp(144), maxOf(view.height - dp(228), minimum)
            )
        ).coerceAtLeast(handle)
        val preferred = minOf(panelChrome + rows * dp(40), maximum)
        val collapsed = maxOf(view.height - preferred, 0)
        halfHeight = minimum.coerceAtMost(preferred)
        if (panel.layoutParams.height != preferred) {
            panel.updateLayoutParams<ViewGroup.LayoutParams> { height = preferred }
        }
        // `BottomSheetBehavior` rejects a half-expanded ratio of 0 or 1 and beyond, so the ratio
        // is clamped inside that range.
        val ratio = (halfHeight.toFloat() / view.height).coerceIn(0.01f, 0.99f)
        // Values are compared before assigning, so a layout pass is requested only when the
        // geometry really changed.
        val geometryChanged = sheet.expandedOffset != collapsed || sheet.halfExpandedRatio != ratio
        if (sheet.expandedOffset != collapsed) sheet.expandedOffset = collapsed
        if (sheet.halfExpandedRatio != ratio) sheet.halfExpandedRatio = ratio
        if (geometryChanged) panel.requestLayout()
        // The peek height equals the handle plus the title, so a collapsed sheet shows just those.
        if (sheet.peekHeight != handle) sheet.peekHeight = handle
        syncSheetHeight()
        panel.post(::updateObstruction)
    }

    /**
     * The callback fires on every call, but the map is refitted only when the covered height
     * changes.
     */
    private fun updateObstruction() {
        if (!active || view.height == 0) return; val value = obstruction
        onViewportChanged(value)
        if (value != lastObstruction) {
            lastObstruction = value
            map.fit(
                filter.selected, false
            )
        }
    }

    private fun syncSheetHeight() {
        // The table fills the visible part of the sheet. In the example above, half-expanded gives
        // 230-150 = 80 (two rows), and expanded gives 1000-450-150 = 400 (ten rows).
        val height = when (sheet.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> 0; BottomSheetBehavior.STATE_HALF_EXPANDED -> (halfHeight - panelChrome).coerceAtLeast(
                0
            ); else -> (view.height - sheet.expandedOffset - panelChrome).coerceAtLeast(0)
        }; val parameters =
            binding.tableScroll.layoutParams as LinearLayout.LayoutParams
        // A weight of zero makes the fixed height decide the table's size.
        if (parameters.height != height || parameters.weight != 0f) binding.tableScroll.updateLayoutParams<LinearLayout.LayoutParams> {
            this.height = height; weight = 0f
        }
    }

    /**
     * Holds the rows and selection from `updateTable`.
     */
    private inner class SlopeAdapter : RecyclerView.Adapter<SlopeHolder>() {
        private var rows = emptyList<InsightSlope>(); private var selected: InsightSlope? = null
        fun submit(values: List<InsightSlope>, current: InsightSlope?) {
            // Identical input is ignored. When only the selection changes, rows are rebound
            // without scrolling; a new row list scrolls back to the top.
            if (rows == values && selected == current) return; val sameRows = rows == values
            rows = values; selected = current
            notifyDataSetChanged(); if (!sameRows) binding.tableScroll.scrollToPosition(0)
        }

        override fun getItemCount() = rows.size
        override fun onBindViewHolder(holder: SlopeHolder, position: Int) = holder.bind(
            rows[position], rows[position] == selected
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SlopeHolder()
    }

    /**
     * Access changes the badge icons and row descriptions, so every row is rebound as well.
     */
    private fun onBadgeAccessChanged(allowed: Boolean) {
        refreshUi(); adapter.notifyDataSetChanged()
    }

    /**
     * Picks the altitude point nearest the readout's distance, the first one on ties. A null
     * readout or empty list clears the map point.
     */
    private fun onPointSelected(readout: RouteSlopeReadout?) {
        val point = readout?.let { value ->
            altitudePoints.minByOrNull { abs(it.distance - value.distanceMeters) }
        }
        if (active) map.showPoint(point, readout)
    }

    /**
     * Any state other than collapsed, expanded included, goes to collapsed.
     */
    private fun onHeaderClick(view: View) {
        sheet.state =
            if (sheet.state == BottomSheetBehavior.STATE_COLLAPSED) BottomSheetBehavior.STATE_HALF_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun onRestoreClick(view: View) {
        restoreOverview()
    }

    private fun onHelpClick(view: View) {
        IntentUtils.gotoWebBrowser(
            activity,
            Constants.ROUTE_SLOPE_LEVEL_HELP,
            null
        )
    }

    private fun onUphillClick(view: View) {
        applyDirection(false)
    }

    private fun onDownhillClick(view: View) {
        applyDirection(true)
    }

    private fun onInsightToggled(button: CompoundButton, checked: Boolean) {
        // The setting is saved as the filter holds it after `setInsight`, not from the raw
        // `checked` value.
        if (!suppressToggle) {
            filter.setInsight(checked)
            prefs.edit {
                putBoolean("slope_insight", filter.insightEnabled)
            }
            refreshUi()
        }
    }

    private fun onRetryClick(view: View) {
        onRetry()
    }
}
