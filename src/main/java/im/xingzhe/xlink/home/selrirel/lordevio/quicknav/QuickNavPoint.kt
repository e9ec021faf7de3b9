/*
 * Holds a named place with an address and its coordinates in both the common and earth systems, so
 * callers can take either pair without converting again. Each factory first brings its input into
 * one system and derives the other pair from that result, so both pairs come from the same
 * conversion. fromTip parses a search tip's location text instead, and returns null rather than
 * throwing when the tip has no usable location.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lordevio.bean.search.tips.Tip

/**
 * A quick navigation point, kept in both common and earth coordinates.
 */
data class QuickNavPoint(
    val name: String,
    val address: String = "",
    val commonLat: Double,
    val commonLon: Double,
    val earthLat: Double,
    val earthLon: Double
) {
    fun commonPoint(): IGeoPoint = GeoPoint(1, commonLat, commonLon)

    fun earthPoint(): IGeoPoint = GeoPoint(0, earthLat, earthLon)

    companion object {
        // Converting the input to common first lets the caller pass a point in either system.
        fun fromCommon(name: String, point: IGeoPoint): QuickNavPoint {
            val common = point.toCommon()
            val earth = common.toEarth()
            return QuickNavPoint(
                name = name,
                commonLat = common.latitude,
                commonLon = common.longitude,
                earthLat = earth.latitude,
                earthLon = earth.longitude
            )
        }

        fun fromEarth(name: String, point: IGeoPoint): QuickNavPoint {
            val earth = point.toEarth()
            val common = earth.toCommon()
            return QuickNavPoint(
                name = name,
                commonLat = common.latitude,
                commonLon = common.longitude,
                earthLat = earth.latitude,
                earthLon = earth.longitude
            )
        }

        fun fromTip(tip: Tip): QuickNavPoint? {
            val location = tip.location ?: return null
            // The location is read as longitude first, then latitude. For example, "116.40,39.90"
            // gives lng 116.40 and lat 39.90, and any further parts are ignored.
            val parts = location.split(",")
            if (parts.size < 2) return null
            val lng = parts[0].toDoubleOrNull() ?: return null
            val lat = parts[1].toDoubleOrNull() ?: return null
            val common = GeoPoint(1, lat, lng)
            val earth = common.toEarth()
            // A missing or blank name falls back to "lat,lng", for example "39.9,116.4".
            val displayName = tip.name.orEmpty().ifBlank { "$lat,$lng" }
            return QuickNavPoint(
                name = displayName,
                address = tip.displayAddress(),
                commonLat = common.latitude,
                commonLon = common.longitude,
                earthLat = earth.latitude,
                earthLon = earth.longitude
            )
        }
    }
}
