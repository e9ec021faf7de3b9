/*
 * Holds a map position, slope category and downhill flag, false by default.
 */
package im.xingzhe.workout.detail

data class WorkoutSlopeMarker(
    val latitude: Double,
    val longitude: Double,
    val category: String,
    val downhill: Boolean = false,
)
