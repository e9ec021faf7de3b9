/*
 * A range from lower to upper with seconds; axisUpper defaults to upper.
 */
package im.xingzhe.workout.detail

data class WorkoutChartBucket(
    val lower: Double,
    val upper: Double,
    val seconds: Double,
    val axisUpper: Double = upper,
)
