/*
 * Builds a bottom-sheet panel over the workout map that shows an altitude profile chart,
 * per-direction climb summaries and a scrollable table of climb metrics, and mirrors chart and
 * table selections onto the map fragment. bind starts two guarded loads: track points followed by
 * a profile computed off the main thread, and slope segments from the section loader. requestToken
 * drops any result that belongs to a replaced workout. State changes funnel into refreshUi, which
 * rebuilds rows and the table; remeasure then sizes the sheet, sets BottomSheetBehavior offsets
 * and reports heights through onViewportChanged. Pro access comes from refresh and holds only for
 * the cached session. release cancels all work.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.map.util.MapIconHelper.badge
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.TrackPointOther
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.SegmentWorkoutModel
import im.xingzhe.mvp.model.WorkoutRepository2
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.lordevio.detail.view.RouteSlopeProfileView
import im.xingzhe.lordevio.detail.view.RouteSlopeSummaryView
import app.lordevio.slope.SlopeSelection
import app.lordevio.slope.InsightSlope
import app.lordevio.slope.RouteSlopeReadout
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import im.xingzhe.lordevio.bean.detail.chartpoint.Point
import im.xingzhe.lordevio.detail.analysis.RouteGradeColoring
import kotlinx.coroutines.ensureActive

/** Workout 轨迹地图内的坡度面板。 */
class WorkoutClimbPanel(
    private val activity: FragmentActivity,
    private val map: WorkoutMapFragment,
    savedInstanceState: Bundle? = null
) {
    /**
     * Root of the panel; sheetContent is its only child and is driven by sheetBehavior through its
     * CoordinatorLayout params.
     */
    private val rootView = CoordinatorLayout(activity)
    /**
     * Stores the Insight preference under "slope_insight"; it is read only when the saved bundle
     * has no "panel_insight" entry.
     */
    private val prefs = activity.getSharedPreferences("workout_detail", Context.MODE_PRIVATE)
    /**
     * SupervisorJob keeps one failing child from cancelling the others; Main.immediate runs
     * launched blocks at once when already on the main thread, and release cancels the whole
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Cancelled on every workout switch and on release so a stale slope response is not delivered
     * for the old workout.
     */
    private val slopeRequester = WorkoutSectionLoader()
    /**
     * clear() on a workout switch keeps the composite usable; unsubscribe() on release makes it
     * unsubscribe anything added later as well.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Holds the selected slope, the uphill/downhill visibility flags and the runtime Insight flag;
     * saveState writes these out.
     */
    private val selectionState = SlopeSelection()
    private val sheetContent = workoutColumn(activity)
    private val sheetBehavior = BottomSheetBehavior<LinearLayout>()
    private val handle = FrameLayout(activity)
    private val header = LinearLayout(activity)
    private val body = workoutColumn(activity)
    private val scrollView = NestedScrollView(activity)
    private val summaryContainer = workoutColumn(activity)
    private val footer = FrameLayout(activity)
    /**
     * The first three entries are always handle, info button and Insight switch, added in init;
     * refreshUi trims back to those three before re-adding per-row toggles and the overview label,
     * and updateTouchTargets enlarges every entry.
     */
    private val tabViews = mutableListOf<View>()
    private val profileView = RouteSlopeProfileView(activity)
    private val chartContainer = FrameLayout(activity)
    /**
     * Visible only while the chart is zoomed and no slope is selected; tapping it clears the
     * chart's slope focus.
     */
    private val restoreView = createActionLabel(activity.getString(R.string.track_map_restore)) {
        profileView.focusSlope(null)
    }.apply {
        textSize = 12f
        setTextColor(activity.getWorkoutAccent())
        background = roundedBackground(Color.WHITE, 2, activity.getWorkoutAccent())
        isVisible = false
    }
    /**
     * Covers the chart area whenever there are no grade bars, showing loading, no-profile or retry
     * text as chosen in refreshUi.
     */
    private val detailsView = createText("", 14f, 0xFF777777.toInt()).apply {
        gravity = Gravity.CENTER
    }
    /**
     * Shows slope loading or failure under the chart; refreshUi makes it clickable to retry only
     * after a failure.
     */
    private val slopeRetryView = createText("", 14f, 0xFF777777.toInt()).apply {
        gravity = Gravity.CENTER
        minHeight = dp(48)
    }
    /**
     * After a rebuild, child 0 is the fixed category column and child 1 the HorizontalScrollView;
     * rebuildClimbTable reads child 1 to keep the horizontal offset.
     */
    private val climbTable = LinearLayout(activity)
    /**
     * Shown only without Insight access while climbs are displayed; updateRestoreHeight grows the
     * footer to make room for it.
     */
    private val unlockView = createActionLabel(activity.getString(R.string.track_map_unlock_details)) {
        openProPage()
    }.apply {
        textSize = 16f
        setTextColor(Color.WHITE)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0xFFFDCC11.toInt(), 0xFFFCA201.toInt())
        ).apply { cornerRadius = dp(18).toFloat() }
    }
    /**
     * Its checked state is never restored by the view system; refreshUi sets it from access and
     * selectionState on every pass.
     */
    private val insightSwitch = SwitchCompat(activity)
    /**
     * Reused across refreshes; addSummaryRow detaches it from its old row before adding it to the
     * new selected-climb row.
     */
    private val overviewView = createActionLabel(activity.getString(R.string.route_insight_overview)) {
        resetOverview()
    }.apply {
        textSize = 12f
        setTextColor(activity.getWorkoutAccent())
        background = roundedBackground(Color.WHITE, 2, activity.getWorkoutAccent())
    }
    /**
     * Set by the slope error callback and cleared when a new slope load starts; it also blocks
     * applyPendingSelection.
     */
    private var slopeFailed = false
    /**
     * Starts true so a restored selection waits for the first slope response; bind sets it false
     * right away for workouts without a server id.
     */
    private var slopesPending = true
    /**
     * True only when the computed profile has at least two points and its last distance is greater
     * than its first; decides chart versus detailsView.
     */
    private var hasGradeBars = false
    /**
     * True while a rebuildProfile job runs; together with pointsPending it picks the loading text
     * and delays pending selection.
     */
    private var profileLoading = false
    /**
     * Non-null after points, segments or profile failed; detailsView then shows retry text and
     * runs this on click, and pending selection waits.
     */
    private var retryAction: (() -> Unit)? = null
    /**
     * Only counts while the session is current; isInsightAvailable combines the two.
     */
    private var hasPro = false
    /**
     * Once true, every public entry point and async callback returns early.
     */
    private var released = false
    /**
     * Slope index to select once everything has loaded; -1 means none. applyPendingSelection
     * consumes it even when no climb matches.
     */
    private var pendingSelectionIndex = -1
    /**
     * Together with lastReportedPeek, suppresses repeated onViewportChanged calls carrying the
     * same pair of values.
     */
    private var lastReportedHeight = -1
    private var lastReportedPeek = -1
    /**
     * Mirrors the settled sheet state; both false means half expanded, and saveState persists both
     * for applyInitialSheetState.
     */
    private var panelExpanded = false
    private var panelMinimized = false
    /**
     * User preference, persisted and saved with the state; selectionState's own Insight flag is
     * the runtime value and is forced off without access.
     */
    private var insightEnabled = true
    /**
     * Only the values read from the saved bundle in init; the live direction flags are in
     * selectionState.
     */
    private val showsUphill: Boolean
    private val showsDownhill: Boolean

    /**
     * Same workout means equal serverId and id; bind compares with this to decide between a
     * reference update and a full reload.
     */
    private var workout: IWorkout? = null
    /**
     * Filled by loadPoints; showPointForSelection indexes this with positions found in distances,
     * so the two are kept in step.
     */
    private var points: List<ITrackPoint> = emptyList()
    /**
     * Built from the points on the IO dispatcher and searched with binarySearch, so it is expected
     * to be ascending.
     */
    private var distances: DoubleArray? = null
    private var climbs: List<WorkoutAnalysisParser.Climb> = emptyList()
    /**
     * Chart-side climb objects keyed by climb.index, built in prepareProfile; climbs without an
     * entry are skipped in the chart and summaries.
     */
    private var climbsById: Map<Int, ClimbX> = emptyMap()
    private var pointsPending = true
    /**
     * Incremented on workout switch and release; each async callback compares its captured copy
     * and drops the result if it no longer matches.
     */
    private var requestToken = 0L
    /**
     * Together with cachedSigninVersion, the session for which hasPro was resolved; they are set
     * only by refresh and compared in isSessionCurrent.
     */
    private var cachedUserId = 0L
    private var cachedSigninVersion = -1L
    private var topInset = 0
    private var bottomInset = 0
    private var pointsJob: Job? = null
    private var profileJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * Lets rebuildClimbTable skip rebuilding views when climbs, access and selection are equal to
     * the last pass.
     */
    private var lastBindingState: TableState? = null
    /**
     * Limits segment downloads to one per bind; the segment retry action resets it.
     */
    private var segmentsRequested = false
    /**
     * Height of all non-scroll sheet children, measured in remeasure and subtracted in
     * applySheetState to size the scroll area.
     */
    private var contentHeight = 0
    /**
     * Sheet height used for the half-expanded state; remeasure sets it and derives
     * halfExpandedRatio from it.
     */
    private var expandedHeight = 0
    /**
     * Height reported as the second callback value: the peek height when minimized, else
     * expandedHeight, or 0 while the sheet is hidden.
     */
    private var restingHeight = 0
    /**
     * Called with the height the sheet currently covers and restingHeight.
     */
    var onViewportChanged: ((Int, Int) -> Unit)? = null
    /**
     * Invoked just before the panel opens a browser page (help or pro page).
     */
    var onAuxiliaryPresentation: (() -> Unit)? = null

    val view: CoordinatorLayout get() = rootView

    init {
        val stateBundle = savedInstanceState
        // Missing keys read as false, so a fresh panel starts half expanded.
        panelExpanded = stateBundle?.getBoolean("panel_expanded") == true
        panelMinimized = stateBundle?.getBoolean("panel_minimized") == true
        pendingSelectionIndex = stateBundle?.getInt("panel_selected", -1) ?: -1
        showsUphill = stateBundle?.getBoolean("panel_up", true) ?: true
        showsDownhill = stateBundle?.getBoolean("panel_down", false) ?: false
        // Turns off each direction whose saved flag is off; the defaults show uphill and hide
        // downhill.
        if (!showsUphill) selectionState.toggleDirection(false)
        if (!showsDownhill) selectionState.toggleDirection(true)
        // Runtime Insight starts off; refresh turns it on from insightEnabled once pro access is
        // confirmed for the session.
        selectionState.setInsight(false)
        // A saved bundle value wins over the stored preference.
        insightEnabled = stateBundle?.getBoolean("panel_insight", true)
            ?: prefs.getBoolean("slope_insight", true)

        // Not hideable and not fit-to-contents, so the halfExpandedRatio and expandedOffset set in
        // remeasure define the half and full positions; skipCollapsed false keeps the collapsed
        // peek reachable.
        sheetBehavior.apply {
            isHideable = false
            isFitToContents = false
            isGestureInsetBottomIgnored = true
            skipCollapsed = false
        }
        sheetContent.apply {
            workoutSheetSurface()
            elevation = dp(4).toFloat()
        }

        scrollView.apply {
            isFillViewport = false
            isVerticalScrollBarEnabled = false
        }
        summaryContainer.apply {
            setPadding(dp(18), 0, dp(18), 0)
            minimumHeight = dp(20)
            clipChildren = false
            clipToPadding = false
        }

        // Both the handle and the header toggle between collapsed and half expanded through
        // onHandleTapped.
        handle.isFocusable = true
        handle.setOnClickListener { onHandleTapped() }
        handle.addView(View(activity).apply {
            background = roundedBackground(0xFFD9D9D9.toInt(), 3)
        }, FrameLayout.LayoutParams(dp(36), dp(5), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            topMargin = dp(8)
        })
        // The 13dp row holds the 5dp grab bar with an 8dp top margin.
        sheetContent.addView(handle, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dp(13)
        ))
        // Must stay the first entry; refreshUi relies on the first three tabViews being fixed.
        tabViews += handle

        header.apply {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = dp(22)
            setPadding(dp(18), 0, dp(18), 0)
            isFocusable = true
            contentDescription = activity.getString(R.string.route_insight_expand)
            setOnClickListener { onHandleTapped() }
        }
        header.addView(createText(
            activity.getString(R.string.track_chart_altitude), 16f
        ).apply {
            typeface = workoutSemibold()
        })
        // Opens the slope-level help page in a browser after notifying onAuxiliaryPresentation.
        val info = FrameLayout(activity).apply {
            contentDescription = activity.getString(R.string.track_analysis_help)
            isFocusable = true
            setOnClickListener {
                onAuxiliaryPresentation?.invoke()
                IntentUtils.gotoWebBrowser(activity, Constants.ROUTE_SLOPE_LEVEL_HELP, null)
            }
        }
        info.addView(ImageView(activity).apply {
            setImageResource(R.drawable.ic_workout_climb_info)
        }, FrameLayout.LayoutParams(dp(14), dp(14), Gravity.CENTER))
        tabViews += info
        header.addView(info, LinearLayout.LayoutParams(dp(20), dp(20)).apply {
            leftMargin = dp(4)
        })
        // Zero-width weighted spacer that pushes the Insight label, pro badge and switch to the
        // end of the header.
        header.addView(View(activity), LinearLayout.LayoutParams(0, 1, 1f))
        header.addView(createText(
            activity.getString(R.string.track_map_slope_insight), 16f
        ))
        header.addView(ImageView(activity).apply {
            setImageResource(R.drawable.ic_track_map_pro_badge)
        }, LinearLayout.LayoutParams(dp(42), dp(18)).apply { leftMargin = dp(6) })
        insightSwitch.apply {
            contentDescription = activity.getString(R.string.track_map_slope_insight)
            isSaveEnabled = false
            setOnCheckedChangeListener { _, checked -> onInsightToggled(checked) }
        }
        tabViews += insightSwitch
        header.addView(insightSwitch, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, dp(32)
        ).apply { marginStart = dp(6) })
        sheetContent.addView(header, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(12) })
        sheetContent.addView(summaryContainer, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(6) })

        // Workout mode: slope selection on the chart is off, so selection comes only from the
        // table, and double tap resets zoom.
        profileView.setSlopeSelectionEnabled(false)
        profileView.setWorkoutCompactGeometry(true)
        profileView.setRetainsInspection(false)
        profileView.setResetsZoomOnDoubleTap(true)
        // The restore label appears only while zoomed with no selection; touch targets are rebuilt
        // after the next layout because the label moved in or out.
        profileView.setOnViewportChanged { zoomed ->
            restoreView.isVisible = zoomed && selectionState.selected == null
            sheetContent.post { if (!released) updateTouchTargets() }
        }
        // Chart readouts are mapped to the nearest track point and shown on the map.
        profileView.setOnPointSelected { point -> showPointForSelection(point) }
        chartContainer.addView(profileView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        chartContainer.addView(detailsView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        chartContainer.addView(restoreView, FrameLayout.LayoutParams(
            dp(44), dp(18), Gravity.TOP or Gravity.END
        ))
        // Fixed 101dp chart block; remeasure adds this height and its margins to the sheet chrome.
        body.addView(chartContainer, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dp(101)
        ).apply { leftMargin = dp(16); rightMargin = dp(16); topMargin = dp(7); bottomMargin = dp(12) })
        body.addView(slopeRetryView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        body.addView(climbTable, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        scrollView.addView(body)
        // The weight is only initial; applySheetState replaces it with an exact height and weight
        // 0.
        sheetContent.addView(scrollView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f
        ))
        footer.addView(unlockView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dp(36), Gravity.TOP
        ).apply { leftMargin = dp(16); rightMargin = dp(16); topMargin = dp(8) })
        // Starts at zero height; updateRestoreHeight sets it from the bottom inset and the unlock
        // button.
        sheetContent.addView(footer, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0
        ))
        rootView.addView(sheetContent, CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ).apply { behavior = sheetBehavior })

        // Keeps flags, scroll, content visibility and reported viewport in step with the sheet as
        // the user drags it.
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Reports the covered height on every slide frame; notifyViewport drops unchanged
            // values.
            override fun onSlide(bottomSheet: View, slideOffset: Float) = notifyViewport()

            // Flags change only for settled states; dragging and settling still rerun
            // applySheetState and the viewport report.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED,
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        panelExpanded = newState == BottomSheetBehavior.STATE_EXPANDED
                        panelMinimized = newState == BottomSheetBehavior.STATE_COLLAPSED
                        // Any state other than fully expanded starts at the top of the scroll
                        // area.
                        if (!panelExpanded) scrollView.scrollTo(0, 0)
                    }
                }
                applySheetState()
                // Posted so touch target bounds are computed after the layout for the new state.
                sheetContent.post { if (!released) updateTouchTargets() }
                notifyViewport()
            }
        })
        // Posted so the report reads sheetContent.top after the layout pass has finished.
        sheetContent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            sheetContent.post { notifyViewport() }
        }
        // Any root size change resizes the sheet and re-enlarges touch targets.
        rootView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            remeasure()
            updateTouchTargets()
        }
        // Resolves pro access immediately so Insight can turn on without waiting for a bind.
        refresh()
        // Posted so the saved state is applied after the first layout, when remeasure has set
        // offsets and peek.
        rootView.post { applyInitialSheetState() }
    }

    /**
     * Binding the same workout keeps in-flight loads and only updates selection; a different
     * workout invalidates every request, clears loaded data, then reloads points and, for server
     * workouts, slopes.
     */
    fun bind(value: IWorkout, selectedSlopeIndex: Int = -1) {
        if (released) return
        val previous = this.workout
        if (previous != null && previous.serverId == value.serverId && previous.id == value.id) {
            // 同一运动只更新引用，不取消进行中的请求。
            this.workout = value
            // A non-negative index replaces any pending one and is applied at once if all data is
            // ready.
            if (selectedSlopeIndex >= 0) {
                pendingSelectionIndex = selectedSlopeIndex
                applyPendingSelection()
            }
            refreshUi()
            return
        }
        // 切换运动：作废旧请求并清除选择。
        requestToken++
        slopeRequester.cancel()
        subscriptions.clear()
        pointsJob?.cancel()
        profileJob?.cancel()
        // Replacing an existing workout also clears the selection and the map range and point.
        if (previous != null && (previous.serverId != value.serverId || previous.id != value.id)) {
            selectionState.restore()
            pendingSelectionIndex = -1
            map.showRange(null, false)
            map.showPoint(null)
        }
        this.workout = value
        points = emptyList()
        distances = null
        climbs = emptyList()
        climbsById = emptyMap()
        hasGradeBars = false
        profileLoading = false
        segmentsRequested = false
        // Only server workouts request slopes; local ones are never pending.
        slopesPending = value.serverId > 0L
        slopeFailed = false
        if (selectedSlopeIndex >= 0) pendingSelectionIndex = selectedSlopeIndex
        // Points load regardless of server id; they feed the chart and the climb ranges.
        loadPoints(value)
        if (value.serverId > 0L) {
            loadSlopes(value)
        } else {
            slopesPending = false
            slopeFailed = false
            refreshUi()
        }
    }

    /**
     * Cancels a previous refresh, captures the session before reading isPro on the IO dispatcher,
     * and applies the result only if the same user and sign-in version are still current.
     */
    fun refresh() {
        if (released) return
        refreshJob?.cancel()
        val userId = App.getContext().userId_2
        val signinVersion = App.getContext().signinStateVersion
        refreshJob = scope.launch {
            // 快速切换账号时只允许最新会话应用结果。
            val pro = withContext(Dispatchers.IO) { App.getContext().isPro }
            if (released || userId != App.getContext().userId_2 ||
                signinVersion != App.getContext().signinStateVersion
            ) return@launch
            // Computed before the caches change, so it reflects the previous session; a first
            // success or a switch to a new session with pro restores the saved Insight flag.
            val wasAvailable = isInsightAvailable()
            cachedUserId = userId
            cachedSigninVersion = signinVersion
            hasPro = pro
            // 刚获得权益时恢复保存的 Insight 开关。
            if (pro && !wasAvailable) selectionState.setInsight(insightEnabled)
            refreshUi()
            // The session may have just become current, which unblocks a restored selection.
            applyPendingSelection()
        }
    }

    /**
     * Runs once; it stops coroutines, slope requests and Rx work, detaches chart and host
     * callbacks and clears the map point.
     */
    fun release() {
        if (released) return
        released = true
        // Bumped before cancelling so any callback already queued sees a mismatched token.
        requestToken++
        scope.cancel()
        slopeRequester.cancel()
        subscriptions.unsubscribe()
        profileView.setOnPointSelected(null)
        profileView.setOnSlopeSelected(null)
        profileView.setOnViewportChanged(null)
        profileView.clearInspection()
        map.showPoint(null)
        onViewportChanged = null
        onAuxiliaryPresentation = null
    }

    /**
     * Public entry that clears the selection and returns the map and chart to the full overview.
     */
    fun restoreOverview() = resetOverview()

    fun saveState(out: Bundle) {
        out.putBoolean("panel_expanded", panelExpanded)
        out.putBoolean("panel_minimized", panelMinimized)
        // A current selection wins; otherwise a still-pending index is kept so it survives a
        // second restore.
        out.putInt("panel_selected", selectionState.selected?.slope?.index ?: pendingSelectionIndex)
        out.putBoolean("panel_insight", insightEnabled)
        out.putBoolean("panel_up", selectionState.showsUphill)
        out.putBoolean("panel_down", selectionState.showsDownhill)
    }

    /**
     * Negative insets are clamped to 0; the footer and sheet measurements follow immediately.
     */
    fun updateInsets(top: Int, bottom: Int) {
        topInset = top.coerceAtLeast(0)
        bottomInset = bottom.coerceAtLeast(0)
        updateRestoreHeight()
        remeasure()
    }

    /**
     * Loads chart points and their distances on the IO dispatcher, stores both and starts a
     * profile rebuild; an empty result for a server workout triggers one segment download, which
     * reloads points.
     */
    private fun loadPoints(workout: IWorkout) {
        // Only one points load runs at a time; a restart replaces the previous job.
        pointsJob?.cancel()
        pointsPending = true
        // Clearing retryAction first switches detailsView back to loading text.
        retryAction = null
        refreshUi()
        val token = requestToken
        pointsJob = scope.launch {
            try {
                val loaded = withContext(Dispatchers.IO) {
                    val trackPoints = loadWorkoutChartPoints(workout)
                    trackPoints to WorkoutPointProfileProjector.distances(trackPoints)
                }
                // Results for a released panel or a replaced workout are dropped.
                if (released || token != requestToken) return@launch
                points = loaded.first
                distances = loaded.second
                pointsPending = false
                rebuildProfile()
                // Segments are requested only after an empty load, only for server workouts and
                // only once per bind.
                if (loaded.first.isEmpty() && workout.serverId > 0L && !segmentsRequested) requestSegments(workout)
                refreshUi()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (released || token != requestToken) return@launch
                pointsPending = false
                hasGradeBars = false
                retryAction = { loadPoints(workout) }
                refreshUi()
            }
        }
    }

    /**
     * Downloads the workout's track data so loadPoints can read it locally; Workout instances go
     * through WorkoutRepository2, other IWorkout types through SegmentWorkoutModel, and both
     * reload points on success under the captured token.
     */
    private fun requestSegments(workout: IWorkout) {
        // Set before the request so a reload that is still empty does not trigger another
        // download.
        segmentsRequested = true
        // Keeps detailsView on loading text while the download runs.
        pointsPending = true
        refreshUi()
        val token = requestToken
        if (workout is Workout) {
            subscriptions.add(WorkoutRepository2().requestWorkoutPoint(workout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (!released && token == requestToken) loadPoints(workout) }, {
                    onSegmentsFailed(token, workout)
                }))
            return
        }
        val subscriber = object : Subscriber<List<TrackPointOther>>() {
            override fun onCompleted() {}

            override fun onError(error: Throwable) {
                onSegmentsFailed(token, workout)
            }

            override fun onNext(list: List<TrackPointOther>) {
                if (!released && requestToken == token) loadPoints(workout)
            }
        }
        // Added to subscriptions so a workout switch or release stops delivery.
        subscriptions.add(subscriber)
        SegmentWorkoutModel().requestSegmentPoints(workout.id, workout.serverId, subscriber)
    }

    /**
     * A stale token or a released panel is ignored; otherwise loading ends and the retry action
     * re-enables segment download before reloading points.
     */
    private fun onSegmentsFailed(token: Long, workout: IWorkout) {
        if (!released && requestToken == token) {
            pointsPending = false
            retryAction = {
                segmentsRequested = false
                loadPoints(workout)
            }
            refreshUi()
        }
    }

    /**
     * Requests slope segments for the server id and parses them with WorkoutAnalysisParser.climbs;
     * success replaces climbs and rebuilds the profile, failure shows the slope retry text.
     */
    private fun loadSlopes(workout: IWorkout) {
        slopesPending = true
        slopeFailed = false
        refreshUi()
        val token = requestToken
        slopeRequester.get(workout.serverId, "slope/", WorkoutAnalysisParser::climbs, { slopes ->
            if (released || token != requestToken) return@get
            // Protects an active selection: with slope 3 selected, a non-empty current list and
            // new indices 0..2, the response is discarded and climbs stay as they were; with
            // nothing selected this is true.
            val selectedInRange = selectionState.selected?.slope?.index?.let { selected ->
                climbs.isEmpty() || slopes.any { it.index == selected }
            } ?: true
            if (!selectedInRange) {
                slopesPending = false
                refreshUi()
                return@get
            }
            climbs = slopes
            slopesPending = false
            // Narrows directions before the profile rebuild so chart and table start with only the
            // directions present.
            applyDefaultDirections()
            rebuildProfile()
            refreshUi()
        }, {
            if (released || token != requestToken) return@get
            slopesPending = false
            slopeFailed = true
            refreshUi()
        })
    }

    /** 只有上坡或只有下坡时，默认只显示存在的方向。 */
    private fun applyDefaultDirections() {
        // Skipped while a slope is selected or when there are no climbs.
        if (selectionState.selected != null || climbs.isEmpty()) return
        val hasUphill = climbs.any { !it.downhill }
        val hasDownhill = climbs.any { it.downhill }
        // The runtime Insight flag is switched on around the toggles and restored afterwards, so
        // the toggles run with Insight on.
        val enabled = selectionState.insightEnabled
        selectionState.setInsight(true)
        // All-downhill data shows downhill only, all-uphill shows uphill only, and mixed data
        // leaves the flags unchanged.
        if (!hasUphill && hasDownhill) {
            if (!selectionState.showsDownhill) selectionState.toggleDirection(true)
            if (selectionState.showsUphill) selectionState.toggleDirection(false)
        } else if (!hasDownhill && hasUphill) {
            if (!selectionState.showsUphill) selectionState.toggleDirection(false)
            if (selectionState.showsDownhill) selectionState.toggleDirection(true)
        }
        selectionState.setInsight(enabled)
    }

    /**
     * Computes the chart profile, climb objects and grade bars on the Default dispatcher from
     * snapshots taken on the main thread, then pushes them into the chart and re-focuses any
     * selection.
     */
    private fun rebuildProfile() {
        restoreView.isVisible = false
        profileJob?.cancel()
        val token = requestToken
        // Snapshots keep the background computation fixed even if bind replaces the fields while
        // it runs.
        val pointSnapshot = points
        val climbSnapshot = climbs
        val distanceSnapshot = distances
        profileLoading = true
        profileJob = scope.launch {
            try {
                val (profile, slopes, bars) = withContext(Dispatchers.Default) {
                    prepareProfile(distanceSnapshot, pointSnapshot, climbSnapshot)
                }
                if (released || token != requestToken) return@launch
                profileLoading = false
                // Distances are always set in prepareProfile; for example, two points both at
                // distance 0 give no grade bars.
                hasGradeBars = profile.size >= 2 &&
                    profile.last().distance!! > profile.first().distance!!
                climbsById = slopes
                // Uphill and downhill climbs are passed as separate lists in climb order.
                profileView.setProfile(
                    profile,
                    climbSnapshot.filterNot { it.downhill }.mapNotNull { climbsById[it.index] },
                    climbSnapshot.filter { it.downhill }.mapNotNull { climbsById[it.index] },
                    true
                )
                if (hasGradeBars) profileView.setGradeBars(bars)
                // The new profile replaces the chart contents, so the selected slope is focused
                // again.
                selectionState.selected?.slope?.index?.let { selected ->
                    climbsById[selected]?.let(profileView::focusSlope)
                }
                applyPendingSelection()
                refreshUi()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (released || token != requestToken) return@launch
                profileLoading = false
                hasGradeBars = false
                // A profile failure retries from the points load for the current workout.
                retryAction = { workout?.let(::loadPoints) }
                refreshUi()
            }
        }
    }

    /**
     * Recomputes all visible state from the fields: Insight availability, chart flags, summary
     * rows, status texts, table, footer and sheet visibility, then remeasures now and again after
     * layout.
     */
    private fun refreshUi() {
        if (released) return
        val available = isInsightAvailable()
        // Losing access drops a selection, clears the map overlays and refits the map, and forces
        // runtime Insight off.
        if (!available) {
            // 已保存的开关保持不变；失去权益时只关闭运行时的 Insight。
            if (selectionState.selected != null) {
                selectionState.restore()
                profileView.focusSlope(null)
                map.showRange(null, false)
                map.showPoint(null)
                map.fit()
            }
            selectionState.setInsight(false)
        }
        // Setting isChecked fires onInsightToggled, which returns at once because the value equals
        // what it compares against.
        insightSwitch.isChecked = available && selectionState.insightEnabled
        profileView.setGradeColoringEnabled(available && selectionState.insightEnabled)
        profileView.setRevealsGradeReadout(available)
        profileView.setLockedSlopeBadge(
            if (available) null
            else AppCompatResources.getDrawable(activity, R.drawable.ic_track_map_slope_locked)
        )
        profileView.setVisibleDirections(selectionState.showsUphill, selectionState.showsDownhill)
        // 只保留固定的 handle、说明按钮与 Insight 开关。
        while (tabViews.size > 3) tabViews.removeAt(tabViews.lastIndex)
        summaryContainer.removeAllViews()
        val selectedIndex = selectionState.selected?.slope?.index
        // A selection shows one row for that climb with the overview label; otherwise an uphill
        // row and then a downhill row, each only when non-empty.
        if (selectedIndex != null) {
            // 选中坡段时只显示该坡段的摘要。
            val selectedClimb = climbs.firstOrNull { it.index == selectedIndex }
            selectedClimb?.let { addSummaryRow(listOf(it), true) }
        } else listOf(false, true).forEach { downhill ->
            climbs.filter { it.downhill == downhill }.takeIf { it.isNotEmpty() }?.let { addSummaryRow(it, false) }
        }
        profileView.isVisible = hasGradeBars
        detailsView.isVisible = !hasGradeBars
        // Retry text wins, then no-profile once nothing is loading, otherwise loading.
        detailsView.setText(when {
            retryAction != null -> R.string.track_analysis_profile_retry
            !pointsPending && !profileLoading -> R.string.track_analysis_no_profile
            else -> R.string.track_analysis_loading
        })
        detailsView.setOnClickListener(if (retryAction == null) null else View.OnClickListener { retryAction?.invoke() })
        detailsView.isClickable = retryAction != null
        detailsView.isFocusable = retryAction != null
        // Only climbs in visible directions reach the table and the unlock check.
        val displayedClimbs = climbs.filter { selectionState.includes(it.downhill) }
        // Shown after a failure, or while slopes load once the chart is already visible.
        val shouldShowSlopeStatus = slopeFailed || (hasGradeBars && slopesPending)
        slopeRetryView.isVisible = shouldShowSlopeStatus
        slopeRetryView.setText(when {
            slopeFailed -> R.string.track_analysis_slope_retry
            slopesPending -> R.string.track_analysis_loading
            // Elvis binds tighter than the comparison, so a null workout counts as server id 0 and
            // selects the local-climbs text.
            workout?.serverId ?: 0L <= 0L -> R.string.track_analysis_local_climbs
            else -> R.string.track_analysis_no_climbs
        })
        // Retry reloads slopes for the current workout only after a failure.
        slopeRetryView.setOnClickListener(if (slopeFailed) View.OnClickListener { workout?.let(::loadSlopes) } else null)
        slopeRetryView.isClickable = slopeFailed
        slopeRetryView.isFocusable = slopeFailed
        rebuildClimbTable(displayedClimbs, available)
        unlockView.isVisible = !available && displayedClimbs.isNotEmpty()
        updateRestoreHeight()
        // The whole sheet hides when there is no chart, no climbs and no error to show; remeasure
        // then reports 0.
        sheetContent.isVisible = hasGradeBars || climbs.isNotEmpty() || retryAction != null || slopeFailed
        remeasure()
        // Posted second pass because row and table sizes are known only after layout.
        sheetContent.post { if (!released) { remeasure(); updateTouchTargets() } }
    }

    /**
     * Builds a frozen 48dp category column beside a horizontally scrolling block of nine metric
     * columns, one 40dp row per climb, both halves selecting the climb on click; an unchanged
     * TableState skips the rebuild.
     */
    private fun rebuildClimbTable(climbs: List<WorkoutAnalysisParser.Climb>, available: Boolean) {
        val selected = selectionState.selected?.slope?.index
        val nextState = TableState(climbs, available, selected)
        if (lastBindingState == nextState) return
        lastBindingState = nextState
        // Horizontal offset of the previous table is restored after the new one is laid out.
        val oldScrollView = climbTable.getChildAt(1) as? HorizontalScrollView
        val oldHorizontalX = oldScrollView?.scrollX ?: 0
        climbTable.removeAllViews()
        // An empty list hides the table and leaves it without children.
        climbTable.isVisible = climbs.isNotEmpty()
        if (climbs.isEmpty()) return
        val fixed = workoutColumn(activity)
        val scrolling = workoutColumn(activity)
        fixed.addView(createCell(activity.getString(R.string.track_map_slope_category), 48, true),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(32)))
        val headers = listOf(
            R.string.track_map_slope_distance,
            R.string.track_map_slope_grade,
            R.string.track_map_slope_elevation,
            R.string.track_map_slope_duration,
            R.string.track_map_slope_speed,
            R.string.track_map_slope_ability,
            R.string.track_map_slope_heart,
            R.string.track_map_slope_cadence,
            R.string.track_map_slope_power
        )
        // Widths in dp, in header order; each metric row uses the same nine widths.
        val widths = intArrayOf(54, 50, 58, 72, 64, 78, 52, 52, 52)
        scrolling.addView(LinearLayout(activity).apply {
            headers.forEachIndexed { index, text ->
                addView(createCell(activity.getString(text), widths[index], true))
            }
        })
        climbs.forEach { climb ->
            val isCurrent = selected == climb.index
            fixed.addView(FrameLayout(activity).apply {
                background = climbCardBackground(isCurrent)
                isSelected = isCurrent
                isFocusable = true
                setOnClickListener { selectClimb(climb) }
                addView(ImageView(activity).apply {
                    setImageDrawable(if (available) badgeDrawable(climb.category, climb.downhill)
                    else AppCompatResources.getDrawable(activity, R.drawable.ic_track_map_slope_locked))
                }, FrameLayout.LayoutParams(dp(18), dp(18), Gravity.CENTER))
                addDivider()
            }, LinearLayout.LayoutParams(dp(48), dp(40)))
            // Without access every cell is "--"; otherwise distance/1000 with 2 digits,
            // avgGrade*100, elevation gain with 0 digits, and duration/1000.
            val values = if (!available) List(9) { "--" } else listOf(
                numberCopy(climb.distance / 1000, 2),
                numberCopy(climb.avgGrade * 100),
                // 下降段只在显示时加负号。
                (if (climb.downhill) "-" else "") + numberCopy(climb.elevationGain, 0),
                durationCopy(climb.duration / 1000),
                formatValue(climb, climb.avgSpeed, false, true),
                formatValue(climb, climb.vam, true, false),
                formatValue(climb, climb.avgHeartRate, false, false),
                formatValue(climb, climb.avgCadence, false, false),
                formatValue(climb, climb.avgPower, false, false)
            )
            scrolling.addView(LinearLayout(activity).apply {
                background = climbCardBackground(isCurrent)
                isSelected = isCurrent
                isFocusable = true
                setOnClickListener { selectClimb(climb) }
                values.forEachIndexed { index, text -> addView(createCell(text, widths[index])) }
            })
        }
        // The frozen column is 48dp wide and the scroll area takes the remaining width by weight.
        climbTable.addView(fixed, LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.WRAP_CONTENT))
        climbTable.addView(HorizontalScrollView(activity).apply {
            isFillViewport = true
            isHorizontalScrollBarEnabled = false
            addView(scrolling)
            post { scrollTo(oldHorizontalX, 0) }
        }, LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        ))
    }

    /**
     * Adds one summary row for a non-empty list of climbs from one direction; the direction is
     * taken from the first item. The overview row gets the overview label, other rows get a
     * direction toggle only while Insight is on.
     */
    private fun addSummaryRow(
        items: List<WorkoutAnalysisParser.Climb>, isOverviewRow: Boolean
    ) {
        val downhill = items.first().downhill
        val row = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            clipChildren = false; clipToPadding = false
        }
        row.addView(RouteSlopeSummaryView(activity).apply {
            setSlopes(
                items.mapNotNull { climbsById[it.index] }, downhill,
                isOverviewRow, if (isInsightAvailable()) null else R.drawable.ic_track_map_slope_locked, true
            )
        }, LinearLayout.LayoutParams(
            0, dp(20), 1f
        ))
        if (isOverviewRow) {
            (overviewView.parent as? ViewGroup)?.removeView(overviewView)
            tabViews += overviewView
            row.addView(overviewView, LinearLayout.LayoutParams(dp(44), dp(18)).apply { leftMargin = dp(8) })
        } else if (selectionState.insightEnabled) {
            val visible = if (downhill) selectionState.showsDownhill else selectionState.showsUphill
            val colour = if (downhill) 0xFF11AEFE.toInt() else 0xFFFF3131.toInt()
            val toggle = createActionLabel(activity.getString(if (downhill) R.string.track_analysis_down else R.string.track_analysis_up)) {
                toggleDirection(downhill)
            }.apply {
                isSelected = visible
                textSize = 10f
                setTextColor(if (visible) colour else 0xFF666666.toInt())
                background = roundedBackground(
                    if (visible) (0x1A000000 or (colour and 0xFF_FFFF)) else 0xFFE6E6E6.toInt(),
                    12,
                    if (visible) colour else 0
                )
            }
            tabViews += toggle
            row.addView(toggle, LinearLayout.LayoutParams(dp(44), dp(24)).apply { leftMargin = dp(8) })
        }
        row.minimumHeight = dp(24)
        summaryContainer.addView(row, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Only rows after the first get a top margin.
            if (summaryContainer.childCount > 0) topMargin = dp(6)
        })
    }

    private fun toggleDirection(downhill: Boolean) {
        // When selectionState rejects the toggle, nothing else changes.
        if (!selectionState.toggleDirection(downhill)) return
        profileView.clearInspection()
        map.showPoint(null)
        refreshUi()
    }

    /**
     * Applies a user switch change: a stale session only reverts the switch, turning on without
     * access reverts and opens the pro page, and otherwise the flag is stored, persisted and the
     * chart inspection cleared.
     */
    private fun onInsightToggled(checked: Boolean) {
        val applied = isInsightAvailable() && selectionState.insightEnabled
        // Equal values come from refreshUi setting isChecked, so nothing is done.
        if (checked == applied) return
        // 会话已过期时只恢复开关，不打开付费页。
        if (!isSessionCurrent() || (checked && !isInsightAvailable())) {
            insightSwitch.isChecked = applied
            // The pro page opens only for a current session without access.
            if (isSessionCurrent()) openProPage()
            return
        }
        insightEnabled = checked
        selectionState.setInsight(checked)
        prefs.edit().putBoolean("slope_insight", checked).apply()
        profileView.clearInspection()
        map.showPoint(null)
        refreshUi()
    }

    /**
     * Maps the chart readout distance to the nearest point by binary search: for distances [0, 50,
     * 120] and 100, insertion point 2 gives upper 2 and lower 1, and 20 < 50 picks index 2. Ties
     * pick the lower index.
     */
    private fun showPointForSelection(point: RouteSlopeReadout?) {
        // 把图表选中的距离映射到最近的轨迹点。
        val selectedDistances = distances
        val trackPoint = point?.takeIf { selectedDistances?.isNotEmpty() == true }?.let { profilePoint ->
            val values = selectedDistances!!
            val exact = values.binarySearch(profilePoint.distanceMeters)
            // A distance past the end, such as 200, gives insertion point 3, clamped to the last
            // index.
            val upper = if (exact >= 0) exact else (-exact - 1).coerceIn(0, values.lastIndex)
            val lower = (upper - 1).coerceAtLeast(0)
            val nearest = if (abs(values[lower] - profilePoint.distanceMeters) <=
                abs(values[upper] - profilePoint.distanceMeters)
            ) lower else upper
            points[nearest]
        }
        // A null readout or empty distances clear the map point.
        map.showPoint(trackPoint)
    }

    /**
     * Selects a climb from the table: without a current session the index is kept for later,
     * without access the pro page opens, and a climb whose points lack a usable altitude range is
     * ignored.
     */
    private fun selectClimb(climb: WorkoutAnalysisParser.Climb) {
        if (!isSessionCurrent()) {
            pendingSelectionIndex = climb.index // 会话确认前先记住坡段序号。
            return
        }
        if (!isInsightAvailable()) return openProPage()
        val range = pointsForClimb(climb) ?: return
        val valid = range.filter { WorkoutMetric.ALTITUDE.value(it) != null }
        // Needs at least two points with altitude and a rising distance between the first and last
        // of them.
        if (valid.size < 2 || valid.last().distance <= valid.first().distance) return
        val slope = climbsById[climb.index] ?: return
        selectionState.select(InsightSlope(slope, climb.downhill))
        profileView.focusSlope(slope)
        profileView.clearInspection()
        map.showPoint(null)
        // Range points are looked up again for the map; the filtered list was only for validation.
        map.showRange(pointsForClimb(climb))
        sheetContent.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        // Expands to half height so the selection is visible.
        expandSheet()
        refreshUi()
    }

    /**
     * The end index is inclusive, so the subList end is one past it.
     */
    private fun pointsForClimb(climb: WorkoutAnalysisParser.Climb): List<ITrackPoint>? =
        workoutClimbPointRange(points, climb)?.let { (startIndex, endIndex) ->
            points.subList(startIndex, endIndex + 1)
        }

    /**
     * Clears selection and pending index, chart focus and inspection, map range and point, then
     * refits the map.
     */
    private fun resetOverview() {
        selectionState.restore()
        pendingSelectionIndex = -1
        profileView.focusSlope(null)
        profileView.clearInspection()
        map.showRange(null, false)
        map.showPoint(null)
        map.fit()
        refreshUi()
    }

    /**
     * Covered height is root height minus sheet top, clamped to the sheet height: root 2000, top
     * 1400 and height 900 give 600. Before layout restingHeight is used, and a hidden sheet
     * reports 0.
     */
    private fun notifyViewport() {
        if (released || rootView.height <= 0) return
        val viewportHeight = if (sheetContent.isVisible) {
            if (sheetContent.isLaidOut) (rootView.height - sheetContent.top).coerceIn(0, sheetContent.height)
            else restingHeight
        } else 0
        if (lastReportedHeight == viewportHeight && lastReportedPeek == restingHeight) return
        lastReportedHeight = viewportHeight
        lastReportedPeek = restingHeight
        onViewportChanged?.invoke(viewportHeight, restingHeight)
    }

    /**
     * Returns false when already minimized; otherwise sets the flags before requesting the
     * collapsed state and returns true.
     */
    fun collapseIfExpanded() : Boolean {
        if (panelMinimized) {
            return false
        }
        panelMinimized = true
        panelExpanded = false
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        return true
    }

    private fun onHandleTapped() {
        if (panelMinimized) expandSheet() else collapseIfExpanded()
    }

    /**
     * Half expanded, not fully expanded; both flags are cleared and the scroll area returns to the
     * top.
     */
    private fun expandSheet() {
        panelMinimized = false
        panelExpanded = false
        sheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        scrollView.scrollTo(0, 0)
    }

    /**
     * Host is notified first, then the pro page opens in a browser.
     */
    private fun openProPage() {
        onAuxiliaryPresentation?.invoke()
        IntentUtils.gotoWebBrowser(activity, Constants.SLOPE_GO_PRO, "", true, "slope_gopro")
    }

    /**
     * Applies the restored flags; minimized wins over expanded.
     */
    private fun applyInitialSheetState() {
        if (released) return
        sheetBehavior.state = when {
            panelMinimized -> BottomSheetBehavior.STATE_COLLAPSED
            panelExpanded -> BottomSheetBehavior.STATE_EXPANDED
            else -> BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    /**
     * Enlarges each shown, laid-out tab view and restoreView to at least 48dp per axis around its
     * own bounds in sheetContent coordinates: a 20dp square gets 14dp on each side.
     */
    private fun updateTouchTargets() {
        val targets = (tabViews + restoreView)
            .filter { it.isShown && it.width > 0 }
        val delegates = targets.map { target ->
            val bounds = Rect(0, 0, target.width, target.height)
            sheetContent.offsetDescendantRectToMyCoords(target, bounds)
            // An odd shortfall loses one pixel in the halving; targets already 48dp or larger stay
            // unchanged.
            bounds.inset(-(maxOf(dp(48) - bounds.width(), 0) / 2), -(maxOf(dp(48) - bounds.height(), 0) / 2))
            Triple(bounds, TouchDelegate(bounds, target), target)
        }
        // Replaces any previous delegate each time; the empty Rect is unused because the subclass
        // overrides event handling.
        sheetContent.touchDelegate = CompositeTouchDelegate(delegates, Rect(), sheetContent)
    }

    /** 收起时隐藏内容区，并按当前状态调整滚动区高度。 */
    private fun applySheetState() {
        // Collapsed hides content with INVISIBLE rather than GONE, so remeasure still measures it.
        val collapsed = sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
        val contentVisibility = if (collapsed) View.INVISIBLE else View.VISIBLE
        summaryContainer.visibility = contentVisibility
        scrollView.visibility = contentVisibility
        footer.visibility = contentVisibility
        val description = activity.getString(
            if (collapsed) R.string.track_analysis_expand else R.string.track_analysis_collapse
        )
        if (handle.contentDescription != description) handle.contentDescription = description
        if (header.contentDescription != description) header.contentDescription = description
        val state = sheetBehavior.state
        // Scroll height is the target sheet height minus non-scroll content: half state with
        // expandedHeight 600 and contentHeight 250 gives 350; expanded uses root height minus
        // expandedOffset.
        val scrollHeight = ((when (state) {
            BottomSheetBehavior.STATE_COLLAPSED -> 0
            BottomSheetBehavior.STATE_HALF_EXPANDED -> expandedHeight
            else -> rootView.height - sheetBehavior.expandedOffset
        }) - contentHeight).coerceAtLeast(0)
        val params = scrollView.layoutParams as LinearLayout.LayoutParams
        // Only writes params when they differ, to avoid extra layout passes.
        if (params.height != scrollHeight || params.weight != 0f) {
            params.height = scrollHeight
            params.weight = 0f
            scrollView.layoutParams = params
        }
        // The peek height is reported while minimized, otherwise the half-expanded height.
        restingHeight = if (panelMinimized) sheetBehavior.peekHeight else expandedHeight
    }

    /**
     * Measures the non-scroll children and derives sheet height, half-expanded height, peek and
     * behavior offsets from content size and screen size, then reapplies sheet state and reports
     * the viewport.
     */
    private fun remeasure() {
        if (released || rootView.height <= 0) return
        if (!sheetContent.isVisible) {
            restingHeight = 0
            notifyViewport()
            return
        }
        // Space below the top inset.
        val viewportHeight = (rootView.height - topInset).coerceAtLeast(0)
        val rowCount = climbs.count { selectionState.includes(it.downhill) }
        // Each child is measured at full width with unconstrained height to find its natural
        // height.
        val fixedWidth = View.MeasureSpec.makeMeasureSpec(maxOf(sheetContent.width, rootView.width), View.MeasureSpec.EXACTLY)
        val fixedHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var nonscroll = 0
        for (index in 0 until sheetContent.childCount) {
            val child = sheetContent.getChildAt(index)
            if (child === scrollView || child.visibility == View.GONE) continue
            val params = child.layoutParams as LinearLayout.LayoutParams
            child.measure(
                ViewGroup.getChildMeasureSpec(
                    fixedWidth, sheetContent.paddingLeft + sheetContent.paddingRight +
                        params.leftMargin + params.rightMargin, params.width
                ),
                ViewGroup.getChildMeasureSpec(fixedHeight, 0, params.height)
            )
            nonscroll += child.measuredHeight + params.topMargin + params.bottomMargin
        }
        contentHeight = nonscroll
        val chartParams = chartContainer.layoutParams as LinearLayout.LayoutParams
        // Chrome adds the fixed chart block, the slope status view and, when rows exist, the 32dp
        // table header.
        var chrome = nonscroll + (chartParams.height + chartParams.topMargin + chartParams.bottomMargin)
        if (slopeRetryView.isVisible) {
            slopeRetryView.measure(fixedWidth, fixedHeight)
            chrome += slopeRetryView.measuredHeight
        }
        if (rowCount > 0) chrome += dp(32)
        val headerParams = header.layoutParams as LinearLayout.LayoutParams
        val headerHeight = handle.measuredHeight + headerParams.topMargin +
            header.measuredHeight + headerParams.bottomMargin
        // Half-expanded target shows up to two table rows: chrome 320 and five rows gives 400 at
        // density 1.
        val desired = minOf(rowCount, 2) * dp(40) + chrome
        // At density 1 with root 1000 and no inset: min(800, min(936, max(872, 400))) gives 800;
        // headerHeight is the floor.
        val maxHeight = minOf(
            (rootView.height * 0.8f).toInt(),
            minOf(viewportHeight - dp(64), maxOf(viewportHeight - dp(128), desired))
        ).coerceAtLeast(headerHeight)
        // Full content height capped at maxHeight: 320 + 5*40 = 520 in the example.
        val visibleHeight = (chrome + rowCount * dp(40)).coerceAtMost(maxHeight)
        expandedHeight = desired.coerceAtMost(visibleHeight)
        val params = sheetContent.layoutParams as CoordinatorLayout.LayoutParams
        if (params.height != visibleHeight || params.topMargin != 0) {
            params.height = visibleHeight
            params.topMargin = 0
            sheetContent.layoutParams = params
        }
        // Peek shows at least 48dp or the handle plus header, plus the bottom inset, never above
        // the sheet height.
        val peek = (maxOf(dp(48), headerHeight) + bottomInset).coerceAtMost(visibleHeight)
        val nextExpandedOffset = rootView.height - visibleHeight
        // The ratio must lie strictly between 0 and 1: expandedHeight 400 over root 1000 gives
        // 0.4.
        val nextHalfRatio = (expandedHeight.toFloat() / rootView.height).coerceIn(0.01f, 0.99f)
        val stateChanged = sheetBehavior.expandedOffset != nextExpandedOffset ||
            sheetBehavior.halfExpandedRatio != nextHalfRatio
        sheetBehavior.expandedOffset = nextExpandedOffset
        sheetBehavior.halfExpandedRatio = nextHalfRatio
        // Layout is requested only when an offset or the ratio changed, so this layout-driven path
        // does not keep triggering itself.
        if (stateChanged) sheetContent.requestLayout()
        if (sheetBehavior.peekHeight != peek) sheetBehavior.peekHeight = peek
        applySheetState()
        notifyViewport()
    }

    private fun updateRestoreHeight() {
        // The footer covers the bottom inset plus 56dp while the unlock button shows, enough for
        // its 36dp height and 8dp top margin.
        val height = bottomInset + if (unlockView.isVisible) dp(56) else 0
        if (footer.layoutParams.height != height) {
            footer.layoutParams = footer.layoutParams.apply { this.height = height }
        }
    }

    /**
     * Runs only once the session is current, points, profile and slopes are loaded and no error is
     * pending; the index is consumed even if no climb has it.
     */
    private fun applyPendingSelection() {
        if (!isSessionCurrent() || pointsPending || profileLoading ||
            retryAction != null || slopesPending || slopeFailed || pendingSelectionIndex < 0) return
        val selected = climbs.firstOrNull { it.index == pendingSelectionIndex }
        pendingSelectionIndex = -1
        selected?.let(::selectClimb)
    }

    private fun isInsightAvailable() = isSessionCurrent() && hasPro

    private fun isSessionCurrent() =
        cachedUserId == App.getContext().userId_2 &&
            cachedSigninVersion == App.getContext().signinStateVersion

    /**
     * Selected rows get the accent colour at alpha 31, others white.
     */
    private fun climbCardBackground(selected: Boolean) =
        roundedBackground(if (selected) ColorUtils.setAlphaComponent(activity.getWorkoutAccent(), 31) else Color.WHITE, 0)

    /**
     * Null, non-finite or non-positive values show "--". For the percent flag the value is
     * truncated after multiplying by 3.6: 4.1234 gives floor(1484.424)/100 = 14.84, shown with 2
     * digits.
     */
    private fun formatValue(climb: WorkoutAnalysisParser.Climb, value: Double?, signed: Boolean, percent: Boolean): String {
        val raw = value?.takeIf { it.isFinite() && it > 0 } ?: return "--"
        val prefix = if (signed && climb.downhill) "-" else ""
        val number = if (percent) {
            (floor(raw * 360) / 100)
        } else raw
        return prefix + numberCopy(number, if (percent) 2 else 0)
    }

    private fun createText(text: String, size: Float, color: Int = 0xFF232323.toInt()): TextView =
        activity.workoutText(text, size, color)

    private fun createActionLabel(text: String, action: () -> Unit): TextView =
        createText(text, 13f).apply {
            gravity = Gravity.CENTER
            isFocusable = true
            background = RippleDrawable(
                ColorStateList.valueOf(0x14000000), roundedBackground(Color.WHITE, 8), null
            )
            setOnClickListener { action() }
        }

    /**
     * Labels of 10sp or smaller get the lighter grey; tabular figures keep digits aligned across
     * rows.
     */
    private fun createTableLabel(text: String, size: Float): TextView =
        createText(text, size, if (size <= 10f) 0xFF999999.toInt() else 0xFF555555.toInt()).apply {
            gravity = Gravity.CENTER
            fontFeatureSettings = "tnum"
            maxLines = 2
        }

    /**
     * Header cells are 32dp tall and auto-size from 7 to 10sp, value cells 40dp tall and 11 to
     * 16sp, each with a bottom divider.
     */
    private fun createCell(text: String, width: Int, header: Boolean = false): FrameLayout {
        val cell = FrameLayout(activity)
        cell.layoutParams = LinearLayout.LayoutParams(dp(width), dp(if (header) 32 else 40), 1f)
        val label = if (header) createTableLabel(text, 10f) else activity.workoutNumber(text, 16f)
        label.gravity = Gravity.CENTER
        label.maxLines = 1
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            label, if (header) 7 else 11, if (header) 10 else 16, 1, TypedValue.COMPLEX_UNIT_SP
        )
        cell.addView(label, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
        ))
        cell.addDivider()
        return cell
    }

    /**
     * Half-dp bottom divider, never thinner than 1px.
     */
    private fun FrameLayout.addDivider() {
        val divider = View(activity)
        divider.setBackgroundColor(0xFFE6E6E6.toInt())
        addView(divider, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (density() * 0.5f).toInt().coerceAtLeast(1), Gravity.BOTTOM
        ))
    }

    /**
     * The stroke is 1dp, at least 1px, and only added when a stroke colour is given.
     */
    private fun roundedBackground(color: Int, radius: Int, stroke: Int? = null) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = dp(radius).toFloat()
        if (stroke != null) setStroke(dp(1).coerceAtLeast(1), stroke)
    }

    private fun badgeDrawable(category: String, downhill: Boolean): Drawable? =
        AppCompatResources.getDrawable(activity, badge(category, downhill, true))

    private fun density() = activity.resources.displayMetrics.density

    private fun dp(value: Int) = activity.workoutDp(value)

    /** 把触摸事件交给第一个接受它的扩大热区。 */
    private class CompositeTouchDelegate(
        private val targets: List<Triple<Rect, TouchDelegate, View>>,
        bounds: Rect,
        host: View
    ) : TouchDelegate(bounds, host) {
        // Each delegate is tried in list order and delegates after the first one that handles the
        // event do not see it.
        override fun onTouchEvent(event: MotionEvent): Boolean =
            targets.any { it.second.onTouchEvent(event) }
    }

    private data class TableState(
        val climbs: List<WorkoutAnalysisParser.Climb>,
        val access: Boolean,
        val selected: Int?
    )


    private val loadSlopes: (String) -> List<WorkoutAnalysisParser.Climb> =
        WorkoutAnalysisParser::climbs

    private suspend fun CoroutineScope.queryPro(): Boolean = App.getContext().isPro

    /**
     * Pairs loaded points with the distance axis built from their raw distance values.
     */
    private suspend fun loadPointsLoaded(workout: IWorkout): Pair<List<ITrackPoint>, DoubleArray> {
        val points = loadWorkoutChartPoints(workout)
        val ds = points.map { it.distance }.toDoubleArray()
        return points to TrackAxes.distanceAxis(ds)
    }

    /**
     * Keeps points with an altitude, pairing each with a chart point at the matching distance,
     * builds chart climbs with downhill grades negated and start/end distances from the point
     * ranges, computes grade bars and picks plot indices from the altitudes. ensureActive stops
     * work once the job is cancelled.
     */
    private suspend fun CoroutineScope.prepareProfile(
        ds: DoubleArray?, points: List<ITrackPoint>, climbs: List<WorkoutAnalysisParser.Climb>
    ): Triple<List<Point>, Map<Int, ClimbX>, List<RouteGradeColoring.RouteBar>> {
        // Null distances give an empty profile, which leaves hasGradeBars false.
        val indexed = ds?.let { ds ->
            points.mapIndexedNotNull { index, point ->
                ensureActive()
                WorkoutMetric.ALTITUDE.value(point)
                    ?.let { altitude -> point to Point(altitude = altitude.toDouble(), distance = ds[index]) }
            }
        }.orEmpty()
        val profilePoints = indexed.map { it.second }
        val climbsByIndex = mutableMapOf<Int, ClimbX>()
        climbs.forEach { climb ->
            ensureActive()
            val distRange = workoutClimbDistanceRange(points, climb)
            climbsByIndex[climb.index] = ClimbX(
                avg_grade = climb.avgGrade * if (climb.downhill) -1.0 else 1.0,
                category = climb.category,
                distance = climb.distance,
                elevation_gain = climb.elevationGain,
                end_dis = distRange?.get(1),
                index = climb.index,
                start_dis = distRange?.get(0)
            )
        }
        val bars = RouteGradeColoring.bars(
            distances = profilePoints.mapNotNull { it.distance },
            altitudes = profilePoints.mapNotNull { it.altitude },
            explicitGrades = indexed.map { it.first.grade }
        )
        // Every chart point here was built from a non-null altitude.
        val indices = ChartScales.plotIndices(profilePoints.map { it.altitude!! }.toDoubleArray(), 1600)
        return Triple(indices.map { profilePoints[it] }, climbsByIndex, bars)
    }

    /** Hands a touch sequence to the target whose rect holds the down event, the nearest center winning. */
    class ExpandedTouchDelegate(
        private val targets: List<Triple<Rect, TouchDelegate, View>>,
        rect: Rect,
        view: LinearLayout
    ) : TouchDelegate(rect, view) {
        private var activeDelegate: TouchDelegate? = null
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // On each down event the delegate whose rect contains the touch and whose centre is
            // nearest is chosen.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                activeDelegate = targets
                    .filter { it.first.contains(event.x.toInt(), event.y.toInt()) }
                    .minByOrNull { (rect, _, _) ->
                        val dx = event.x - rect.exactCenterX()
                        val dy = event.y - rect.exactCenterY()
                        dx * dx + dy * dy
                    }?.second
            }
            // Later events of the gesture go only to that delegate; none means unhandled.
            val handled = activeDelegate?.onTouchEvent(event) ?: false
            if (
                event.actionMasked == MotionEvent.ACTION_UP ||
                event.actionMasked == MotionEvent.ACTION_CANCEL
            ) {
                // Up or cancel ends the gesture so the next down chooses again.
                activeDelegate = null
            }
            return handled
        }
    }
}
