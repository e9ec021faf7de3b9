/*
 * A numbered stretch of distance and time, flagged when it is the tail.
 */
package im.xingzhe.workout.detail

internal data class WorkoutPaceInterval(
    val number: Int,
    val meters: Double,
    val seconds: Double,
    val tail: Boolean
)
