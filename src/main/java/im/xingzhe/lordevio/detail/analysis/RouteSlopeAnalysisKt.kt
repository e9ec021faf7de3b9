/*
 * Builds a slope distance distribution from per-category distances and segment counts, and turns a
 * server route analysis response into climb or descent lists through
 * RouteSlopeAnalysis.fromServer.
 */
@file:JvmName("RouteSlopeAnalysisKt")

package im.xingzhe.lordevio.detail.analysis

import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisResponse
import im.xingzhe.lordevio.bean.preview.ClimbX

internal fun buildDistribution(
    distanceByCategory: Map<SlopeTerrainCategory, Double>,
    segmentCounts: Map<SlopeTerrainCategory, Int>
): SlopeDistribution? {
    val totalDistance = distanceByCategory.values.sum()
    // NaN, infinite, zero or negative totals yield null, so the fractions below never divide by
    // zero.
    if (!totalDistance.isFinite() || totalDistance <= 0.0) {
        return null
    }
    // Every enum category gets a bucket, with absent ones at zero; for example, 300 m flat of 1000
    // m total gives fraction 0.3.
    val buckets = SlopeTerrainCategory.values().map { category ->
        val distance = distanceByCategory[category] ?: 0.0
        SlopeDistribution.Bucket(
            category = category,
            distanceMeters = distance,
            fraction = distance / totalDistance,
            segmentCount = segmentCounts[category] ?: 0
        )
    }
    return SlopeDistribution(buckets = buckets, totalDistanceMeters = totalDistance)
}

fun RouteAnalysisResponse.toClimbs(): List<ClimbX> = RouteSlopeAnalysis.fromServer(this).climbs

/**
 * Runs fromServer separately from toClimbs.
 */
fun RouteAnalysisResponse.toDescents(): List<ClimbX> = RouteSlopeAnalysis.fromServer(this).descents
