/*
 * Immutable latitude and longitude pair with value equality as a data class.
 */
package im.xingzhe.workout.detail

data class SegmentCoordinate(
    val latitude: Double,
    val longitude: Double
)
