/*
 * Builds a power curve over fixed duration windows from per-point timestamps and power values.
 * Window positions are moved by the start offset, and the function returns the curve together with
 * the peak power.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.workout.detail.WorkoutAnalysisSectionsView.DurationPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.math.max

internal suspend fun CoroutineScope.buildLocalResult(
    points: List<ITrackPoint>,
    workout: IWorkout,
    view: WorkoutAnalysisSectionsView
): Pair<List<DurationPoint>, Double> {
    val relativeTime = points.map { view.pointTimestamp(it, workout) }.toLongArray()
    val power = points.map { WorkoutMetric.POWER.value(it) ?: 0.0 }.toDoubleArray()
    // Negative timestamps are ignored. If none remain, the workout start time is used, which makes
    // the offset zero.
    val firstFixMs = relativeTime.filter { it >= 0L }.minOrNull()
    val activityStartMs = firstFixMs ?: workout.startTime
    // Window positions are shifted by the delay between workout start and the first valid timestamp.
    val activityStartOffsetSeconds = max(activityStartMs - workout.startTime, 0L) / 1000.0
    val calculated = PowerCurves.calculate(
        relativeTime,
        power,
        PowerCurves.windows(),
        { !isActive }
    )!!.map {
        // Example: with an offset of 2.5 s, a window starting at index 10 gets start 12.5. Missing
        // indices fall back to 0 and to the window length.
        DurationPoint(
            seconds = it.distance,
            value = it.value,
            start = (it.startIndex ?: 0) + activityStartOffsetSeconds,
            end = (it.endIndex ?: it.distance.toInt()) + activityStartOffsetSeconds
        )
    }
    // Only finite, positive readings count. If there are none, orZero receives null.
    val max = power.filter { it.isFinite() && it > 0.0 }.maxOrNull()
    return calculated to view.orZero(max)
}
