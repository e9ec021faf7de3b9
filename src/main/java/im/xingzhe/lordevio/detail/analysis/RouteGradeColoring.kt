/*
 * Turns a route's distance and altitude samples into grade colours and slope bars.
 * resolvedGradePercents gives one grade per point: either a usable explicit grade or the rise over
 * a point at least 20 m back. sampleProfile accumulates forward distance, averages those grades
 * into equal-length buckets and fills empty buckets, and both bars and pointColors build on that
 * profile. Colours come from normalizeGrade and lookupColor, which index a table blended once from
 * the stop colours when the object is initialised.
 */
package im.xingzhe.lordevio.detail.analysis

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Route-grade colour model. Its 11 colour stops are blended into a 65-entry lookup table over a
 * ±15 % grade scale; the route is sampled into buckets of total/400 metres, at least 20 m each.
 */
object RouteGradeColoring {

    /**
     * Distances are metres along the route; bars built by bars leave both index fields null, while
     * terrainBar passes them through.
     */
    data class RouteBar(
        val startDistance: Double,
        val endDistance: Double,
        val colorArgb: Int,
        val direction: SlopeDirection,
        val gradePercent: Double? = null,
        val startIndex: Int? = null,
        val endIndex: Int? = null
    ) {
        /**
         * Prints with the label Bar rather than the class name.
         */
        override fun toString(): String =
            "Bar(startDistance=$startDistance, endDistance=$endDistance, colorArgb=$colorArgb, " +
                "direction=$direction, gradePercent=$gradePercent, startIndex=$startIndex, endIndex=$endIndex)"
    }

    /**
     * Produces one bar per sampled bucket, in bucket order, coloured and classified by that
     * bucket's mean grade.
     */
    fun bars(
        distances: List<Double>,
        altitudes: List<Double>,
        explicitGrades: List<Double>? = null
    ): List<RouteBar> {
        val profile = sampleProfile(distances, altitudes, explicitGrades)
        return profile.values.mapIndexed { index, grade ->
            val start = index * profile.length
            // Only the last bar ends at the measured total, so it can be shorter than a bucket:
            // 1,010 m gives 20 m buckets and a final bar from 1,000 to 1,010 m, and maxOf keeps
            // end from falling below start.
            val end = if (index == profile.values.lastIndex) {
                maxOf(start, profile.total)
            } else {
                start + profile.length
            }
            RouteBar(
                startDistance = start,
                endDistance = end,
                colorArgb = colorForGrade(grade),
                direction = directionForGrade(grade),
                gradePercent = grade,
                startIndex = null,
                endIndex = null
            )
        }
    }

    fun colorForGrade(grade: Double): Int = lookupColor(normalizeGrade(grade))

    /**
     * Needs at least two points whose distance and same-index altitude are both finite, and at
     * least 20 m between the smallest and largest such distance; distances beyond the end of
     * altitudes are dropped.
     */
    fun isAvailable(distances: List<Double>, altitudes: List<Double>): Boolean {
        val valid = distances.indices
            .filter { index ->
                distances[index].isFinite() && altitudes.getOrNull(index)?.isFinite() == true
            }
        if (valid.size < 2) return false
        return valid.maxOf { distances[it] } - valid.minOf { distances[it] } >= MINIMUM_DISTANCE_METERS
    }

    /**
     * Per-point colours, interpolated between the sampled buckets that [bars] uses.
     */
    fun pointColors(
        distances: List<Double>,
        altitudes: List<Double>,
        explicitGrades: List<Double>? = null
    ): List<Int> {
        val profile = sampleProfile(distances, altitudes, explicitGrades)
        if (profile.values.isEmpty()) return emptyList()
        val normalizedBuckets = profile.values.map(::normalizeGrade)
        // Offsets are each point's position in bucket units, and subtracting 0.5 measures from
        // bucket centres, so a point at 2.3 lies between buckets 1 and 2 with fraction 0.8;
        // clamping makes points before the first centre or after the last take that end bucket's
        // value.
        return profile.offsets.map { offset ->
            val position = offset - 0.5
            val lower = floor(position).toInt().coerceIn(0, normalizedBuckets.lastIndex)
            val upper = (lower + 1).coerceAtMost(normalizedBuckets.lastIndex)
            val fraction = (position - lower).coerceIn(0.0, 1.0)
            // Blending is done on normalised grades before the lookup, so the flat band in
            // lookupColor also applies to blended values.
            val normalized = normalizedBuckets[lower] * (1 - fraction) +
                normalizedBuckets[upper] * fraction
            lookupColor(normalized)
        }
    }

    /**
     * Returns one grade in percent for each of the first min(distances.size, altitudes.size)
     * points.
     */
    fun resolvedGradePercents(
        distances: List<Double>,
        altitudes: List<Double>,
        explicitGrades: List<Double>? = null
    ): List<Double> {
        val count = minOf(distances.size, altitudes.size)
        // Explicit grades are ignored unless the list matches that count exactly; within it, a
        // zero or non-finite entry falls back to the computed grade, and other entries are clamped
        // to ±30.
        val explicit = explicitGrades?.takeIf { it.size == count }
        // True when the finite distances never decrease.
        val forwardDistance = run {
            var previous = Double.NEGATIVE_INFINITY
            distances.take(count).all { value ->
                if (value.isFinite()) {
                    val valid = value >= previous
                    previous = value
                    valid
                } else true
            }
        }
        // Ascending indexes usable as slope anchors; the forward path walks this list.
        val validIndexes = distances.take(count).indices.filter { index ->
            distances[index].isFinite() && altitudes[index].isFinite()
        }
        // Position in validIndexes of the last anchor found; it only moves forward from point to
        // point, so the forward path scans the list once in total rather than once per point.
        var resolvedFloor = -1
        return List(count) { index ->
            val provided = explicit?.get(index)?.takeIf {
                it.isFinite() && it != 0.0
            }
            if (provided != null) {
                provided.coerceIn(-30.0, 30.0)
            } else {
                val distance = distances[index]
                val altitude = altitudes[index]
                if (!distance.isFinite() || !altitude.isFinite()) return@List 0.0
                // With non-decreasing distances, once the next anchor is under 20 m back every
                // later anchor is too, so the walk stops there and keeps the latest anchor at
                // least 20 m behind; if distances ever decrease, each point instead scans
                // backwards for the nearest finite point at least 20 m back.
                val start = if (forwardDistance) {
                    var candidate = resolvedFloor
                    while (
                        candidate + 1 < validIndexes.size &&
                        validIndexes[candidate + 1] < index &&
                        distance - distances[validIndexes[candidate + 1]] >=
                        MINIMUM_DISTANCE_METERS
                    ) {
                        candidate += 1
                    }
                    validIndexes.getOrNull(candidate)?.also { resolvedFloor = candidate } ?: -1
                } else {
                    (index - 1 downTo 0).firstOrNull { candidate ->
                        distances[candidate].isFinite() &&
                            altitudes[candidate].isFinite() &&
                            distance - distances[candidate] >= MINIMUM_DISTANCE_METERS
                    } ?: -1
                }
                // Without such an anchor, as at the start of a route, the grade is 0; otherwise
                // rise over run is clamped to ±0.3 and scaled, so 2 m up over 25 m gives 8 %.
                if (start < 0) 0.0
                else ((altitude - altitudes[start]) / (distance - distances[start]))
                    .takeIf { it.isFinite() }
                    ?.let { it.coerceIn(-0.3, 0.3) * 100.0 } ?: 0.0
            }
        }
    }

    /** Builds a bar from a terrain category; the grade fraction is scaled to percent. */
    fun terrainBar(
        startDistance: Double,
        endDistance: Double,
        gradeFraction: Double,
        category: SlopeTerrainCategory,
        startIndex: Int? = null,
        endIndex: Int? = null
    ): RouteBar = RouteBar(
        startDistance = startDistance,
        endDistance = endDistance,
        colorArgb = category.colorArgb,
        direction = category.direction,
        gradePercent = gradeFraction * 100.0,
        startIndex = startIndex,
        endIndex = endIndex
    )

    // ─── Internal route grade model ────

    private data class SampledProfile(
        val values: List<Double>,
        val offsets: List<Double>,
        val total: Double,
        val length: Double
    ) {
        override fun toString(): String =
            "Sampled(values=$values, offsets=$offsets, total=$total, length=$length)"
    }

    /**
     * Builds the bucketed profile that bars and pointColors read; empty input yields no buckets.
     */
    private fun sampleProfile(
        distances: List<Double>,
        altitudes: List<Double>,
        explicitGrades: List<Double>?
    ): SampledProfile {
        val count = minOf(distances.size, altitudes.size)
        if (count == 0) return SampledProfile(emptyList(), emptyList(), 0.0, 20.0)
        val grades = resolvedGradePercents(distances, altitudes, explicitGrades)
        val cumulative = ArrayList<Double>(count)
        var total = 0.0
        var previous: Double? = null
        // Only increases between successive finite distances add to the total, so a non-finite
        // distance repeats the running total and a backwards step adds nothing: 0, 10, 5, 30 gives
        // 0, 10, 10, 35.
        distances.take(count).forEach { distance ->
            if (distance.isFinite()) {
                previous?.let { prior ->
                    if (distance > prior) total += distance - prior
                }
                previous = distance
            }
            cumulative.add(total)
        }
        val totalMeters = cumulative.last()
        // A 10 km route gives 25 m buckets, while 4 km would give 10 m and is raised to 20 m.
        val bucketMeters = max(totalMeters / ACTIVITY_GRADE_BUCKET_COUNT, ACTIVITY_BUCKET_MIN_M)
        val bucketHighs = cumulative.map { distance -> distance / bucketMeters }
        // Each point falls in bucket floor(cumulative / bucketMeters), so a point exactly on a
        // bucket boundary opens the next bucket, as the last point of a route whose length is a
        // whole number of buckets does.
        val highestBucket = bucketHighs.maxOf { it.toInt() }
        val bucketGradeSums = DoubleArray(highestBucket + 1)
        val bucketCounts = IntArray(highestBucket + 1)
        grades.forEachIndexed { index, grade ->
            if (!grade.isFinite()) return@forEachIndexed
            val bucket = bucketHighs[index].toInt()
            bucketGradeSums[bucket] += grade
            bucketCounts[bucket] += 1
        }
        // Buckets with no points, such as those spanned by a long gap between samples, repeat the
        // mean of the nearest earlier non-empty bucket; carry starts from the first non-empty
        // bucket so leading empty ones have a value.
        var carry = bucketCounts.indexOfFirst { it > 0 }.let { firstBucket ->
            if (firstBucket >= 0) bucketGradeSums[firstBucket] / bucketCounts[firstBucket] else 0.0
        }
        val values = buildList(bucketGradeSums.size) {
            for (bucket in bucketGradeSums.indices) {
                if (bucketCounts[bucket] > 0) {
                    carry = bucketGradeSums[bucket] / bucketCounts[bucket]
                }
                add(carry)
            }
        }
        return SampledProfile(values, bucketHighs, totalMeters, bucketMeters)
    }

    /**
     * Maps -15..15 % onto 0..1 and clamps, so 6 % gives 0.7, anything past ±15 % shares an end
     * colour, and a non-finite grade counts as flat.
     */
    private fun normalizeGrade(gradePercent: Double): Double {
        val g = if (gradePercent.isFinite()) gradePercent else 0.0
        return ((g - ACTIVITY_GRADE_LEVEL_MIN) / (ACTIVITY_GRADE_LEVEL_MAX - ACTIVITY_GRADE_LEVEL_MIN))
            .coerceIn(0.0, 1.0)
    }

    /** Grades within ±1 % map to the flat colour; grades below ±3 % are pulled towards it. */
    private fun lookupColor(normalized: Double): Int {
        val t = normalized.coerceIn(0.0, 1.0)
        val grade = ACTIVITY_GRADE_LEVEL_MIN + t * (ACTIVITY_GRADE_LEVEL_MAX - ACTIVITY_GRADE_LEVEL_MIN)
        // Between 1 % and 3 % the distance from flat is halved after the first 1 %: 2 % remaps to
        // 0.55, the position of 1.5 %, and 3 % meets the unremapped scale at 0.6, so colours stay
        // continuous.
        val remapped = when {
            t in (14.0 / 30.0)..(16.0 / 30.0) -> 0.5
            abs(grade) < ACTIVITY_GRADE_FLAT_THRESHOLD ->
                0.5 + (if (grade < 0) -1 else 1) * ((abs(grade) - 1) / 2) * 3.0 / 30.0
            else -> t
        }
        // A remapped value of 0.55 picks entry round(35.2) = 35.
        return GRADIENT_LUT[(remapped * 64).roundToInt().coerceIn(0, 64)]
    }

    /**
     * Uses the same ±1 % band as the flat colour; exactly ±1 % counts as flat.
     */
    private fun directionForGrade(grade: Double): SlopeDirection = when {
        grade > 1.0 -> SlopeDirection.UPHILL
        grade < -1.0 -> SlopeDirection.DOWNHILL
        else -> SlopeDirection.FLAT
    }

    // ─── Colour data ─────────────────

    private const val ACTIVITY_GRADE_BUCKET_COUNT = 400
    /**
     * Minimum span for isAvailable and minimum run behind a point for a computed grade.
     */
    private const val MINIMUM_DISTANCE_METERS = 20.0
    private const val ACTIVITY_BUCKET_MIN_M = 20.0
    private const val ACTIVITY_GRADE_LEVEL_MIN = -15.0
    private const val ACTIVITY_GRADE_LEVEL_MAX = 15.0
    private const val ACTIVITY_GRADE_FLAT_THRESHOLD = 3.0

    private val GRADE_COLOR_STOPS = intArrayOf(
        0xFF040078.toInt(), 0xFF0027AE.toInt(), 0xFF0065FF.toInt(), 0xFF11AEFE.toInt(),
        0xFF83E2FF.toInt(), 0xFF36CB00.toInt(), 0xFFFFDD00.toInt(), 0xFFFFAF25.toInt(),
        0xFFFF7400.toInt(), 0xFFFF0900.toInt(), 0xFF7F0200.toInt()
    )

    /**
     * Each entry blends the two stops around index/64 of the way along the 10 segments, and the
     * coercion lets entry 64 use the last segment with fraction 1; stops then overwrite their
     * nearest entry, e.g. stop 1 lands at round(6.4) = 6.
     */
    private val GRADIENT_LUT: IntArray = IntArray(65) { index ->
        val x = index.toDouble() / 64.0
        val maxIndex = GRADE_COLOR_STOPS.lastIndex
        val scaled = x * maxIndex
        val lower = scaled.toInt().coerceAtMost(maxIndex - 1)
        blendColors(GRADE_COLOR_STOPS[lower], GRADE_COLOR_STOPS[lower + 1], scaled - lower)
    }.also { lut ->
        // Raw stop colours replace the blended entries at their own positions.
        GRADE_COLOR_STOPS.forEachIndexed { stopIndex, stopColor ->
            lut[(stopIndex.toDouble() / GRADE_COLOR_STOPS.lastIndex * 64).roundToInt()] = stopColor
        }
    }

    /**
     * Interpolates red, green and blue linearly, with fraction 0 giving start and 1 giving end;
     * the result is always opaque whatever either input's alpha.
     */
    private fun blendColors(start: Int, end: Int, fraction: Double): Int {
        fun channel(shift: Int): Int {
            val t = fraction
            val value = (((start shr shift) and 0xFF) / 255.0 * (1 - t) +
                ((end shr shift) and 0xFF) / 255.0 * t) * 255
            return value.roundToInt().coerceIn(0, 255)
        }
        return (0xFF shl 24) or (channel(16) shl 16) or (channel(8) shl 8) or channel(0)
    }
}
