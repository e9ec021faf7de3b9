/*
 * Immutable plotting point: x position, value, source index and segment number.
 */
package im.xingzhe.workout.detail

data class WorkoutPlotSample(
    val x: Double,
    val value: Double,
    val sourceIndex: Int,
    val segment: Int
)
