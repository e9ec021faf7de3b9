/*
 * Recomputes chart statistics from the published estimate's samples and ftp, both null when there
 * is no estimate.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.json.Cycling

internal suspend fun refreshStatisticsResult(
    workout: IWorkout,
    cycling: Cycling?,
    list: List<ITrackPoint>,
    estimate: WorkoutPublishedEstimate?,
    view: WorkoutChartsView
): Pair<WorkoutChartStatistics, IWorkout?> {
    val stats = loadWorkoutChartStatistics(
        workout,
        cycling,
        list,
        estimate?.samples,
        estimate?.summary?.ftp
    )
    // A segment summary is built only while the view has a segment window, and it uses the new
    // stats' ftp.
    return stats to if (view.segmentWindow != null) {
        workoutSegmentSummary(workout, list, stats.ftp, view.segmentSpeed)
    } else {
        null
    }
}
