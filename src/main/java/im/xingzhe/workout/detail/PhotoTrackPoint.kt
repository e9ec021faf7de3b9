/*
 * One track sample with time, coordinates and altitude, all required.
 */
package im.xingzhe.workout.detail

internal data class PhotoTrackPoint(
    val time: Long,
    val lat: Double,
    val lon: Double,
    val altitude: Double
)
