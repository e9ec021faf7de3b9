/*
 * Holds one latitude and longitude pair as two doubles.
 */
package im.xingzhe.lordevio.bean

data class SouthwestX (
    val lat: Double,
    val lng: Double
)
