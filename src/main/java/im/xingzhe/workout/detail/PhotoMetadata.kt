/*
 * Holds a photo's optional capture time, coordinates and altitude, each defaulting to null.
 */
package im.xingzhe.workout.detail

data class PhotoMetadata(
    val timeSeconds: Long? = null,
    val lat: Double? = null,
    val lon: Double? = null,
    val altitude: Double? = null
)
