/*
 * Stores per-category distance buckets, and the direction queries prefer a stored summary before
 * summing the buckets whose category matches that direction.
 */
package im.xingzhe.lordevio.detail.analysis

/**
 * Distance distribution by slope terrain category, with optional per-direction summaries.
 */
data class SlopeDistribution(
    val buckets: List<Bucket>,
    val totalDistanceMeters: Double,
    val directionSummaries: List<DirectionSummary> = emptyList()
) {
    /**
     * As filled by buildDistribution, fraction is this bucket's distance divided by the
     * distribution total.
     */
    data class Bucket(
        val category: SlopeTerrainCategory,
        val distanceMeters: Double,
        val fraction: Double,
        val segmentCount: Int
    )

    data class DirectionSummary(
        val direction: SlopeDirection,
        val distanceMeters: Double,
        val fraction: Double
    )

    fun distanceMeters(direction: SlopeDirection): Double =
        directionSummaries.firstOrNull { it.direction == direction }?.distanceMeters
            ?: buckets.filter { it.category.direction == direction }.sumOf { it.distanceMeters }

    fun fraction(direction: SlopeDirection): Double =
        directionSummaries.firstOrNull { it.direction == direction }?.fraction
            ?: if (totalDistanceMeters > 0.0) distanceMeters(direction) / totalDistanceMeters else 0.0
}
