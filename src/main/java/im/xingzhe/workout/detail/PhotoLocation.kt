/*
 * Holds a photo's coordinates, an optional altitude and a matched flag.
 */
package im.xingzhe.workout.detail

data class PhotoLocation(val lat: Double, val lon: Double, val altitude: Double?, val matched: Boolean)
