/*
 * Turns a route's upload data into altitude-chart input: one chart point per sample, a cumulative
 * distance per point, a total length in metres and optional climbs. from uses elevation samples
 * when there are any, and otherwise the route's own geo points. Both builders share
 * resolveDistances and the same total-length fallback. Each returns null when there are no
 * samples, the distances cannot match the point count, or no positive length can be found.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint

object QuickNavChartBuilder {

    data class Result(
        val totalDistanceMeters: Float,
        val points: List<LordeVioAltitudePoint>,
        val distances: List<Float>,
        val climbs: List<ClimbX>?,
    )

    fun from(data: LordevioJsonData): Result? {
        /**
         * If reading lordeVioPoints throws, the chart is built as if the route had no points.
         */
        val routePoints = runCatching { data.getLordeVioPoints() }.getOrNull().orEmpty()

        /**
         * Any non-empty elevation list picks this branch, even when the route has no geo points at
         * all.
         */
        return if (!data.elevations.isNullOrEmpty()) {
            buildFromElevations(data, routePoints)
        } else {
            buildFromPoints(data, routePoints)
        }
    }

    /**
     * 从高程数据构建图表（有 elevations）
     */
    private fun buildFromElevations(data: LordevioJsonData, points: List<IGeoPoint>): Result? {
        val elevations = data.elevations.orEmpty()
        if (elevations.isEmpty()) return null

        // Elevation i is paired with route point i by index; where the route has fewer points, the
        // coordinates become 0.0, so the chart still has exactly one point per elevation.
        val chartPoints =
            elevations.mapIndexed { index, altitude ->
                val geoPoint = points.getOrNull(index)
                LordeVioAltitudePoint(
                    id = index.toLong(),
                    latitude = geoPoint?.latitude ?: 0.0,
                    longitude = geoPoint?.longitude ?: 0.0,
                    altitude = altitude.toDouble(),
                )
            }

        val distances = resolveDistances(data, chartPoints.size)
        // resolveDistances returns either exactly one value per point or an empty list, so this
        // check rejects the empty case.
        if (distances.size != chartPoints.size) return null

        // The total is the last cumulative distance if it is positive, otherwise the route's own
        // distance field; if neither is positive there is no chart.
        val total = positiveOrNull(distances.lastOrNull()) ?: fallbackDistance(data) ?: return null

        return Result(
            totalDistanceMeters = total,
            points = chartPoints,
            distances = distances,
            climbs = data.climbs?.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * 从路线点构建图表（无 elevations）
     */
    private fun buildFromPoints(data: LordevioJsonData, points: List<IGeoPoint>): Result? {
        // Without elevations, the chart is drawn from the route points' own altitudes, so no
        // points means no chart.
        if (points.isEmpty()) return null

        val chartPoints =
            points.mapIndexed { index, point ->
                LordeVioAltitudePoint(
                    id = index.toLong(),
                    latitude = point.latitude,
                    longitude = point.longitude,
                    altitude = point.altitude,
                )
            }

        val distances = resolveDistances(data, chartPoints.size)
        if (distances.size != chartPoints.size) return null

        val total = positiveOrNull(distances.lastOrNull()) ?: fallbackDistance(data) ?: return null

        return Result(
            totalDistanceMeters = total,
            points = chartPoints,
            distances = distances,
            climbs = data.climbs?.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * Uses the given distances as they are when there is one per point and the last is positive;
     * otherwise it spreads a total length evenly over the points, e.g. 5 points and 1000 m give 0,
     * 250, 500, 750, 1000.
     */
    private fun resolveDistances(data: LordevioJsonData, count: Int): List<Float> {
        val directDistances = data.distances.orEmpty()
        if (directDistances.size == count && directDistances.lastOrNull()?.let { it > 0f } == true) {
            return directDistances
        }

        // A single point would make the even split divide by zero (count - 1 = 0), so no distances
        // are returned and the caller rejects the chart.
        if (count <= 1) {
            return emptyList()
        }

        // A positive last given distance still sets the total when the list size is wrong, e.g. 3
        // distances ending at 1200 for 5 points give 0, 300, 600, 900, 1200.
        val total = positiveOrNull(directDistances.lastOrNull()) ?: fallbackDistance(data) ?: return emptyList()

        return List(count) { index ->
            index * total / (count - 1)
        }
    }

    /**
     * Null, zero and negative values all become null, so a chain of ?: falls through to the next
     * source.
     */
    private fun positiveOrNull(value: Float?): Float? {
        return value?.takeIf { it > 0f }
    }

    private fun fallbackDistance(data: LordevioJsonData): Float? {
        return positiveOrNull(data.distance?.toFloat())
    }
}
