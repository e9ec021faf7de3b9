/*
 * Estimate outcome where samples defaults to null and waiting to false.
 */
package im.xingzhe.workout.detail

internal data class WorkoutEstimateResult(
    val samples: List<WorkoutPlotSample>? = null,
    val waiting: Boolean = false
)
