package im.xingzhe.workout.detail

import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.json.WorkoutExtraInfo
import kotlinx.coroutines.CoroutineScope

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
    val window = view.segmentWindow
    val stream = view.segmentStream
    val rawPoints = if (window != null) {
        // A set window requires a stream; a missing one throws IllegalArgumentException.
        requireNotNull(stream)
        val segmentPoints = stream.points(window)
        if (segmentPoints.size < 2) return null
        workoutSegmentPoints(segmentPoints, window)
    } else {
        loadWorkoutChartPoints(workout)
    }
    val chartWorkout = if (view.segmentWindow == null) {
        workout
    } else {
        workoutSegmentSummary(workout, rawPoints, segmentSpeed = view.segmentSpeed)
    }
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
    val startTime = workout.startTime.takeIf { it > 0L }
        ?: sortedPoints.firstOrNull()?.time
        ?: 0L
    val pointRangeSource = WorkoutChartsView.PointRangeSource(startTime, sortedPoints)
    // Balance points are read only for segments whose workout powerSource is positive and not 2.
    val segmentBalances = if (
        window != null &&
        workout.powerSource > 0 &&
        workout.powerSource != 2
    ) {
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
