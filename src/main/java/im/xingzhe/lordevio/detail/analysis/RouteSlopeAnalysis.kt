/*
 * Turns a server route analysis response into a RouteSlopeAnalysisResult, checking each part
 * before it is used and dropping any part that fails. fromServer first gives up on the whole
 * response when the route id, uuid, point count or distance is unusable. Otherwise it prefers the
 * parsed slope summary over a distribution rebuilt from the segment chain, and keeps climbs and
 * descents only when every item passes its own check. withPublishedClimbs swaps published climbs
 * into an existing result and throws instead of dropping when they are bad. Category strings are
 * trimmed and upper-cased with Locale.ROOT everywhere, and only fixed category lists are counted.
 */
package im.xingzhe.lordevio.detail.analysis

import im.xingzhe.lordevio.bean.detail.analysis.PublishedRouteClimbs
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisClimb
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisDescent
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisResponse
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisSlopeCategories
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisSlopeSegment
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisSlopeSummary
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisSlopeSummaryEntry
import im.xingzhe.lordevio.bean.preview.ClimbX
import java.util.Locale
import kotlin.math.abs

object RouteSlopeAnalysis {
    /**
     * Builds the result from the response. The `!!` calls inside gradeBars depend on
     * isValidSegmentChain having already checked that each segment's distances, grade and category
     * code are present and finite.
     */
    fun fromServer(response: RouteAnalysisResponse): RouteSlopeAnalysisResult {
        val pointCount = response.pointCount ?: 0
        val totalDistance = response.distance ?: Double.NaN
        // A null routeId counts as 0 and a missing distance counts as NaN, so either one fails
        // here. The guard also rejects fewer than two points, a blank uuid and a non-positive
        // distance, and returns an empty result with distributionUnavailable set.
        if ((response.routeId ?: 0L) <= 0 || response.uuid.isNullOrBlank() || pointCount < 2 || !totalDistance.isFinite() || totalDistance <= 0.0) {
            return RouteSlopeAnalysisResult(
                distribution = null,
                climbCounts = emptyList(),
                climbCount = 0,
                distributionUnavailable = true
            )
        }
        val summaryDistribution = parseSlopeSummary(response.slopeSummary)
        // An empty segment list passes the chain check, so it stays non-null here even though it
        // carries no data.
        val segments = response.slopeSegments?.takeIf { isValidSegmentChain(it, pointCount) }
        // The server summary wins; the segment chain is only a fallback.
        val distribution = summaryDistribution
            ?: segments?.let(::buildTerrainDistribution)
        // This is all-or-nothing: a single invalid climb empties the whole climb list, and a null
        // list becomes empty.
        val climbs = response.climbs.orEmpty()
            .takeIf { values -> values.all { climb -> isValidClimb(climb, pointCount) } }
            ?: emptyList()
        val descents = response.descents.orEmpty()
            .takeIf { values -> values.all { descent -> isValidDescent(descent, pointCount) } }
            ?: emptyList()
        // distributionUnavailable is true only when the summary failed to parse and the segment
        // chain was absent or rejected. A non-null chain that still yields no distribution leaves
        // it false.
        return RouteSlopeAnalysisResult(
            distribution = distribution,
            climbCounts = rawCounts(climbs),
            climbCount = climbs.size,
            descentCounts = rawDescents(descents),
            climbs = rawClimbItems(climbs),
            descents = rawDescentItems(descents),
            distributionUnavailable = summaryDistribution == null && segments == null,
            gradeBars = segments.orEmpty().map { segment ->
                RouteGradeColoring.terrainBar(
                    startDistance = segment.startDistance!!,
                    endDistance = segment.endDistance!!,
                    gradeFraction = segment.averageGrade!!,
                    category = SlopeTerrainCategory.fromCode(segment.category)!!
                )
            }
        )
    }

    /**
     * Returns just the distribution part of the local terrain analysis.
     */
    fun localDistribution(distances: List<Double>, elevations: List<Double>): SlopeDistribution? {
        return localTerrain(distances, elevations).distribution
    }

    /**
     * Local analysis runs entirely in RouteSlopeAnalyzer from parallel distance and elevation
     * lists.
     */
    fun localTerrain(distances: List<Double>, elevations: List<Double>): RouteTerrainAnalysis {
        return RouteSlopeAnalyzer.analyze(distances, elevations)
    }

    /**
     * Counts climb categories HC and 1 to 5, ordered by first appearance. For example, ["3", "
     * hc", "3", null, "X"] gives 3→2 then HC→1, and null and unknown values are skipped.
     */
    fun climbCounts(categories: List<String?>): List<ClimbCategoryCount> {
        return buildCategories(categories, listOf("HC", "1", "2", "3", "4", "5"))
    }

    /**
     * Replaces the climb counts, climb count and climb list in an existing result and leaves the
     * distribution and descents as they were. The first missing or inconsistent field throws
     * IllegalArgumentException through require or requireNotNull, so nothing is partly applied.
     */
    fun withPublishedClimbs(
        result: RouteSlopeAnalysisResult,
        published: PublishedRouteClimbs
    ): RouteSlopeAnalysisResult {
        val distance = requireNotNull(published.distance).toDouble()
        require(distance.isFinite() && distance > 0.0)
        val climbs = requireNotNull(published.climbs).mapIndexed { index, climb ->
            val startDistance = requireNotNull(climb.start_dis).toDouble()
            val endDistance = requireNotNull(climb.end_dis).toDouble()
            val climbDistance = requireNotNull(climb.distance).toDouble()
            // A climb may end up to 1 m past the route distance. With a route of 1000.0, an end of
            // 1000.8 passes and an end of 1001.2 throws.
            require(startDistance.isFinite() && endDistance.isFinite() && startDistance >= 0.0 && endDistance > startDistance && endDistance <= distance + 1.0)
            // The stated length must be within 1 m of end minus start. With start 200 and end 700,
            // a length of 500.9 passes and 501.5 throws.
            require(climbDistance.isFinite() && climbDistance > 0.0 && abs(climbDistance - (endDistance - startDistance)) <= 1.0)
            val category = climb.category?.trim()?.uppercase(Locale.ROOT)
            // climbCounts returns an empty list for a null or unknown category, so such a climb
            // throws here.
            require(climbCounts(listOf(category)).isNotEmpty())
            // Climbs are renumbered from 0 in list order and their point indices are cleared,
            // while the category keeps its normalized form.
            climb.copy(
                index = index,
                category = category,
                start_index = null,
                end_index = null
            )
        }
        val counts = climbCounts(climbs.map(ClimbX::category))
        return result.copy(
            climbCounts = counts,
            climbCount = climbs.size,
            climbs = climbs
        )
    }

    /**
     * Counts are kept in a LinkedHashMap, so their order is the order of first appearance among
     * the inputs, not the order of the ordered list.
     */
    private fun buildCategories(categories: List<String?>, ordered: List<String>): List<ClimbCategoryCount> {
        // Counts only the known categories, in order of first appearance.
        val counts = linkedMapOf<String, Int>()
        categories.forEach { category ->
            val normalized = category?.trim()?.uppercase(Locale.ROOT)
            // contains(null) is false, so the `!!` only runs on a non-null normalized value.
            if (ordered.contains(normalized)) counts[normalized!!] = (counts[normalized] ?: 0) + 1
        }
        return counts.map { ClimbCategoryCount(category = it.key, count = it.value) }
    }

    private fun rawCounts(climbs: List<RouteAnalysisClimb>): List<ClimbCategoryCount> {
        return climbCounts(climbs.map(RouteAnalysisClimb::category))
    }

    private fun rawDescents(descents: List<RouteAnalysisDescent>): List<ClimbCategoryCount> {
        // Descents use their own category set, DH and D1 to D5, and climb categories are ignored
        // here.
        return buildCategories(descents.map(RouteAnalysisDescent::category), listOf("DH", "D1", "D2", "D3", "D4", "D5"))
    }

    /**
     * Maps validated climbs onto ClimbX one to one. The index is the position in the list and the
     * category is normalized the same way it is counted.
     */
    private fun rawClimbItems(climbs: List<RouteAnalysisClimb>): List<ClimbX> {
        return climbs.mapIndexed { index, climb ->
            ClimbX(
                index = index,
                category = climb.category?.trim()?.uppercase(Locale.ROOT),
                start_altitude = climb.startAltitude,
                end_altitude = climb.endAltitude,
                end_dis = climb.endDistance,
                distance = climb.distance,
                elevation_gain = climb.elevationGain,
                start_dis = climb.startDistance,
                avg_grade = climb.averageGrade,
                max_grade = climb.maximumGrade,
                score = climb.score,
                start_latitude = climb.startLatitude,
                start_longitude = climb.startLongitude,
                end_latitude = climb.endLatitude,
                end_longitude = climb.endLongitude,
                start_index = climb.startIndex,
                end_index = climb.endIndex
            )
        }
    }

    /**
     * Descents reuse ClimbX. elevation_gain holds the negated loss, so a loss of 120 becomes -120,
     * and max_grade holds maximumDescentGrade.
     */
    private fun rawDescentItems(descents: List<RouteAnalysisDescent>): List<ClimbX> {
        return descents.mapIndexed { index, descent ->
            ClimbX(
                index = index,
                category = descent.category?.trim()?.uppercase(Locale.ROOT),
                start_altitude = descent.startAltitude,
                end_altitude = descent.endAltitude,
                end_dis = descent.endDistance,
                distance = descent.distance,
                elevation_gain = descent.elevationLoss?.let { -it },
                start_dis = descent.startDistance,
                avg_grade = descent.averageGrade,
                max_grade = descent.maximumDescentGrade,
                score = descent.score,
                start_latitude = descent.startLatitude,
                start_longitude = descent.startLongitude,
                end_latitude = descent.endLatitude,
                end_longitude = descent.endLongitude,
                start_index = descent.startIndex,
                end_index = descent.endIndex
            )
        }
    }

    /**
     * Returns null on any missing field or inconsistency, which makes fromServer fall back to the
     * segment chain.
     */
    private fun parseSlopeSummary(summary: RouteAnalysisSlopeSummary?): SlopeDistribution? {
        val totalDistance = summary?.totalDistance ?: return null
        val totalSegments = summary.totalSegments ?: return null
        if (totalSegments < 0 || !totalDistance.isFinite() || totalDistance < 0.0) return null
        val rawBuckets = summary.byCategory?.toCategoryPairs() ?: return null
        val buckets = mutableListOf<SlopeDistribution.Bucket>()
        var segmentCount = 0
        // The `return null` inside forEach leaves parseSlopeSummary itself, so one bad bucket
        // discards the whole summary.
        rawBuckets.forEach { (category, value) ->
            if (value == null || !value.isValidSummaryEntry(totalDistance)) return null
            // Keeps the running segment total from passing the declared total. With a total of 10
            // and 8 already counted, a bucket with 3 segments rejects the summary. The `!!`
            // depends on isValidSummaryEntry having checked segments.
            if (value.segments!! > totalSegments - segmentCount) return null
            segmentCount += value.segments
            buckets += SlopeDistribution.Bucket(
                category,
                value.distance!!,
                value.fraction!!,
                value.segments
            )
        }
        // Bucket segment counts must add up exactly to totalSegments.
        if (segmentCount != totalSegments) return null
        val totalBucketDistance = buckets.sumOf(SlopeDistribution.Bucket::distanceMeters)
        // The summed bucket distance must match the total within a tolerance that grows with the
        // number of buckets.
        if (!isDistanceConsistent(totalBucketDistance, totalDistance, buckets.size)) {
            return null
        }
        // A missing direction block rejects the summary, as does any missing up, flat or down
        // entry.
        val rawDirections = summary.byDirection ?: return null
        // Each direction must agree with the categories that belong to it.
        val directions = listOf(
            SlopeDirection.UPHILL to rawDirections.up,
            SlopeDirection.FLAT to rawDirections.flat,
            SlopeDirection.DOWNHILL to rawDirections.down
        ).map { (direction, value) ->
            if (value == null) return null
            // Each direction's entry is checked against the buckets whose category maps to that
            // direction. Segment counts must be equal, and distances must agree within
            // isDistanceConsistent.
            val directionBuckets = buckets.filter { bucket -> bucket.category.direction == direction }
            val expectedSegmentCount = directionBuckets.sumOf(SlopeDistribution.Bucket::segmentCount)
            if (!value.isValidSummaryEntry(totalDistance) || value.segments != expectedSegmentCount) return null
            val directionTotalDistance = value.distance!!
            val bucketDistance = directionBuckets.sumOf(SlopeDistribution.Bucket::distanceMeters)
            if (!isDistanceConsistent(
                    directionTotalDistance,
                    bucketDistance,
                    directionBuckets.size
                )
            ) {
                return null
            }
            SlopeDistribution.DirectionSummary(direction, directionTotalDistance, value.fraction!!)
        }
        // When the total distance is 0, every entry must already be all zero, so fractions are
        // expected to add up to 0 instead of 1.
        val expectedFraction = if (totalDistance > 0.0) 1.0 else 0.0
        val categoryFraction = buckets.sumOf(SlopeDistribution.Bucket::fraction)
        val directionFraction = directions.sumOf(SlopeDistribution.DirectionSummary::fraction)
        // The category fractions, summed over 11 buckets, get a looser tolerance of 0.0006 than
        // the three direction fractions, which get 0.0002.
        if (abs(categoryFraction - expectedFraction) > 0.0006 || abs(directionFraction - expectedFraction) > 0.0002) return null
        return SlopeDistribution(
            buckets = buckets,
            totalDistanceMeters = totalDistance,
            directionSummaries = directions
        )
    }

    /**
     * Adds up distance and segment count per terrain category. Categories that never occur have no
     * map entry, and an unknown code or a null distance makes the whole result null.
     */
    private fun buildTerrainDistribution(segments: List<RouteAnalysisSlopeSegment>): SlopeDistribution? {
        val distances = mutableMapOf<SlopeTerrainCategory, Double>()
        val counts = mutableMapOf<SlopeTerrainCategory, Int>()
        segments.forEach { segment ->
            val category = SlopeTerrainCategory.fromCode(segment.category) ?: return null
            distances[category] = (distances[category] ?: 0.0) + (segment.distance ?: return null)
            counts[category] = (counts[category] ?: 0) + 1
        }
        return buildDistribution(distances, counts)
    }

    /**
     * Lists the 11 categories in a fixed order from steepest uphill to steepest downhill, and this
     * order becomes the bucket order of the parsed summary.
     */
    private fun RouteAnalysisSlopeCategories.toCategoryPairs(): List<Pair<SlopeTerrainCategory, RouteAnalysisSlopeSummaryEntry?>> {
        return listOf(
            SlopeTerrainCategory.U5 to uphill5,
            SlopeTerrainCategory.U4 to uphill4,
            SlopeTerrainCategory.U3 to uphill3,
            SlopeTerrainCategory.U2 to uphill2,
            SlopeTerrainCategory.U1 to uphill1,
            SlopeTerrainCategory.FL to flat,
            SlopeTerrainCategory.D1 to downhill1,
            SlopeTerrainCategory.D2 to downhill2,
            SlopeTerrainCategory.D3 to downhill3,
            SlopeTerrainCategory.D4 to downhill4,
            SlopeTerrainCategory.D5 to downhill5
        )
    }

    /**
     * Checks that segments, distance and fraction are present and agree. The fraction must equal
     * distance divided by total within 0.00006: with a total of 10000 and a distance of 2500, 0.25
     * passes and 0.2502 fails. A zero total, or a zero segment count, requires zero distance and
     * zero fraction.
     */
    private fun RouteAnalysisSlopeSummaryEntry.isValidSummaryEntry(totalDistance: Double): Boolean {
        val segmentCount = segments
        val distanceMeters = distance
        val fraction = fraction
        if (segmentCount == null || distanceMeters == null || fraction == null) return false
        if (totalDistance == 0.0) {
            return segmentCount == 0 && distanceMeters == 0.0 && fraction == 0.0
        }
        if (
            segmentCount < 0 ||
            !distanceMeters.isFinite() ||
            distanceMeters < 0.0 ||
            !fraction.isFinite() ||
            fraction !in 0.0..1.0 ||
            abs(fraction - distanceMeters / totalDistance) > 0.00006
        ) {
            return false
        }
        // A positive segment count needs a positive distance.
        return if (segmentCount == 0) distanceMeters == 0.0 && fraction == 0.0 else distanceMeters > 0.0
    }

    /**
     * With one bucket the tolerance is max(0.11, 0.102) = 0.11. With 11 buckets it is 12 × 0.051 =
     * 0.612.
     */
    private fun isDistanceConsistent(actual: Double, expected: Double, bucketCount: Int): Boolean {
        if (!actual.isFinite() || !expected.isFinite()) return false
        // Allowed rounding error grows with the number of summed buckets.
        val tolerance = maxOf(0.11, (bucketCount + 1) * 0.051)
        return abs(actual - expected) <= tolerance
    }

    /**
     * Accepts an empty list. Otherwise the segments must cover point 0 through pointCount - 1 and
     * chain end to start.
     */
    private fun isValidSegmentChain(
        segments: List<RouteAnalysisSlopeSegment>,
        pointCount: Int
    ): Boolean {
        if (segments.isEmpty()) return true
        // A null first startIndex or last endIndex also fails these comparisons.
        if (segments.first().startIndex != 0 || segments.last().endIndex != pointCount - 1) return false
        var previous: RouteAnalysisSlopeSegment? = null
        segments.forEach { segment ->
            val startIndex = segment.startIndex ?: return false
            val endIndex = segment.endIndex ?: return false
            val startDistance = segment.startDistance ?: return false
            val endDistance = segment.endDistance ?: return false
            val distance = segment.distance ?: return false
            // Every segment must span at least one point step, stay inside the point range and
            // have positive length.
            if (startIndex < 0 || endIndex <= startIndex || endIndex >= pointCount || startDistance < 0.0 || endDistance <= startDistance || distance <= 0.0) return false
            listOf(
                segment.startDistance,
                segment.endDistance,
                segment.distance,
                segment.averageGrade,
                segment.maximumGrade,
                segment.elevationChange
            ).forEach { value ->
                if (value == null || !value.isFinite()) return false
            }
            // The stated length may differ from end minus start by at most 0.2. For example, 0→100
            // with a distance of 100.3 fails.
            if (abs(distance - (endDistance - startDistance)) > 0.2) return false
            SlopeTerrainCategory.fromCode(segment.category) ?: return false
            // Consecutive segments must join without gaps.
            previous?.let { previousSegment ->
                if (previousSegment.endIndex != startIndex || abs(previousSegment.endDistance!! - startDistance) > 0.11) return false
            }
            // previous is only set after a segment passes every check, so the `!!` on its
            // endDistance above reads a value already known to be non-null. Joins must share the
            // point index and differ in distance by at most 0.11.
            previous = segment
        }
        return true
    }

    /**
     * Requires all eleven numeric fields to be present and finite, and the point indices to lie in
     * range with end after start. It also requires a positive average grade and elevation gain, a
     * length within 2 m of end minus start, and a category of HC or 1 to 5 after normalization.
     */
    private fun isValidClimb(climb: RouteAnalysisClimb, pointCount: Int): Boolean {
        val startIndex = climb.startIndex ?: return false
        val endIndex = climb.endIndex ?: return false
        val startDistance = climb.startDistance ?: return false
        val endDistance = climb.endDistance ?: return false
        val distance = climb.distance ?: return false
        val averageGrade = climb.averageGrade ?: return false
        val maximumGrade = climb.maximumGrade ?: return false
        val elevationGain = climb.elevationGain ?: return false
        val score = climb.score ?: return false
        val startAltitude = climb.startAltitude ?: return false
        val endAltitude = climb.endAltitude ?: return false
        if (startIndex < 0 || endIndex <= startIndex || endIndex >= pointCount) return false
        listOf(
            startDistance,
            endDistance,
            distance,
            averageGrade,
            maximumGrade,
            elevationGain,
            score,
            startAltitude,
            endAltitude
        ).forEach { value ->
            if (!value.isFinite()) return false
        }
        return startDistance >= 0.0 &&
            endDistance > startDistance &&
            distance > 0.0 &&
            abs(endDistance - startDistance - distance) <= 2.0 &&
            averageGrade > 0.0 &&
            maximumGrade >= 0.0 &&
            elevationGain > 0.0 &&
            score >= 0.0 &&
            climbCounts(listOf(climb.category)).isNotEmpty()
    }

    /**
     * Mirrors isValidClimb for descents. The average grade must be negative, the maximum descent
     * grade at most 0, and the elevation loss positive, while the category must be DH or D1 to D5
     * as checked through rawDescents.
     */
    private fun isValidDescent(descent: RouteAnalysisDescent, pointCount: Int): Boolean {
        val startIndex = descent.startIndex ?: return false
        val endIndex = descent.endIndex ?: return false
        val startDistance = descent.startDistance ?: return false
        val endDistance = descent.endDistance ?: return false
        val distance = descent.distance ?: return false
        val averageGrade = descent.averageGrade ?: return false
        val maximumDescentGrade = descent.maximumDescentGrade ?: return false
        val elevationLoss = descent.elevationLoss ?: return false
        val score = descent.score ?: return false
        val startAltitude = descent.startAltitude ?: return false
        val endAltitude = descent.endAltitude ?: return false
        if (startIndex < 0 || endIndex <= startIndex || endIndex >= pointCount) return false
        listOf(
            startDistance,
            endDistance,
            distance,
            averageGrade,
            maximumDescentGrade,
            elevationLoss,
            score,
            startAltitude,
            endAltitude
        ).forEach { value ->
            if (!value.isFinite()) return false
        }
        return startDistance >= 0.0 &&
            endDistance > startDistance &&
            distance > 0.0 &&
            abs(endDistance - startDistance - distance) <= 2.0 &&
            averageGrade < 0.0 &&
            maximumDescentGrade <= 0.0 &&
            elevationLoss > 0.0 &&
            score >= 0.0 &&
            rawDescents(listOf(descent)).isNotEmpty()
    }
}
