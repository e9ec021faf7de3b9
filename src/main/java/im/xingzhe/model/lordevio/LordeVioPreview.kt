/*
 * Immutable holder of a route preview's start point, distance, altitude, grade and elevation
 * figures.
 */
package im.xingzhe.model.lordevio

data class LordeVioPreview(
    val start_lon: Double,
    val avg_altitude: Double,
     val avg_grade: Double,
    val dis: Double,
    val elevation_gain: Double,
    val elevation_loss: Double,
    val max_altitude: Int,
    val max_grade: Double,
    val min_altitude: Int,
    val min_grade: Double,
    val start_lat: Double
)
