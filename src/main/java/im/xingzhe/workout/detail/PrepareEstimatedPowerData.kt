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
        workout.loadWorkoutChartPoints().ifEmpty { list }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: Exception) {
        list
    }
    val base = workout.prepareWorkoutChartData(pointSource)
    val chartData = base.applyWorkoutEstimatedPower(samples)
    val stats = workout.loadWorkoutChartStatistics(cycling, pointSource, samples, summary.ftp)
    // Points without a positive time are dropped before sorting by time.
    val points = pointSource.filter { it.time > 0L }.sortedWith(TimeComparator())
    // Prefers a positive workout start time, then the earliest kept point, else 0.
    val start = workout.startTime.takeIf { it > 0L } ?: points.firstOrNull()?.time ?: 0L
    return Triple(
        chartData,
        stats,
        WorkoutChartsView.PointRangeSource(start, points)
    )
}
