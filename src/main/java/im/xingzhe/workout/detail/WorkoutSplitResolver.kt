/*
 * Finds the points on a GPS track that lie METERS from its start and METERS from its end. resolve
 * sums haversine distances between consecutive points into a cumulative array, then
 * binary-searches that array for both targets. It returns null for arrays of different lengths,
 * fewer than two points, non-finite or out-of-range coordinates, or a total no longer than twice
 * METERS. Each Boundary holds a segment's starting point and the fraction of that segment covered,
 * so position is a fractional point index.
 */
package im.xingzhe.workout.detail

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object WorkoutSplitResolver {
    const val METERS = 500.0

    data class Boundary(val segment: Int, val fraction: Double) {
        val position get() = segment.toDouble() + fraction
    }

    data class Split(val head: Boundary, val tail: Boundary)

    fun resolve(latitude: DoubleArray, longitude: DoubleArray): Split? {
        if (latitude.size < 2 || latitude.size != longitude.size) return null
        // Cumulative haversine distance in meters up to each point
        val cumulative = DoubleArray(latitude.size)
        latitude.indices.forEach { i ->
            if (!latitude[i].isFinite() || latitude[i] !in -90.0..90.0 ||
                !longitude[i].isFinite() || longitude[i] !in -180.0..180.0) return null
            if (i > 0) {
                val deltaLat = Math.toRadians(latitude[i] - latitude[i - 1])
                val deltaLon = Math.toRadians(longitude[i] - longitude[i - 1])
                val h = sin(deltaLat / 2).pow(2) + cos(Math.toRadians(latitude[i - 1])) *
                    cos(Math.toRadians(latitude[i])) * sin(deltaLon / 2).pow(2)
                cumulative[i] = cumulative[i - 1] + 2 * EARTH_RADIUS * asin(sqrt(h.coerceIn(0.0, 1.0)))
            }
        }
        val total = cumulative.last()
        /**
         * Requiring more than twice METERS keeps the head target below the tail target; for
         * example, 1200 m gives 500 and 700.
         */
        if (total <= 2 * METERS) return null

        // Binary search for the segment containing the given distance and the fraction along it
        fun find(target: Double): Boundary {
            var low = 1
            var high = cumulative.lastIndex
            while (low < high) {
                val middle = (low + high) / 2
                if (cumulative[middle] < target) low = middle + 1 else high = middle
            }
            val segment = low - 1
            // The span is always positive, because low is the first point reaching the target and
            // the point before it lies below it.
            val span = cumulative[low] - cumulative[segment]
            return Boundary(segment, (target - cumulative[segment]) / span)
        }

        return Split(find(METERS), find(total - METERS))
    }

    private const val EARTH_RADIUS = 6_371_008.8
}
