/*
 * Decides whether a trip between two quick-nav points is too long to preview. It takes the
 * great-circle distance between the points' earth coordinates and compares it with a fixed ceiling
 * of 300 km. The point overload works out the distance and passes it to the distance overload, so
 * both apply the same test.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object PreviewDistanceLimit {

    private const val EARTH_RADIUS_METERS = 6_371_008.8
    const val MAX_PREVIEW_DISTANCE_METERS = 300_000.0

    // Haversine distance between the earth coordinates of both points
    private fun distanceMeters(start: QuickNavPoint, destination: QuickNavPoint): Double {
        val startLatRad = Math.toRadians(start.earthLat)
        val destinationLatRad = Math.toRadians(destination.earthLat)
        val deltaLat = Math.toRadians(destination.earthLat - start.earthLat)
        val deltaLon = Math.toRadians(destination.earthLon - start.earthLon)
        val a = sin(deltaLat / 2.0) * sin(deltaLat / 2.0) +
            cos(startLatRad) * cos(destinationLatRad) *
            sin(deltaLon / 2.0) * sin(deltaLon / 2.0)
        val c = 2.0 * atan2(sqrt(a), sqrt(1.0 - a))
        return EARTH_RADIUS_METERS * c
    }

    /**
     * The comparison is strict, so exactly 300,000 m is still within the limit.
     */
    fun isOverPreviewLimit(distanceMeters: Double): Boolean =
        distanceMeters > MAX_PREVIEW_DISTANCE_METERS

    fun isOverPreviewLimit(start: QuickNavPoint, destination: QuickNavPoint): Boolean =
        isOverPreviewLimit(distanceMeters(start, destination))
}
