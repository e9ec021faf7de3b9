/*
 * Holds a latitude and longitude pair as two Double values.
 */
package im.xingzhe.lordevio.bean

data class NortheastX(
    val lat: Double,
    val lng: Double
)
