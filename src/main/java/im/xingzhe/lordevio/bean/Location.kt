/*
 * Holds one point as a latitude and longitude in Double.
 */
package im.xingzhe.lordevio.bean

data class Location(
    val lat: Double,
    val lng: Double
)
