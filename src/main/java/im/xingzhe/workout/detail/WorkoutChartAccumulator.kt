/*
 * Accumulates time-weighted chart statistics from a workout's track points, which are fed to add()
 * one at a time in order. Each call credits the interval since the previous point to that earlier
 * point's heart rate, cadence and power. The time goes into per-metric zone counters, 5-bpm
 * heart-rate bins and fixed power bins, and each call also raises the running maxima. result()
 * turns these totals into WorkoutChartStatistics and can be called after any number of add()
 * calls.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import kotlin.math.floor

internal class WorkoutChartAccumulator(
    private val boundaries: Map<WorkoutMetric, IntArray?>,
    private val movingOnly: Boolean,
) {
    /**
     * These fields hold the previous sample, so they are overwritten only at the end of add(),
     * after the interval has been credited to them.
     */
    private var lastPoint: ITrackPoint? = null
    private var lastPower: Double? = null
    private var elapsedSeconds = 0.0
    private var movingSeconds = 0.0
    private val metrics = listOf(WorkoutMetric.HEART, WorkoutMetric.CADENCE)
    private val maxValues = mutableMapOf<WorkoutMetric, Double>()
    /**
     * Each boundary gets one seconds counter, and a metric whose bounds are null gets an empty
     * array.
     */
    private val zoneSeconds = boundaries.mapValues { (_, bounds) -> DoubleArray(bounds?.size ?: 0) }
    private val heartRateHistogram = sortedMapOf<Int, Double>()
    /**
     * The 15 edges give 14 power bins, and the 10,000 edge is never used as an upper limit.
     */
    private val powerBounds = doubleArrayOf(0.0, 25.0, 50.0, 75.0, 100.0, 125.0, 150.0, 200.0, 250.0, 300.0, 350.0, 400.0, 450.0, 500.0, 10_000.0)
    private val powerSeconds = DoubleArray(powerBounds.size - 1)

    fun add(point: ITrackPoint, power: Double?) {
        // Maxima are compared against 0.0, so a negative reading is stored as 0.0, and a metric
        // that never has a value stays out of the map.
        metrics.forEach { metric -> metric.value(point)?.toDouble()?.let { maxValues[metric] = maxOf(maxValues[metric] ?: 0.0, it) } }
        power?.let { maxValues[WorkoutMetric.POWER] = maxOf(maxValues[WorkoutMetric.POWER] ?: 0.0, it) }

        val previous = lastPoint
        if (previous != null) {
            val gap = workoutPointGapSeconds(previous, point)
            // A gap that is not positive, or that exceeds 30 s, adds no time to any statistic.
            if (gap > 0.0 && gap <= 30.0) {
                elapsedSeconds += gap
                metrics.forEach { metric ->
                    metric.value(previous)?.toDouble()?.let { addZoneSeconds(metric, it, gap) }
                }
                WorkoutMetric.HEART.value(previous)?.let { bpm ->
                    val bin = floor(bpm.toDouble() / 5.0).toInt() * 5
                    heartRateHistogram[bin] = (heartRateHistogram[bin] ?: 0.0) + gap
                }
                // With movingOnly, power time counts only when both points have a positive time,
                // and movingSeconds then becomes the power total used in result().
                if (!movingOnly || (previous.time > 0 && point.time > 0)) {
                    val validPower = lastPower
                    if (validPower != null) {
                        if (movingOnly) movingSeconds += gap
                        addZoneSeconds(WorkoutMetric.POWER, validPower, gap)
                        addPowerSample(validPower, gap)
                    }
                }
            }
        }
        lastPoint = point
        lastPower = power
    }

    fun result(): WorkoutChartStatistics {
        val totalPowerSeconds = if (movingOnly) movingSeconds else elapsedSeconds
        val zones = boundaries.mapValues { (metric, bounds) ->
            if (bounds == null) return@mapValues emptyList()
            val seconds = if (metric == WorkoutMetric.POWER) totalPowerSeconds else elapsedSeconds
            // getValue cannot fail here, because zoneSeconds was built from the same keys.
            if (seconds <= 0.0) emptyList() else bucketsFor(metric, bounds, zoneSeconds.getValue(metric))
        }
        // Missing bins between the lowest and highest are filled with 0, so keys 140 and 150 yield
        // 140, 145 and 150.
        val heart = if (heartRateHistogram.isEmpty()) emptyList() else (heartRateHistogram.firstKey()..heartRateHistogram.lastKey() step 5).map {
            WorkoutChartBucket(it.toDouble(), it + 5.0, heartRateHistogram[it] ?: 0.0)
        }
        val power = powerSeconds.indices.map {
            WorkoutChartBucket(powerBounds[it], if (it == powerSeconds.lastIndex) Double.POSITIVE_INFINITY else powerBounds[it + 1], powerSeconds[it])
        }
        return WorkoutChartStatistics(
            zones = zones,
            histograms = mapOf(WorkoutMetric.HEART to trimZeroSegments(heart), WorkoutMetric.POWER to trimZeroSegments(power)),
            maxima = maxValues,
            totalSeconds = elapsedSeconds,
            ftp = 0.0,
            powerSeconds = totalPowerSeconds,
        )
    }

    private fun addPowerSample(power: Double, seconds: Double) {
        // For example, 260 W gives index 8 (250–300), values above 10,000 are capped at the last
        // bin, and negative power gives -1 and is skipped.
        val index = powerBounds.indexOfLast { power >= it }.coerceAtMost(powerSeconds.lastIndex)
        if (index >= 0) powerSeconds[index] += seconds
    }

    private fun addZoneSeconds(metric: WorkoutMetric, value: Double, seconds: Double) {
        val bounds = boundaries[metric] ?: return
        // Zone i starts at bounds[i], and values below bounds[0] are dropped; with bounds 0, 100,
        // 120, a value of 110 lands in zone 1.
        val index = bounds.indexOfLast { value >= it.toDouble() }
        if (index >= 0) zoneSeconds.getValue(metric)[index] += seconds
    }

    // Drops leading and trailing buckets without any recorded time.
    private fun trimZeroSegments(buckets: List<WorkoutChartBucket>): List<WorkoutChartBucket> {
        return buckets.dropWhile { it.seconds <= 0.0 }.dropLastWhile { it.seconds <= 0.0 }
    }

    private fun bucketsFor(metric: WorkoutMetric, bounds: IntArray, rawSeconds: DoubleArray): List<WorkoutChartBucket> {
        // Merging happens on a copy, so zoneSeconds is unchanged and a repeated result() call does
        // not double-count.
        val seconds = rawSeconds.copyOf()
        val activeIndices = when (metric) {
            WorkoutMetric.HEART -> {
                // Heart time above zone 5 is folded into zone 5, and zone 0 is left out of the
                // output.
                if (seconds.size > 6) seconds[5] += seconds.drop(6).sum()
                if (bounds.size >= 6) (1..5).toList() else emptyList()
            }
            WorkoutMetric.CADENCE -> {
                if (seconds.size > 4) seconds[3] += seconds.drop(4).sum()
                if (bounds.size >= 4) (0..3).toList() else emptyList()
            }
            else -> if (bounds.size == 7) bounds.indices.toList() else emptyList()
        }
        // The last bucket shown is open-ended, while axisUpper keeps the following bound, or
        // infinity if there is none.
        return activeIndices.mapIndexed { position, index ->
            val upper = bounds.getOrNull(index + 1)?.toDouble() ?: Double.POSITIVE_INFINITY
            WorkoutChartBucket(
                lower = bounds[index].toDouble(),
                upper = if (position == activeIndices.lastIndex) Double.POSITIVE_INFINITY else upper,
                seconds = seconds[index],
                axisUpper = upper,
            )
        }
    }
}
