/*
 * Bundles a list of plot samples with an estimated power summary.
 */
package im.xingzhe.workout.detail

internal data class WorkoutPublishedEstimate(
    val samples: List<WorkoutPlotSample>,
    val summary: WorkoutEstimatedPowerSummary,
)
