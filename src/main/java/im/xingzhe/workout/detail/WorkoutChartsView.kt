/*
 * bindWorkout starts the main load. On the IO dispatcher it builds the chart data and point range
 * with bindWorkoutResult, reads the training profile and, for a whole power-meter workout, reads
 * the FIT file's balance samples. Back on the main thread it stores the results, renders, and
 * starts refreshStatistics, which in turn starts refreshBalance; it then binds pace and, if set,
 * queries the estimate. render rebuilds the whole column from fields on every call, so each state
 * change ends in a render. Each async step also checks its own version counter, so a newer run of
 * the same step wins.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.WorkoutExtraInfo

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A workout's chart stack (WorkoutChartActivity shows it full-screen): the metric chart over
 * distance or time, each metric's zones and distribution, pedal balance, training stress,
 * kilometre pace, and estimated power for a workout without a power meter. With a segment window
 * only the segment's stretch is charted. Every load captures the generation and the sign-in
 * session and drops its result once the view was rebound, released or the account changed.
 */
class WorkoutChartsView(context: Context) : NestedScrollView(context) {
    /** Where the charted points start, and the points with a time, in time order. */
    class PointRangeSource(val start: Long, val points: List<ITrackPoint>)

    /**
     * Main.immediate delivers results on the main thread without re-posting when already there;
     * SupervisorJob keeps one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val content = context.workoutColumn()
    private val paceSection = context.workoutColumn()
    private var workout: IWorkout? = null
    /**
     * The user id and sign-in version captured at bind; currentSession compares them with the
     * app's current values.
     */
    private var sessionUser = 0L
    private var sessionVersion = 0L
    private var allowExpansion = true
    private var expandedLabel = R.string.track_detail_speed_altitude
    private var queryEstimatedPowerOnBind = false
    private var elapsedMode = false
    private var balanceFilter = 0
    private var summaryMaximumAltitude: Double? = null
    private var window: LongRange? = null
    /**
     * Both speeds stay null until setSegmentSpeed is called.
     */
    private var speed = SegmentReportedSpeed()
    internal var segmentStream: SegmentMatchStream? = null
    private var segmentSummary: IWorkout? = null
    private var closeAction: () -> Unit = {}
    private var contentChanged: () -> Unit = {}
    private var loadJob: Job? = null

    /**
     * Bumped by each bind and by release; a coroutine that captured an older value drops its
     * result.
     */
    internal var generation = 0L
    internal var released = false
    internal var profile: Cycling? = null
    internal var points: List<ITrackPoint> = emptyList()
    internal var chartData: WorkoutChartData? = null
    internal var pointRangeSource: PointRangeSource? = null
    internal var statistics: WorkoutChartStatistics? = null
    /**
     * Within a single binding, statisticsVersion, balanceVersion and estimateVersion let a newer
     * run of the same step supersede an older one.
     */
    internal var statisticsVersion = 0
    internal var estimatedPower: EstimatedPower? = null
    internal var estimateState: WorkoutEstimateState? = null
    internal var estimateVersion = 0L
    internal var estimateJob: Job? = null
    internal var loading = false
    internal var membership = false
    internal var onEstimatedPowerReady: ((IWorkout, WorkoutEstimatedPowerSummary) -> Unit)? = null
    internal var balanceVersion = 0
    internal var balanceSamples: List<WorkoutBalanceSample> = emptyList()
    internal var localBalanceSamples: List<WorkoutBalanceSample> = emptyList()
    internal var remoteBalanceSamples: List<WorkoutBalanceSample> = emptyList()
    internal var balanceSummary: Double? = null
    internal var preparedBalance: WorkoutBalanceData? = null
    internal var recordedPace: WorkoutPaceSplits? = null
    internal var recordedPaceReady = false
    internal var localPace: WorkoutPaceSplits? = null
    internal var localPaceJob: Job? = null

    /** The stretch of the workout the charts cover (a matched segment), or null for all of it. */
    val segmentWindow: LongRange? get() = window
    internal val segmentSpeed: SegmentReportedSpeed get() = speed
    val hasContent: Boolean get() = chartData != null

    /**
     * Only content is a direct child; paceSection is re-added as the last child of content on
     * every render.
     */
    init {
        addView(content)
    }

    fun setAllowExpansion(allow: Boolean) {
        allowExpansion = allow
    }

    fun setSegmentWindow(range: LongRange) {
        window = range
    }

    fun setSegmentSpeed(reported: SegmentReportedSpeed) {
        speed = reported
    }

    fun setSegmentStream(stream: SegmentMatchStream) {
        segmentStream = stream
    }

    fun setExpandedLabel(label: Int) {
        expandedLabel = label
    }

    fun setQueryEstimatedPowerOnBind(query: Boolean) {
        queryEstimatedPowerOnBind = query
    }

    fun setOnClose(action: () -> Unit) {
        closeAction = action
    }

    fun setOnContentChanged(action: () -> Unit) {
        contentChanged = action
    }

    fun saveChartState(state: Bundle) {
        state.putBoolean(STATE_ELAPSED, elapsedMode)
        state.putInt(STATE_BALANCE_FILTER, balanceFilter)
    }

    fun restoreChartState(state: Bundle?) {
        // A null bundle or a missing key keeps the current value.
        elapsedMode = state?.getBoolean(STATE_ELAPSED, elapsedMode) ?: elapsedMode
        balanceFilter = state?.getInt(STATE_BALANCE_FILTER, balanceFilter) ?: balanceFilter
    }

    fun bindSummaryMaximumAltitude(altitude: Double?) {
        summaryMaximumAltitude = altitude
        render()
    }

    /** Membership may have changed on another screen: the member-only parts follow it. */
    fun refreshPresentation() {
        val member = App.getContext().isPro
        // Nothing is rebuilt when membership is unchanged.
        if (member == membership) return
        membership = member
        render()
    }

    fun bindWorkout(workout: IWorkout, payload: PacePayload? = null, estimate: EstimatedPower? = null) {
        // Cancels every job and clears derived data first, so nothing from the previous workout is
        // drawn or delivered.
        cancelLoads()
        // current is this bind's generation; every check after a suspension compares it against
        // generation.
        val current = ++generation
        this.workout = workout
        sessionUser = App.getContext().userId_2
        sessionVersion = App.getContext().signinStateVersion
        membership = App.getContext().isPro
        estimatedPower = estimate
        // The right pedal balance percent from the pace payload; it is null without a payload.
        balanceSummary = payload?.supplement()?.rightPedalBalancePercent
        recordedPace = null
        recordedPaceReady = false
        localPace = null
        loading = true
        // The first render shows the loading text while the data loads.
        render()
        // Captured once and used to decide on the FIT balance read and on keeping the segment
        // summary.
        val range = window
        loadJob = scope.launch {
            try {
                // The chart data, its point range and, for a segment, its own summary and balance.
                val result = withContext(Dispatchers.IO) { bindWorkoutResult(this@WorkoutChartsView, workout, estimate) }
                val cycling = withContext(Dispatchers.IO) { loadTrainingProfile(workout, null) }
                // A whole own workout recorded with a power meter reads its pedal balance from its FIT file.
                val fitPath = (workout as? Workout)?.fitPath
                    ?.takeIf { range == null && workout.powerSource > 0 && workout.powerSource != Workout.POWER_SOURCE_EST && File(it).isFile }
                // A failed FIT read only leaves the local samples empty; cancellation is rethrown
                // so the coroutine still stops.
                val local = fitPath?.let { path ->
                    try {
                        withContext(Dispatchers.IO) { loadBalanceSamples(path) }
                    } catch (cancelled: CancellationException) {
                        throw cancelled
                    } catch (_: Exception) {
                        null
                    }
                }.orEmpty()
                // Drops everything if another bind, a release or a sign-in change happened during
                // the IO work.
                if (current != generation || released || !currentSession()) return@launch
                profile = cycling
                if (result != null) {
                    chartData = result.first
                    points = result.first.points
                    pointRangeSource = result.second.second
                    // Kept only when a window is set; for a whole workout it stays null, and
                    // summary falls back to the workout.
                    segmentSummary = result.third.first.takeIf { range != null }
                    remoteBalanceSamples = result.third.second
                } else {
                    // Null means a segment with fewer than two points. chartData stays null, since
                    // cancelLoads cleared it, so render shows only the header and the pace
                    // section.
                    points = emptyList()
                    pointRangeSource = null
                    remoteBalanceSamples = emptyList()
                }
                localBalanceSamples = local
                loading = false
                render()
                // Statistics need the new points and profile, so they start only after those are
                // stored.
                refreshStatistics()
                if (payload != null) {
                    bindPaceLaps(current, workout, payload, payload.supplement().laps.orEmpty())
                } else {
                    // Without a payload there is no recorded pace, so the pace is worked out from
                    // the points instead.
                    recordedPaceReady = true
                    loadLocalPaceIfNeeded()
                }
                // An estimate passed in at bind is not queried again.
                if (queryEstimatedPowerOnBind && estimate == null) startEstimatedPower(workout, false)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (_: Exception) {
                // After a failure, the loading text gives way to an empty chart area, because
                // chartData stays null.
                if (current == generation && !released) {
                    loading = false
                    render()
                }
            }
        }
    }

    /**
     * After this, jobs launched on the cancelled scope never run their body.
     */
    fun release() {
        released = true
        // Bumping both counters also stops a result that is already past its last suspension point
        // from being applied.
        generation++
        estimateVersion++
        scope.cancel()
    }

    /**
     * Signing out, or signing in as another user, changes one of these values and makes every
     * running load stale.
     */
    internal fun currentSession(): Boolean =
        sessionUser == App.getContext().userId_2 && sessionVersion == App.getContext().signinStateVersion

    /** The run of an estimate is current while neither the binding nor the estimate was replaced. */
    internal fun current(access: Long, guard: Long): Boolean =
        !released && access == generation && guard == estimateVersion && currentSession()

    /** Estimated power is for members. */
    internal fun hasAccess(access: Long, guard: Long): Boolean = current(access, guard) && membership

    internal suspend fun requestEstimatedPower(requestId: String) = startEstimatedPowerRequest(requestId)

    internal suspend fun fetchEstimatedPower(workoutKey: Long): WorkoutEstimateResult = fetchEstimatedPowerResult(workoutKey)

    internal suspend fun summarizeEstimatedLoad(workoutKey: Long): WorkoutEstimatedPowerSummary? =
        fetchEstimatedPowerSummary(workoutKey)

    /** Queries the server's estimate of this workout's power; promptFirst asks it to work one out first. */
    private fun startEstimatedPower(workout: IWorkout, promptFirst: Boolean) {
        estimateJob?.cancel()
        // guard identifies this estimate run; a later start or cancelLoads bumps estimateVersion
        // and makes the run stale.
        val guard = ++estimateVersion
        // Only an uploaded workout has an estimate on the server.
        if (workout.serverId <= 0L) {
            estimateState = WorkoutEstimateState.UNSUPPORTED
            render()
            return
        }
        // promptFirst shows the waiting text at once; a plain query shows nothing until the run
        // reports back.
        estimateState = if (promptFirst) WorkoutEstimateState.WAITING else null
        render()
        val access = generation
        estimateJob = scope.launch {
            // The server id is passed both as the request id string and as the workout key.
            runEstimatedPower(workout, access, guard, promptFirst, workout.serverId.toString(), workout.serverId)
        }
    }

    internal fun refreshStatistics() {
        val workout = workout ?: return
        val version = ++statisticsVersion
        val current = generation
        // A loaded estimate's samples and summary are passed to the statistics along with the
        // recorded data.
        val estimate = estimatedPower?.let { WorkoutPublishedEstimate(it.samples, it.summary) }
        // Profile and points are snapshotted on the main thread before the work moves to the
        // Default dispatcher.
        val cycling = profile
        val source = points
        scope.launch {
            try {
                val result = withContext(Dispatchers.Default) {
                    refreshStatisticsResult(workout, cycling, source, estimate, this@WorkoutChartsView)
                }
                // A newer refresh, a rebind, a release or a sign-in change each discard the
                // result.
                if (version != statisticsVersion || current != generation || released || !currentSession()) return@launch
                statistics = result.first
                // Replaces the summary stored by bindWorkout with the one this refresh returns.
                segmentSummary = result.second
                render()
                // Balance is bucketed by the power zones just computed, so it always follows the
                // statistics.
                refreshBalance()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (_: Exception) {
                // The charts stay without their statistics.
            }
        }
    }

    /** Pedal balance by power zone, from the segment stream's samples or the recorded ones. */
    private fun refreshBalance() {
        val version = ++balanceVersion
        // Samples from the segment stream win; the FIT file's samples are used only when there are
        // none.
        balanceSamples = remoteBalanceSamples.ifEmpty { localBalanceSamples }
        val samples = balanceSamples
        val buckets = statistics?.zones?.get(WorkoutMetric.POWER).orEmpty()
        // With no samples, the prepared balance is cleared and no job starts.
        if (samples.isEmpty()) {
            preparedBalance = null
            return
        }
        scope.launch {
            val data = withContext(Dispatchers.Default) { refreshBalanceResult(samples, buckets) }
            // A rebind bumps balanceVersion in cancelLoads, so the version check also covers a
            // changed generation.
            if (version != balanceVersion || released) return@launch
            preparedBalance = data
            render()
        }
    }

    /** The pace worked out from the points, only while the recorded pace is missing. */
    internal fun loadLocalPaceIfNeeded() {
        val workout = workout ?: return
        // Skipped when either pace exists or a job is running, and when fewer than two points
        // leave nothing to split.
        if (recordedPace != null || localPace != null || localPaceJob?.isActive == true || points.size < 2) return
        if (!supportsWorkoutPaceSplits(workout.sport)) return
        val current = generation
        val source = points
        localPaceJob = scope.launch { loadLocalPace(this@WorkoutChartsView, current, source) }
    }

    internal fun updatePaceCard() {
        // Recorded pace wins over the locally worked-out pace; with neither, the section stays
        // empty.
        paceSection.removeAllViews()
        (recordedPace ?: localPace)?.let { model ->
            paceSection.addView(context.workoutPaceSplitsCard(model) { card, _, _, rows -> rows.forEach { card.addView(it) } })
        }
        // Tells the owner the content changed even though only this section was rebuilt.
        contentChanged()
    }

    internal fun render() {
        // Rebuilds from scratch on every call, so any field change shows up on the next render.
        content.removeAllViews()
        content.addView(header())
        val workout = workout
        if (workout != null && loading) {
            content.addView(context.workoutText(context.getString(R.string.track_detail_loading_charts), 14f))
        }
        val data = chartData
        // Charts need a finished load with data; after a failure or a too-short segment, only the
        // header and the pace section remain.
        if (workout != null && !loading && data != null) {
            content.addView(summary(workout))
            val stats = statistics
            content.addView(WorkoutMetricChartView(context).apply {
                bind(
                    data,
                    WorkoutMetric.values().toList(),
                    elapsedMode,
                    sportType = workout.sport,
                    zones = stats?.zones?.get(WorkoutMetric.SPEED).orEmpty(),
                )
            }, LinearLayout.LayoutParams(-1, context.workoutDp(260)))
            estimateView(workout)?.let { content.addView(it) }
            if (stats != null) {
                for (metric in listOf(WorkoutMetric.HEART, WorkoutMetric.POWER, WorkoutMetric.SPEED, WorkoutMetric.CADENCE)) {
                    // Power zones and the power histogram are marked as estimated whenever an
                    // estimate is loaded.
                    val estimated = metric == WorkoutMetric.POWER && estimatedPower != null
                    val zones = stats.zones[metric].orEmpty()
                    // Power zones use the seconds that have power data; the other metrics use the
                    // total time.
                    val seconds = if (metric == WorkoutMetric.POWER) stats.powerSeconds else stats.totalSeconds
                    context.chartZones(workout, metric, zones, seconds, stats.ftp, stats.heartBasis, estimated)?.let { content.addView(it) }
                    context.chartHistogram(workout, metric, stats.histograms[metric].orEmpty(), zones, estimated)?.let { content.addView(it) }
                }
                context.chartTrainingStress(workout)?.let { content.addView(it) }
            }
            // The filter chosen in the card goes into balanceFilter, so it survives renders and is
            // saved by saveChartState.
            preparedBalance?.let { balance ->
                context.chartBalance(balance, balanceSummary, balanceFilter) { balanceFilter = it }?.let { content.addView(it) }
            }
        }
        content.addView(paceSection)
        contentChanged()
    }

    /** The chart title and axis switch; the full-screen form adds its close button. */
    private fun header(): View {
        val title = context.workoutText(context.getString(expandedLabel), 18f, bold = true)
        val controls = WorkoutChartControlsLayout(context).apply {
            addView(context.workoutAxisSwitch(elapsedMode) { byTime ->
                elapsedMode = byTime
                render()
            })
            // The close button appears only in the non-expandable full-screen form, and only once
            // there is chart data.
            if (!allowExpansion && hasContent) {
                addView(context.workoutIcon(R.drawable.ic_quick_nav_close, context.getString(R.string.track_detail_close)) { closeAction() })
            }
        }
        return WorkoutChartHeaderLayout(context, title, controls)
    }

    /** Distance and time of what is charted (the segment's own when a window is set). */
    private fun summary(workout: IWorkout): View = context.workoutCard().apply {
        val shown = segmentSummary ?: workout
        // Distance is in metres and is divided by 1000 for the km row; for example, 12345 becomes
        // 12.345 before it is formatted.
        workoutRow(context.getString(R.string.track_detail_distance), "${numberCopy(shown.distance / 1000, 2)} km")
        workoutRow(context.getString(R.string.workout_chart_time), durationCopy(shown.duration))
        summaryMaximumAltitude?.let {
            workoutRow(context.getString(R.string.workout_chart_axis_altitude), "${numberCopy(it, 0)} m")
        }
    }

    private fun estimateView(workout: IWorkout): View? {
        // No state means no estimate row, which is the case after every bind until an estimate run
        // reports.
        val state = estimateState ?: return null
        val text = context.getString(
            when (state) {
                WorkoutEstimateState.READY_TO_GENERATE -> R.string.workout_estimate_generate
                WorkoutEstimateState.WAITING -> R.string.workout_estimate_waiting
                WorkoutEstimateState.UNSUPPORTED -> R.string.workout_estimate_unsupported
                WorkoutEstimateState.FAILED -> R.string.workout_estimate_failed
                WorkoutEstimateState.OTHER_UNAVAILABLE -> R.string.workout_estimate_unavailable
            }
        )
        // The rider may ask the server to work out an estimate for an own workout.
        return if (workout is Workout && (state == WorkoutEstimateState.READY_TO_GENERATE || state == WorkoutEstimateState.FAILED)) {
            // Tapping starts a new run that asks the server to work out an estimate first.
            context.workoutAction(text) { startEstimatedPower(workout, true) }
        } else {
            context.workoutText(text, 14f)
        }
    }

    private fun cancelLoads() {
        loadJob?.cancel()
        localPaceJob?.cancel()
        localPaceJob = null
        estimateJob?.cancel()
        // Bumped even when no job is running, so a result already past its cancellation point is
        // ignored.
        estimateVersion++
        chartData = null
        statistics = null
        segmentSummary = null
        balanceVersion++
        preparedBalance = null
        estimateState = null
    }

    /**
     * The bundle keys written by saveChartState and read by restoreChartState.
     */
    private companion object {
        const val STATE_ELAPSED = "chart_elapsed"
        const val STATE_BALANCE_FILTER = "chart_balance_filter"
    }
}

/**
 * Returns null only when a selected segment has fewer than two points; otherwise charts either the
 * window or the whole workout.
 */
internal suspend fun CoroutineScope.bindWorkoutResult(
    view: WorkoutChartsView,
    workout: IWorkout,
    estimate: EstimatedPower?
): Triple<
    WorkoutChartData,
    Pair<WorkoutExtraInfo?, WorkoutChartsView.PointRangeSource>,
    Pair<IWorkout, List<WorkoutBalanceSample>>
>? {
    // The caller runs this off the main thread, with the window and stream as the view holds them
    // at that moment.
    val window = view.segmentWindow
    val stream = view.segmentStream
    val rawPoints = if (window != null) {
        // A set window requires a stream; a missing one throws IllegalArgumentException.
        requireNotNull(stream)
        val segmentPoints = stream.points(window)
        // With fewer than two points there is nothing to chart; the caller then renders no charts.
        if (segmentPoints.size < 2) return null
        workoutSegmentPoints(segmentPoints, window)
    } else {
        loadWorkoutChartPoints(workout)
    }
    val chartWorkout = if (view.segmentWindow == null) {
        workout
    } else {
        // With a window, a summary built from the segment points and the reported speed replaces
        // the workout, both for charting and for the distance and time rows.
        workoutSegmentSummary(workout, rawPoints, reported = view.segmentSpeed)
    }
    // A given estimate's samples are laid over the chart data; without one, the data is used as
    // is.
    val chartData = prepareWorkoutChartData(chartWorkout, rawPoints).let { data ->
        estimate?.let { applyWorkoutEstimatedPower(data, it.samples) } ?: data
    }
    // Extra info is fetched only for a whole workout with points; any failure yields null.
    val segmentTitleInfo = if (view.segmentWindow == null && rawPoints.isNotEmpty()) {
        runCatching { workout.getWorkoutExtraInfo() }.getOrNull()
    } else {
        null
    }
    // 只保留带有效时间的点，按时间排序；起始时间优先取运动记录，其次取最早的点
    val sortedPoints = rawPoints.filter { it.time > 0L }.sortedBy { it.time }
    // For example, a workout start of 0 with points timed 500 and 300 takes 300; with no timed
    // points, the start is 0.
    val startTime = workout.startTime.takeIf { it > 0L }
        ?: sortedPoints.firstOrNull()?.time
        ?: 0L
    val pointRangeSource = WorkoutChartsView.PointRangeSource(startTime, sortedPoints)
    // Balance points are read only for segments whose workout powerSource is positive and not 2.
    val segmentBalances = if (
        window != null &&
        workout.powerSource > 0 &&
        workout.powerSource != Workout.POWER_SOURCE_EST
    ) {
        // The result is also empty when the stream is null.
        stream?.balance(window) ?: emptyList()
    } else {
        emptyList()
    }
    return Triple(
        chartData,
        segmentTitleInfo to pointRangeSource,
        chartWorkout to segmentBalances
    )
}
