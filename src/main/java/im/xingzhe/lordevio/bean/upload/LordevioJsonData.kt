/*
 * Holds route data for upload (bounds, climbs, timestamps, encoded polylines and per-point
 * elevations) and rebuilds one point list from the polylines on first request, caching it in a
 * mutable field.
 */
package im.xingzhe.lordevio.bean.upload

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.util.map.PolylineCodec

data class LordevioJsonData(
        var bbox: List<Double>? = null,
        var climbs: List<ClimbX>? = null,
        var created_at: Long? = null,
        var description: String? = null,
        var distances: List<Float>? = null,
        var distance: Double? = null,
        var elevation_gain: Float? = null,
        var elevation_loss: Float? = null,
        var modified_at: Long? = null,
        var elevations: List<Int>? = null,
        var name: String? = null,
        var platform: Int = 0,
        var pois: List<Any>? = null,
        var polylines: List<String>? = null,
        var steps: List<Step>? = null,
        var version: String? = null,
        var waypoints: List<Waypoint>? = null,
        var route_type: Int? = null,
        var iGeoPoints: List<IGeoPoint>? = null
) {
    /**
     * Decodes the polylines into points on first use and gives each point the
     * elevation at the same index (0.0 where none is known).
     */
    fun getLordeVioPoints() : List<IGeoPoint>? {
        // Once a list is cached, later changes to polylines or elevations are not picked up; while
        // polylines is null the result stays null.
        if (iGeoPoints == null) {
            iGeoPoints = polylines?.let {
                val result = mutableListOf<IGeoPoint>()
                // Points from all lines are joined in order, so elevation indices run across
                // lines: with lines of 3 and 2 points, the fifth point takes elevations[4].
                it.forEach { line ->
                    val iGeoPoints = PolylineCodec.decodeGeoPoint(line)
                    result.addAll(iGeoPoints)
                }
                result
            }
            iGeoPoints?.let {
                for (i in it.indices) {
                    val point = it[i]
                    // getOrNull lets a shorter elevations list fall back to 0.0.
                    point.altitude = elevations?.getOrNull(i)?.toDouble() ?: 0.0
                }
            }
        }
        return iGeoPoints
    }
}
