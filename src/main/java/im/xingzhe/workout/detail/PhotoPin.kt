/*
 * Ties a workout photo and its index to a map position.
 */
package im.xingzhe.workout.detail

data class PhotoPin(
    val photo: WorkoutPhoto,
    val index: Int,
    val lat: Double,
    val lon: Double
)
