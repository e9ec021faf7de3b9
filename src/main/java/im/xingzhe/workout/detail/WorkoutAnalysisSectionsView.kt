/*
 * Shows up to four stacked analysis sections for one workout: a heat warning, a speed duration
 * curve, a power duration curve and a slope distribution. A bind first fixes the signed-in session
 * and membership, then builds a key from the workout's fields and starts server requests for
 * curves and reasons plus a local coroutine over the track points. Each async result is applied
 * only if its captured generation still matches, so a rebind or release makes older results inert.
 * The nested curve view draws a monotone line on a fifth-root time axis and reports the touched
 * window upward through onRangeSelected.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import im.xingzhe.model.workoutnew.AiAsteroidAnalysisHelper
import im.xingzhe.lordevio.detail.view.RouteSlopeDistributionView
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.Enums

import java.util.concurrent.CancellationException

import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 运动分析的四段区域。服务端曲线、结论和本地分析分别加载，单段失败不影响其他段。 */
class WorkoutAnalysisSectionsView @JvmOverloads constructor(
    context: Context,
) : LinearLayout(context) {
    /**
     * One curve sample: window length in seconds, its value (km/h for speed, W for power), and the
     * start/end offsets of that window, which may be null for speed.
     */
    data class DurationPoint(
        val seconds: Int,
        val value: Double,
        val start: Double?,
        val end: Double?
    )

    /**
     * Receives the selected window's start and end, or two nulls whenever the selection is
     * cleared, the view is released or share rendering begins.
     */
    var onRangeSelected: ((Double?, Double?) -> Unit)? = null

    /**
     * Public so the host can reach each section directly; changed() makes a section visible only
     * while it has children.
     */
    val warningSection = workoutColumn(context)
    val speedDurationSection = workoutColumn(context)
    val powerDurationSection = workoutColumn(context)
    val slopeDistributionSection = workoutColumn(context)

    /**
     * Issues the server requests; every request is cancelled in releaseAnalyses().
     */
    private val requests = WorkoutSectionLoader()
    /**
     * Main-thread scope with a SupervisorJob, so a failing child does not cancel the other loads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * The job started by bindWorkout(); releaseAnalyses() spares it and release() cancels it
     * separately.
     */
    private var membershipRequest: Job? = null
    private var localJob: Job? = null
    /**
     * Kept so refreshMembership() can rebind with the same remote setting.
     */
    private var remoteAllowed = true
    /**
     * Bumped on every reset; callbacks capture the value current when they were started and
     * current() rejects them once it has moved on.
     */
    private var generation = 0L
    /**
     * Joined fingerprint of the last binding, or null after a reset, so the next bind always
     * reloads.
     */
    private var bindingKey: String? = null
    private var target: IWorkout? = null
    /**
     * Snapshot of user id and sign-in version at bind time; a mismatch makes current() reject late
     * results.
     */
    private var sessionUser = 0L
    private var sessionVersion = 0L
    private var membership = false
    /**
     * Point count behind the last local analysis; -1 after a reset.
     */
    private var localPointCount = -1L
    /**
     * Server and locally computed power curves; renderPower prefers serverPower whenever it is
     * non-empty.
     */
    private var serverPower: List<DurationPoint> = emptyList()
    private var clientPower: List<DurationPoint> = emptyList()
    /**
     * Server headline power, null when missing; clientMaximumPower is the locally computed
     * fallback.
     */
    private var serverMaximumPower: Double? = null
    private var clientMaximumPower = 0.0
    /**
     * While true, touch, selection and unlock navigation are suppressed so the view can be
     * captured as a static image.
     */
    private var renderingShare = false
    /**
     * Walks the whole subtree and calls workoutShareControl(false) on every clickable view.
     */
    private fun markStaticActions(view: View) {
        if (view.isClickable) view.workoutShareControl(false)
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) markStaticActions(view.getChildAt(index))
        }
    }

    /**
     * Recursively pushes the current share flag into every curve view under the given view.
     */
    private fun updateCurve(view: View) {
        if (view is DurationCurveView) view.setShareRendering(renderingShare)
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) updateCurve(view.getChildAt(index))
        }
    }

    /**
     * The container and all sections start hidden; sections are shown later by changed() once they
     * have content.
     */
    init {
        orientation = VERTICAL
        visibility = GONE
        getSections().forEach { section ->
            section.visibility = GONE
        }
    }

    /**
     * Called after any section's content or share mode changes, so the host can re-measure or
     * re-layout.
     */
    var onContentChanged: (() -> Unit)? = null

    private fun getSections(): List<LinearLayout> = listOf(
        warningSection,
        speedDurationSection,
        powerDurationSection,
        slopeDistributionSection
    )

    /**
     * Cancels any pending bind and captures the session now, so a later sign-in change can be
     * detected against these values.
     */
    fun bindWorkout(workout: IWorkout, allowRemote: Boolean = true) {
        membershipRequest?.cancel()
        val user = App.getContext().userId_2
        val version = App.getContext().signinStateVersion
        membershipRequest = scope.launch {
            bindWorkoutWhenReady(user, version, this@WorkoutAnalysisSectionsView, workout, allowRemote)
        }
    }

    /**
     * Rebinds with the same remote setting while the session is unchanged; if the user or sign-in
     * version changed, everything is cleared and hidden instead. Does nothing when no workout is
     * bound.
     */
    fun refreshMembership() {
        val workout = target ?: return
        if (sessionUser == App.getContext().userId_2 && sessionVersion == App
                .getContext().signinStateVersion
        ) {
            bindWorkout(workout, remoteAllowed)
            return
        }
        release()
        changed()
    }

    /**
     * Full reset: cancels the pending bind as well as all analyses.
     */
    fun release() {
        membershipRequest?.cancel()
        membershipRequest = null
        releaseAnalyses()
    }

    /**
     * Applies a binding for a known membership state. A key identical to the current one only
     * refreshes local analyses; any other key resets everything and reloads.
     */
    internal fun bindWithMembership(
        workout: IWorkout,
        allowRemote: Boolean,
        membership: Boolean
    ) {
        val userId = App.getContext().userId_2
        val version = App.getContext().signinStateVersion
        // The key covers session, membership and the workout fields that affect output, but not
        // pointCounts, which the fast path handles separately.
        val key = listOf(
            userId,
            version,
            membership,
            workout.id,
            workout.serverId,
            workout.uuid,
            workout.startTime,
            workout.endTime,
            workout.distance,
            workout.duration,
            workout.sport,
            workout.category,
            workout.mergeRecord,
            workout.creditsInt,
            (workout as? Workout)?.hidden,
            workout.avgSpeed,
            workout.maxSpeed,
            workout.powerSource,
            workout.avgPower,
            workout.maxPower,
            allowRemote
        ).joinToString("|")
        // Same key: keep server results and the generation, and rerun only the local analysis when
        // the track point count changed, e.g. 0 to 3600 points after a sync.
        if (bindingKey == key) {
            target = workout
            if (localPointCount != workout.pointCounts) {
                localPointCount = workout.pointCounts
                loadLocalAnalyses(workout, generation)
            }
            return
        }

        // Reset before storing the new state, since releaseAnalyses() clears target, bindingKey
        // and localPointCount.
        releaseAnalyses()
        bindingKey = key
        remoteAllowed = allowRemote
        localPointCount = workout.pointCounts
        target = workout
        this.membership = membership
        sessionUser = App.getContext().userId_2
        sessionVersion = App.getContext().signinStateVersion
        // Captured after the reset, so only requests started by this binding can pass current().
        val current = generation
        // Only workouts with a positive serverId have server data to request.
        val isServerWorkout = workout.serverId > 0L
        if (isServerWorkout && allowRemote) {
            loadCurves(workout, current)
            // Reasons are requested only when the sport passes showsHeat and the workout is
            // uploaded, not merged and has creditsInt of 0.
            if (WorkoutMetrics.showsHeat(workout.sport)
                && workout.uploadStatus == Enums.UploadStatus.Uploaded
                && !AiAsteroidAnalysisHelper.isMergedWorkout(workout)
                && workout.creditsInt == 0
            ) {
                loadReasons(workout, current)
            }
        }
        // Local work runs for sports outside 8, 11 and 12 (slope distribution) or when power
        // applies (local power curve).
        if (workout.sport !in listOf(8, 11, 12) || powerApplies(workout)) {
            loadLocalAnalyses(workout, current)
        }
        // Updates visibility right away, hiding the sections that were just cleared.
        changed()
    }

    /**
     * Maps a null value to 0.0.
     */
    internal fun orZero(value: Double?): Double = value ?: 0.0

    // 优先使用轨迹点的绝对时间；否则按运动开始时间加相对秒数推算，会溢出时返回 -1。
    internal fun pointTimestamp(point: ITrackPoint, workout: IWorkout): Long {
        if (point.time > 0L) return point.time
        // Guard keeps start + duration*1000 within Long; e.g. startTime 1000 and duration 5 give
        // 6000. A negative startTime counts as 0.
        if (point.duration >= 0L
            && point.duration <= (Long.MAX_VALUE - workout.startTime.coerceAtLeast(0L)) / 1000
        ) {
            return workout.startTime.coerceAtLeast(0L) + point.duration * 1000
        }
        return -1L
    }

    /**
     * Power applies to sports 3, 8, 11 and 12 when the workout is not merged and powerSource is
     * positive; powerSource 2 additionally needs membership.
     */
    private fun powerApplies(workout: IWorkout): Boolean =
        workout.sport in listOf(3, 8, 11, 12)
            && !AiAsteroidAnalysisHelper.isMergedWorkout(workout)
            && workout.powerSource > 0
            && (workout.powerSource != 2 || membership)

    /**
     * True only while the generation matches, a workout is bound and the signed-in user and
     * sign-in version are unchanged; every async result checks it before touching views.
     */
    private fun current(value: Long): Boolean =
        value == generation && target != null
            && sessionUser == App.getContext().userId_2
            && sessionVersion == App.getContext().signinStateVersion

    /**
     * Shows sections with children and hides empty ones, reapplies share rendering so newly added
     * views pick up the current mode, then notifies the host.
     */
    private fun changed() {
        getSections().forEach { section ->
            section.visibility = if (section.childCount > 0) VISIBLE else GONE
            applyShareRendering(section)
        }
        onContentChanged?.invoke()
    }

    /**
     * Requests the server curves under the "cvp/" prefix. The first callback fills speed and
     * power; the second clears the server power and falls back to the client curve.
     */
    private fun loadCurves(workout: IWorkout, generationValue: Long) {
        requests.get(
            workout.serverId,
            "cvp/",
            LoadCurvesFunction,
            { curves ->
                if (current(generationValue)) {
                    // Speed is always rebuilt from the response, and the section stays empty if no
                    // point survives filtering.
                    val speed = curvePoints(curves.values, false)
                    speedDurationSection.removeAllViews()
                    if (speed.isNotEmpty()) {
                        // The value for the shortest window of 60 s or less, or the stored
                        // maxSpeed, is multiplied by 3.6 for km/h along with the curve.
                        val average = headline(curves.values)
                            ?: workout.maxSpeed.takeIf { it.isFinite() && it >= 0.0 }
                            ?: 0.0
                        speedDurationSection.addView(
                            curveCard(speed, false, workout, average * 3.6, generationValue)
                        )
                    }
                    // Server power is kept only when power applies; the headline is stored either
                    // way and renderPower chooses among the candidates.
                    serverPower = if (powerApplies(workout)) curvePoints(curves.powers, true) else emptyList()
                    serverMaximumPower = headline(curves.powers)
                    renderPower(workout, generationValue)
                    changed()
                }
            },
            {
                // On failure any client power curve is drawn in place of the server curve.
                if (current(generationValue)) {
                    serverPower = emptyList()
                    serverMaximumPower = null
                    renderPower(workout, generationValue)
                    changed()
                }
            }
        )
    }

    /**
     * Loads the heat reasons under "reasons/"; trimmed, non-empty lines become the warning row,
     * and a failure empties the warning section.
     */
    private fun loadReasons(workout: IWorkout, generationValue: Long) {
        requests.get(
            workout.serverId,
            "reasons/",
            LoadReasonsFunction,
            { reasons ->
                if (current(generationValue)) {
                    // Blank entries are dropped, so an all-blank response shows no warning.
                    val cleaned = reasons!!.map { it!!.trim() }
                        .filter { it.isNotEmpty() }
                    renderReasons(cleaned, generationValue)
                    changed()
                }
            },
            {
                // Failure removes any earlier warning rather than leaving stale content.
                if (current(generationValue)) {
                    warningSection.removeAllViews()
                    changed()
                }
            }
        )
    }

    /**
     * Reads track points off the main thread, then builds the slope distribution and, if still
     * needed, a local power curve. A newer call cancels the previous job.
     */
    private fun loadLocalAnalyses(workout: IWorkout, generationValue: Long) {
        localJob?.cancel()
        localJob = scope.launch {
            try {
                // Each suspension point is followed by a current() check, since the binding may
                // have changed while the work ran.
                val source = withContext(Dispatchers.IO) { loadSourcePoints(workout) }
                if (!current(generationValue)) return@launch
                // Slope distribution is skipped for sports 8, 11 and 12; its failure is caught
                // here so the power step still runs.
                if (workout.sport !in listOf(8, 11, 12)) {
                    try {
                        val slopeDistribution = withContext(Dispatchers.Default) {
                            buildLocalDistribution(source)
                        }
                        if (!current(generationValue)) return@launch
                        slopeDistributionSection.removeAllViews()
                        // A null distribution or a zero total distance leaves the section empty.
                        if (slopeDistribution != null && slopeDistribution.totalDistanceMeters > 0) {
                            val view = RouteSlopeDistributionView(context)
                            view.render(
                                RouteSlopeDistributionView.RouteSlopeDistributionState.Ready(slopeDistribution),
                                membership,
                                ::unlockSlope
                            )
                            slopeDistributionSection.addView(view)
                        }
                        changed()
                    } catch (error: CancellationException) {
                        throw error
                    } catch (ignored: Exception) {
                        // 坡度分布失败时仍继续加载功率曲线
                    }
                }
                // No local power when powerSource is 2, when power does not apply, or when server
                // power already arrived; renderPower would prefer server data anyway.
                if (workout.powerSource == 2
                    || !powerApplies(workout)
                    || serverPower.isNotEmpty()
                ) {
                    return@launch
                }
                // buildLocalResult returns the curve and its max power as a pair.
                val client = withContext(Dispatchers.Default) {
                    buildLocalResult(source, workout, this@WorkoutAnalysisSectionsView)
                }
                if (!current(generationValue)) return@launch
                clientPower = client.first
                clientMaximumPower = client.second
                renderPower(workout, generationValue)
                changed()
            } catch (error: CancellationException) {
                throw error
            } catch (ignored: Exception) {
                // 本地分析失败时保持该段为空
            }
        }
    }

    /**
     * Resets all state, invalidates pending callbacks by bumping the generation, cancels requests
     * and child coroutines, empties and hides every section, and clears any external range
     * selection.
     */
    private fun releaseAnalyses() {
        bindingKey = null
        localPointCount = -1
        generation += 1
        requests.cancel()
        // Cancels every scope child, including localJob, except the pending bind job.
        scope.coroutineContext[Job]?.children
            ?.filter { it != membershipRequest }
            ?.forEach { it.cancel() }
        target = null
        serverPower = emptyList()
        clientPower = emptyList()
        serverMaximumPower = null
        clientMaximumPower = 0.0
        getSections().forEach { section ->
            section.removeAllViews()
            section.visibility = GONE
        }
        onRangeSelected?.invoke(null, null)
    }

    /**
     * Rebuilds the power card from server points, or client points when none came from the server;
     * the section stays empty if power does not apply or no points exist.
     */
    private fun renderPower(workout: IWorkout, generationValue: Long) {
        if (!current(generationValue)) return
        powerDurationSection.removeAllViews()
        val points = serverPower.ifEmpty { clientPower }
        if (!powerApplies(workout) || points.isEmpty()) return
        val stored = workout.maxPower.takeIf { it.isFinite() && it > 0.0 }
        // Headline choice: with server points use serverMaximumPower, then the stored maxPower,
        // then 0; otherwise the stored maxPower, then the locally computed max.
        val average = when {
            serverPower.isNotEmpty() -> serverMaximumPower ?: stored ?: 0.0
            stored != null -> stored
            else -> clientMaximumPower
        }
        powerDurationSection.addView(curveCard(points, true, workout, average, generationValue))
    }

    /**
     * Builds a red row with the heat warning text and an outlined button that opens all reasons in
     * a bottom dialog.
     */
    private fun renderReasons(reasons: List<String>, generationValue: Long) {
        warningSection.removeAllViews()
        if (reasons.isEmpty()) return

        val warningRow = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(0xFFFE4545.toInt())
            setPadding(dp(16), dp(8), dp(16), dp(8))
        }
        warningRow.addView(
            warningRow.context.workoutText(
                warningRow.context.getString(R.string.workout_duration_heat_warning),
                14f,
                Color.WHITE
            ),
            LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        )
        // The button checks current() at click time, so a row left over from an older binding
        // opens nothing.
        val action = workoutAction(
            warningRow.context,
            warningRow.context.getString(R.string.track_analysis_see_reasons)
        ) {
            // Reasons are separated by blank lines in the dialog.
            if (current(generationValue)) {
                DialogXUtils.showBottomConfirmDialog(
                    warningRow.context.getString(R.string.track_analysis_heat_warning),
                    reasons.joinToString("\n\n"),
                    confirmText = warningRow.context.getString(android.R.string.ok)
                )
            }
        }.apply {
            textSize = 12f
            setTextColor(Color.WHITE)
            minHeight = dp(26)
            minimumHeight = dp(26)
            setPadding(dp(10), dp(3), dp(10), dp(3))
            background = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                setStroke(dp(1), Color.WHITE)
                cornerRadius = dp(13).toFloat()
            }
        }
        warningRow.addView(
            action.workoutShareControl(),
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = dp(12)
            }
        )
        warningSection.addView(
            warningRow,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
    }

    /**
     * Filters, deduplicates and sorts server points by window length and converts speed to km/h.
     * The speed cap keeps value*3.6 within Float range.
     */
    private fun curvePoints(curve: List<WorkoutAnalysisParser.CurvePoint>, isPower: Boolean): List<DurationPoint> {
        val maximum = if (isPower) Float.MAX_VALUE.toDouble() else Float.MAX_VALUE / 3.6
        // distinctBy keeps the first point for each window length, and points with zero or
        // negative length are removed.
        return curve.asSequence()
            .filter { it.distance > 0 && it.value.isFinite() && it.value > 0 && it.value <= maximum }
            .distinctBy { it.distance }
            .sortedBy { it.distance }
            .map { point ->
                val begin = if (isPower) {
                    // Power windows always get a range: a missing or negative startIndex becomes
                    // 0.
                    Math.max(point.startIndex ?: 0, 0).toDouble()
                } else {
                    // Speed windows lack a range when startIndex is missing or negative, so start
                    // and end stay null.
                    point.startIndex?.takeIf { it >= 0 }?.toDouble()
                }
                // end = start + window, e.g. startIndex 120 and window 60 give the range 120.0 to
                // 180.0.
                DurationPoint(
                    seconds = point.distance,
                    value = point.value * if (isPower) 1.0 else 3.6,
                    start = begin,
                    end = begin?.plus(point.distance.toDouble())
                )
            }
            .toList()
    }

    /**
     * Picks the valid point with the smallest window length and returns its value only if that
     * length is at most 60 s; e.g. lengths 1, 5 and 60 give the 1 s value, while a smallest length
     * of 120 gives null.
     */
    private fun headline(values: List<WorkoutAnalysisParser.CurvePoint>): Double? = values
        .asSequence()
        .filter { it.distance >= 0 && it.value.isFinite() && it.value > 0 }
        .minByOrNull { it.distance }
        ?.takeIf { it.distance <= 60 }?.value

    /**
     * Builds one card: title with badge, divider, curve, members-only window table, two summary
     * rows and, for non-members, an unlock prompt.
     */
    private fun curveCard(
        points: List<DurationPoint>,
        power: Boolean,
        workout: IWorkout,
        average: Double,
        generationValue: Long
    ): View {
        // Membership is read once at build time, so the card reflects the state of the binding
        // that created it.
        val unlocked = membership
        val card = workoutCard(context).apply { setPadding(dp(16), 0, dp(16), dp(16)) }
        card.addView(
            LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(10), 0, dp(10))
                addView(
                    context.workoutText(context.getString(if (power) R.string.workout_duration_power_title else R.string.workout_duration_speed_title), 18f, bold = true),
                    LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                )
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.ic_pro_badge_logo)
                        contentDescription = context.getString(R.string.workout_chart_pro)
                    },
                    LayoutParams(dp(42), dp(18)).apply { marginStart = dp(8) }
                )
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
        card.addView(
            View(context).apply { setBackgroundColor(DIVIDER) },
            LayoutParams(LayoutParams.MATCH_PARENT, dp(1))
        )
        // Selections are forwarded only while the binding is current and not in share mode;
        // non-members get null ranges.
        card.addView(
            DurationCurveView(
                context,
                points,
                power,
                unlocked
            ) { point ->
                if (current(generationValue) && !renderingShare) {
                    this.onRangeSelected?.invoke(
                        if (unlocked) point?.start else null,
                        if (unlocked) point?.end else null
                    )
                }
            },
            LayoutParams(LayoutParams.MATCH_PARENT, dp(175)).apply { topMargin = dp(12) }
        )
        if (unlocked) {
            // Only windows whose length exactly equals one of SUMMARY_WINDOWS get a table row.
            val visibleRows = SUMMARY_WINDOWS.mapNotNull { seconds ->
                points.firstOrNull { it.seconds == seconds }
            }
            if (visibleRows.isNotEmpty()) {
                card.addView(
                    windowTable(visibleRows, power, workout),
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        .apply { topMargin = dp(12) }
                )
            }
        }

        // Shows 0 when the curve has no point at exactly 300 s.
        val fiveMinute = points.firstOrNull { it.seconds == 300 }?.value ?: 0.0
        card.addView(
            workoutColumn(context).apply {
                addView(summaryRow(context.getString(if (power) R.string.workout_chart_label_max_power else R.string.workout_chart_label_max_speed), average, power, unlocked))
                addView(summaryRow(context.getString(if (power) R.string.workout_duration_five_minute_power else R.string.workout_duration_five_minute_speed), fiveMinute, power, unlocked))
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(12) }
        )
        // The unlock prompt is shown only to non-members.
        if (!unlocked) {
            card.addView(
                context.chartUnlock(),
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    .apply { topMargin = dp(12) }
            )
        }
        return card
    }

    /**
     * A summary row shows the value with its unit for members; otherwise it shows an unlock text
     * and the whole row opens the unlock page.
     */
    private fun summaryRow(title: String, value: Double, power: Boolean, member: Boolean): LinearLayout =
        LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(
                ImageView(context).apply {
                    setImageResource(R.drawable.workout_duration_personal_best)
                    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                },
                LayoutParams(dp(24), dp(24))
            )
            addView(
                context.workoutText(title, 16f).apply { maxLines = 1 },
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = dp(8)
                    marginEnd = dp(8)
                }
            )
            // Power shows no decimals and speed one.
            if (member) {
                addView(context.workoutNumber(numberCopy(value, if (power) 0 else 1), 22f))
                addView(
                    context.workoutText(if (power) "W" else "km/h", 11f, TERTIARY),
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                        .apply { marginStart = dp(3) }
                )
            } else {
                // Clicks do nothing during share rendering; unlockPower checks the flag again.
                addView(context.workoutText(context.getString(R.string.workout_duration_unlock_results), if (power) 12f else 14f))
                isFocusable = true
                setOnClickListener {
                    if (!renderingShare) unlockPower()
                }
                this.workoutShareControl(false)
            }
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dp(44))
        }

    /**
     * Builds the window table with a time column, a value column and, for power, an optional W/kg
     * column.
     */
    private fun windowTable(points: List<DurationPoint>, power: Boolean, workout: IWorkout): View {
        // 只有当前登录用户自己的功率记录才显示 W/kg 列。
        val weight = App.getContext().signinUser?.weight
            ?.takeIf {
                // Weight is used only for power, only when the workout's userId equals the session
                // user, and only if it is finite and positive.
                power && workout.userId > 0L && workout.userId == sessionUser
                    && it.isFinite() && it > 0
            }
        return workoutColumn(context).apply {
            tag = "workout_duration_table"
            val headers = buildList {
                add(context.getString(R.string.workout_duration_time))
                add(
                    if (power) {
                        context.getString(R.string.workout_chart_power_title)
                    } else {
                        "${context.getString(R.string.track_chart_speed)} (km/h)"
                    }
                )
                if (weight != null) add("W/kg")
            }
            addView(
                workoutTableRow(headers, true),
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )
            points.forEach { point ->
                val cells = buildList {
                    add(formatSeconds(point.seconds))
                    add(numberCopy(point.value, if (power) 0 else 1))
                    // e.g. 250 W at 70 kg is about 3.57 W/kg, shown with one decimal.
                    if (weight != null) add(numberCopy(point.value / weight, 1))
                }
                addView(
                    workoutTableRow(cells, false),
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                )
                addView(
                    View(context).apply { setBackgroundColor(DIVIDER) },
                    LayoutParams(LayoutParams.MATCH_PARENT, dp(1))
                )
            }
        }
    }

    /**
     * Cells share the width equally. The first column is start-aligned text; the other columns are
     * end-aligned numbers.
     */
    private fun workoutTableRow(cells: List<String>, header: Boolean): View =
        LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = dp(if (header) 32 else 36)
            if (header) setBackgroundColor(0xFFF5F5F5.toInt())
            cells.forEachIndexed { index, value ->
                addView(
                    (if (header || index == 0) {
                        context.workoutText(value, if (header) 12f else 14f, if (header) SECONDARY else PRIMARY)
                    } else {
                        context.workoutNumber(value, 14f, PRIMARY)
                    }).apply {
                        gravity = (if (index == 0) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL
                        setPadding(dp(8), dp(6), dp(8), dp(6))
                        // Header cells may wrap to two lines; data cells stay on one line.
                        maxLines = if (header) 2 else 1
                    },
                    LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                )
            }
        }

    /**
     * Opens the power upgrade page unless in share mode.
     */
    private fun unlockPower() {
        if (!renderingShare) {
            IntentUtils.gotoWebBrowser(
                context,
                Constants.POWER_GO_PRO,
                "",
                true,
                "power_gopro"
            )
        }
    }

    /**
     * Passed by reference to the slope view as its unlock action; suppressed during share
     * rendering.
     */
    internal fun unlockSlope() {
        if (!renderingShare) {
            IntentUtils.gotoWebBrowser(
                context,
                Constants.SLOPE_GO_PRO,
                "",
                true,
                "slope_gopro"
            )
        }
    }

    private fun dp(value: Int): Int = workoutDp(context, value)

    /**
     * Switches share mode, clears an external selection on entry, pushes the flag through all
     * sections and notifies the host. A repeated value is ignored.
     */
    fun setShareRendering(renderingShare: Boolean) {
        if (this.renderingShare == renderingShare) return
        this.renderingShare = renderingShare
        if (renderingShare) onRangeSelected?.invoke(null, null)
        getSections().forEach { section ->
            applyShareRendering(section)
            section.requestLayout()
        }
        onContentChanged?.invoke()
    }

    /**
     * Order matters: clickable views are marked first, then the subtree's share rendering is
     * applied, then the flag reaches the curves.
     */
    private fun applyShareRendering(view: View) {
        markStaticActions(view)
        view.applyWorkoutShareRendering(renderingShare)
        updateCurve(view)
    }

    /**
     * Each time the window becomes visible, membership and session are rechecked, so a sign-in
     * change clears or rebinds the sections.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) refreshMembership()
    }

    /**
     * Draws one duration curve and lets the user pick a window by dragging or tapping. points must
     * be non-empty, because first(), minOf and maxOf throw on an empty list; both callers check
     * this.
     */
    private class DurationCurveView(
        context: Context,
        private val points: List<DurationPoint>,
        private val power: Boolean,
        private val revealsValues: Boolean,
        private val onSelection: (DurationPoint?) -> Unit
    ) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val plot = RectF()
        private val path = Path()
        private val scale = resources.displayMetrics.density
        private val fontScale = resources.displayMetrics.scaledDensity
        /**
         * X uses a fifth-root scale, so short windows get more room. maximumX is at least minimumX
         * + 1, so the span is never zero.
         */
        private val minimumX = points.first().seconds.toDouble()
        private val maximumX = Math.max(points.last().seconds.toDouble(), minimumX + 1)
        private val fifthPowerMin = minimumX.pow(0.2)
        private val fifthPowerSpan = maximumX.pow(0.2) - fifthPowerMin
        private val minimumValue = points.minOf { it.value }
        /**
         * The value range likewise has a span of at least 1, so valueToY never divides by zero.
         */
        private val maximumValue = Math.max(points.maxOf { it.value }, minimumValue + 1)
        /**
         * Speed pads the range by a sixth of its span on both sides, with the floor clamped at 0;
         * e.g. min 20 and max 50 give 15 to 55. Power starts at the minimum and pads 5% on top;
         * e.g. 200 to 800 gives 200 to 830.
         */
        private val chartMinimum = if (power) {
            minimumValue
        } else {
            Math.max(minimumValue - (maximumValue - minimumValue) / 6, 0.0)
        }
        private val chartMaximum = maximumValue + (maximumValue - minimumValue) *
            if (power) 0.05 else 1.0 / 6.0
        /**
         * Tick positions depend only on the data's range, so they are computed once.
         */
        private val ticks = durationTicks(minimumX, maximumX)
        private var downX = 0f
        private var downY = 0f
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var captured = false
        private var selection: DurationPoint? = null
        private var renderingShare = false
        /**
         * Set only during onDraw; text() draws nothing while it is null.
         */
        private var canvas: Canvas? = null

        /**
         * The content description says whether the chart allows window selection or needs
         * membership.
         */
        init {
            isClickable = true
            isFocusable = true
            contentDescription = buildString {
                append(context.getString(if (power) R.string.workout_duration_power_title else R.string.workout_duration_speed_title))
                append(", ")
                append(
                    if (revealsValues) context.getString(R.string.track_analysis_select_window)
                    else context.getString(R.string.track_analysis_member_values)
                )
            }
        }

        private fun dp(value: Float): Float = value * scale

        /**
         * Lays out the plot, draws the frame, grid, axis labels and curve, then the selection
         * tooltip. Nothing is drawn when the view is too small for a plot.
         */
        override fun onDraw(target: Canvas) {
            super.onDraw(target)
            val valueDigits = if (power) 0 else 1
            paint.textSize = 10f * fontScale
            // Measures all ten grid labels and keeps the widest plus 6 dp, so value labels fit
            // left of the plot; the left edge is at least 30 dp.
            val axisWidth = (0..9).fold(
                paint.measureText(
                    numberCopy(
                        chartMinimum +
                            (chartMaximum - chartMinimum) * 0 / 9,
                        valueDigits
                    )
                )
            ) { width, index ->
                Math.max(
                    width,
                    paint.measureText(
                        numberCopy(
                            chartMinimum +
                                (chartMaximum - chartMinimum) * index / 9,
                            valueDigits
                        )
                    )
                )
            } + dp(6f)
            // The bottom 36 dp is kept free for tick labels and the axis title.
            plot.set(
                Math.max(dp(30f), axisWidth),
                dp(5f),
                width - dp(5f),
                height - dp(36f)
            )
            if (plot.width() <= 0f || plot.height() <= 0f) return

            // Exposes the canvas to text() for the duration of this draw.
            canvas = target
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(.5f)
            paint.color = DIVIDER
            paint.pathEffect = null
            target.drawRect(plot, paint)

            // Ten evenly spaced dashed lines from chartMinimum to chartMaximum.
            for (gridIndex in 0..9) {
                val value = chartMinimum +
                    (chartMaximum - chartMinimum) * gridIndex / 9
                val y = valueToY(value)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(1f)
                paint.color = DIVIDER
                paint.pathEffect = DashPathEffect(floatArrayOf(dp(4f), dp(2f)), 0f)
                target.drawLine(plot.left, y, plot.right, y, paint)
                // Values are labelled only when the viewer may see them.
                if (revealsValues) {
                    text(
                        numberCopy(value, if (power) 0 else 1),
                        plot.left - dp(4f),
                        y + dp(3f),
                        10f,
                        TERTIARY,
                        Paint.Align.RIGHT
                    )
                }
            }
            ticks.forEach { second ->
                val x = secondsToX(second)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(.5f)
                paint.color = DIVIDER
                paint.pathEffect = null
                target.drawLine(x, plot.bottom, x, plot.bottom + dp(4f), paint)
                // Labels are clamped inside the plot so the first and last ticks are not cut off
                // at the edges.
                text(
                    formatSeconds(second.toInt()),
                    x.coerceIn(plot.left + dp(6f), plot.right - dp(8f)),
                    plot.bottom + dp(15f),
                    10f,
                    TERTIARY,
                    Paint.Align.CENTER
                )
            }
            text(
                context.getString(R.string.workout_duration_axis),
                plot.left,
                height - dp(2f),
                10f,
                TERTIARY
            )

            // Points are sorted by strictly increasing window length, so the x positions increase
            // too.
            val xs = points.map { secondsToX(it.seconds.toDouble()) }
            val ys = points.map { valueToY(it.value) }
            val checkpoint = target.save()
            // The curve is clipped to the plot; the save and restore keep the clip from reaching
            // the selection overlay.
            target.clipRect(plot)
            drawMonotone(target, xs, ys)
            target.restoreToCount(checkpoint)
            selection?.let { drawSelection(target, it) }
            canvas = null
        }

        /**
         * Draws a monotone cubic interpolation (Fritsch–Carlson), so the line does not overshoot
         * between samples.
         */
        private fun drawMonotone(target: Canvas, xs: List<Float>, ys: List<Float>) {
            path.reset()
            path.moveTo(xs.first(), ys.first())
            if (xs.size > 1) {
                // Secant slopes between neighbours; they are finite as long as consecutive x
                // positions differ.
                val slopes = FloatArray(xs.size - 1) { index ->
                    (ys[index + 1] - ys[index]) / (xs[index + 1] - xs[index])
                }
                // Each interior tangent starts as the mean of its neighbouring slopes; each end
                // uses its one adjacent slope.
                val tangents = FloatArray(xs.size) { index ->
                    when (index) {
                        0 -> slopes.first()
                        xs.lastIndex -> slopes.last()
                        else -> (slopes[index - 1] + slopes[index]) / 2
                    }
                }
                // Each segment's end tangents are limited so that segment stays monotone.
                slopes.indices.forEach { index ->
                    val slope = slopes[index]
                    // A flat segment gets flat tangents at both ends, which removes bumps between
                    // equal values.
                    if (slope == 0f) {
                        tangents[index] = 0f
                        tangents[index + 1] = 0f
                    } else {
                        // A tangent against the segment's direction is set to zero.
                        val alpha = tangents[index] / slope
                        val beta = tangents[index + 1] / slope
                        if (alpha < 0) tangents[index] = 0f
                        if (beta < 0) tangents[index + 1] = 0f
                        // If the tangent ratios lie outside a circle of radius 3, both are scaled
                        // back onto it; e.g. a magnitude of 6 halves both tangents.
                        val magnitude = Math.hypot(
                            (tangents[index] / slope).toDouble(),
                            (tangents[index + 1] / slope).toDouble()
                        ).toFloat()
                        if (magnitude > 3f) {
                            val ratio = 3 / magnitude
                            tangents[index] *= ratio
                            tangents[index + 1] *= ratio
                        }
                    }
                }
                // Hermite to Bezier conversion: the control points sit a third of the segment
                // width along each end's tangent.
                xs.indices.drop(1).forEach { index ->
                    val control = (xs[index] - xs[index - 1]) / 3
                    path.cubicTo(
                        xs[index - 1] + control,
                        ys[index - 1] + tangents[index - 1] * control,
                        xs[index] - control,
                        ys[index] - tangents[index] * control,
                        xs[index],
                        ys[index]
                    )
                }
            }
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(1.5f)
            paint.color = ORANGE
            paint.pathEffect = null
            target.drawPath(path, paint)
        }

        /**
         * Draws a vertical line at the chosen window and a tooltip with its duration and value, or
         * "*" when values are hidden.
         */
        private fun drawSelection(target: Canvas, point: DurationPoint) {
            val x = secondsToX(point.seconds.toDouble())
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(1f)
            paint.color = SECONDARY
            paint.pathEffect = null
            target.drawLine(x, plot.top, x, plot.bottom, paint)
            // The tooltip is 154 dp wide, or the view width if that is smaller.
            val width = Math.min(dp(154f), width.toFloat())
            // Centred on the line, then clamped so the tooltip stays inside the view.
            val left = (x - width / 2).coerceIn(0f, Math.max(this.width - width, 0f))
            val box = RectF(left, plot.top + dp(8f), left + width, plot.top + dp(54f))
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            target.drawRoundRect(box, dp(7f), dp(7f), paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(.5f)
            paint.color = DIVIDER
            target.drawRoundRect(box, dp(7f), dp(7f), paint)
            text(durationCopy(point.seconds.toLong()), box.left + dp(8f), box.top + dp(16f), 12f, PRIMARY)
            paint.style = Paint.Style.FILL
            paint.color = ORANGE
            target.drawCircle(box.left + dp(10f), box.top + dp(32f), dp(3f), paint)
            text(
                context.getString(
                    if (power) R.string.track_detail_power else R.string.track_chart_speed
                ),
                box.left + dp(18f),
                box.top + dp(36f),
                11f,
                SECONDARY
            )
            text(
                if (revealsValues) {
                    "${numberCopy(point.value, if (power) 0 else 1)}${if (power) " W" else " km/h"}"
                } else {
                    "*"
                },
                box.right - dp(8f),
                box.top + dp(36f),
                11f,
                PRIMARY,
                Paint.Align.RIGHT
            )
        }

        /**
         * Shared text helper. It resets every paint property it relies on, because the same paint
         * is also used for lines and fills.
         */
        private fun text(
            value: String,
            x: Float,
            y: Float,
            size: Float = 10f,
            color: Int = TERTIARY,
            align: Paint.Align = Paint.Align.LEFT
        ) {
            paint.style = Paint.Style.FILL
            paint.pathEffect = null
            paint.typeface = Typeface.DEFAULT
            paint.textSize = size * fontScale
            paint.color = color
            paint.textAlign = align
            canvas?.drawText(value, x, y, paint)
        }

        /**
         * Example with a range of 1 s to 3600 s: 60 s maps to (2.268 - 1) / (5.144 - 1), about
         * 0.31 of the plot width.
         */
        private fun secondsToX(seconds: Double): Float {
            val position = (seconds.pow(0.2) - fifthPowerMin) / fifthPowerSpan
            return plot.left + (position * plot.width()).toFloat()
        }

        /**
         * Screen y grows downward, so larger values are drawn nearer the top.
         */
        private fun valueToY(value: Double): Float =
            plot.bottom - (((value - chartMinimum) / (chartMaximum - chartMinimum)) * plot.height()).toFloat()

        /**
         * Maps a touch x back to seconds by inverting the fifth-root scale, then picks the point
         * with the nearest window length.
         */
        private fun selectAt(x: Float) {
            val position = ((x - plot.left) / plot.width()).coerceIn(0f, 1f)
            // Raising to the fifth power undoes the pow(0.2) used in secondsToX.
            val target = (fifthPowerMin + position * fifthPowerSpan).pow(5)
            selection = points.minByOrNull { kotlin.math.abs(it.seconds - target) }
            onSelection(selection)
            invalidate()
        }

        /**
         * Clears the selection on detach so the host drops a stale range highlight.
         */
        override fun onDetachedFromWindow() {
            selection = null
            onSelection(null)
            super.onDetachedFromWindow()
        }

        /**
         * Ignores all touches in share mode. A horizontal drag captures the gesture; a tap selects
         * the point nearest its x.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (renderingShare) return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Touches that start outside the plot are not consumed, so the parent can
                    // handle them.
                    if (!plot.contains(event.x, event.y)) return false
                    downX = event.x
                    downY = event.y
                    captured = false
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    val x = event.x - downX
                    val y = event.y - downY
                    // A drag is captured only once horizontal movement exceeds the touch slop and
                    // is larger than vertical movement, so vertical scrolling still reaches the
                    // parent.
                    if (!captured && kotlin.math.abs(x) > touchSlop && kotlin.math.abs(x) > kotlin.math.abs(y)) {
                        captured = true
                        // Keeps the parent from intercepting the rest of the drag, with haptic
                        // feedback as the drag starts.
                        parent?.requestDisallowInterceptTouchEvent(true)
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    }
                    if (captured) selectAt(event.x)
                    return true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // An up event keeps the selection if the gesture was captured or if vertical
                    // drift stayed within the slop, which counts as a tap.
                    if (event.actionMasked == MotionEvent.ACTION_UP
                        && (captured || kotlin.math.abs(event.y - downY) <= touchSlop)
                    ) {
                        selectAt(event.x)
                        performClick()
                    } else if (captured) {
                        selection = null
                        onSelection(null)
                    }
                    captured = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    invalidate()
                    return true
                }
            }
            return super.onTouchEvent(event)
        }

        /**
         * Reports the click as handled so taps and accessibility clicks behave the same.
         */
        override fun performClick(): Boolean {
            super.performClick()
            return true
        }

        /**
         * Share mode clears the selection, releases any parent intercept lock and disables click
         * and focus. A repeated value is ignored.
         */
        fun setShareRendering(renderingShare: Boolean) {
            if (this.renderingShare == renderingShare) return
            this.renderingShare = renderingShare
            if (renderingShare) {
                selection = null
                captured = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            isClickable = !renderingShare
            isFocusable = !renderingShare
            invalidate()
        }
    }

    companion object {
        private const val DIVIDER = 0xFFE6E6E6.toInt()
        private const val ORANGE = 0xFFFFAF25.toInt()
        private const val PRIMARY = 0xFF222222.toInt()
        private const val SECONDARY = 0xFF666666.toInt()
        private const val TERTIARY = 0xFF999999.toInt()

        /**
         * The only window lengths, in seconds, that get rows in the window table.
         */
        private val SUMMARY_WINDOWS = listOf(5, 15, 60, 300, 600, 1200, 1800, 3600)

        /**
         * Uses whole hours or minutes when exact, else seconds; e.g. 7200 gives "2h", 5400 gives
         * "90m" and 90 gives "90s".
         */
        private fun formatSeconds(seconds: Int): String = when {
            seconds >= 3600 && seconds % 3600 == 0 -> "${seconds / 3600}h"
            seconds >= 60 && seconds % 60 == 0 -> "${seconds / 60}m"
            else -> "${seconds}s"
        }

        // 横轴刻度：候选时长在 x^0.2 坐标上间隔不足 0.12 的被跳过。
        private fun durationTicks(lower: Double, upper: Double): List<Double> {
            val candidates = mutableListOf(
                5.0, 15.0, 30.0, 60.0, 120.0, 300.0, 600.0, 1200.0, 1800.0,
                3600.0, 7200.0, 10800.0, 14400.0, 18000.0, 21600.0, 25200.0, 28800.0, 36000.0, 43200.0
            )
            // Above 43200 s, candidates continue every 10800 s up to the range's upper bound.
            var extra = 54000.0
            while (extra <= upper) {
                candidates.add(extra)
                extra += 10800.0
            }
            val lowerX = lower.pow(0.2)
            val span = upper.pow(0.2) - lowerX
            var previous = Double.NEGATIVE_INFINITY
            // Candidates are scanned in ascending order, and each kept one sets the next minimum
            // gap; e.g. for 1 s to 3600 s the kept ticks are 5, 30, 120, 300, 1200 and 3600.
            return candidates.filter { candidate ->
                val position = (candidate.pow(0.2) - lowerX) / span
                val keep = lower <= candidate && candidate <= upper && position - previous >= 0.12
                if (keep) previous = position
                keep
            }
        }
    }
}
