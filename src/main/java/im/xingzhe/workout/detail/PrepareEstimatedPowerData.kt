/*
 * Builds chart data, statistics and a time-sorted point range for a workout that has estimated
 * power. Points come from storage or from the given list. They then feed chart preparation, the
 * estimated power overlay from samples and the statistics, which also use the summary's ftp.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.json.Cycling

import java.util.concurrent.CancellationException

internal suspend fun prepareEstimatedPowerData(
    workout: IWorkout,
    list: List<ITrackPoint>,
    samples: List<WorkoutPlotSample>,
    cycling: Cycling?,
    summary: WorkoutEstimatedPowerSummary
): Triple<WorkoutChartData, WorkoutChartStatistics, WorkoutChartsView.PointRangeSource> {
    // Falls back to the given points when loading fails or yields none
    val pointSource = try {
        loadWorkoutChartPoints(workout).ifEmpty { list }
    } catch (cancellation: CancellationException) {
        // Rethrows cancellation so the coroutine still stops instead of falling back.
        throw cancellation
    } catch (_: Exception) {
        list
    }
    val base = prepareWorkoutChartData(workout, pointSource)
    val chartData = applyWorkoutEstimatedPower(base, samples)
    val stats = loadWorkoutChartStatistics(workout, cycling, pointSource, samples, summary.ftp)
    val points = pointSource.filter { it.time > 0L }.sortedWith(TimeComparator())
    // Uses the workout start time if positive, otherwise the earliest positive point time,
    // otherwise 0.
    val start = workout.startTime.takeIf { it > 0L } ?: points.firstOrNull()?.time ?: 0L
    return Triple(
        chartData,
        stats,
        WorkoutChartsView.PointRangeSource(start, points)
    )
}
