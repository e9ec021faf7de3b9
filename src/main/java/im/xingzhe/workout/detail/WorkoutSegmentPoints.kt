package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import kotlin.math.pow

/**
 * Returns the points whose time lies in [range], with distances measured from the first of them.
 * A null [range] returns [source] unchanged.
 */
internal fun workoutSegmentPoints(
    source: List<ITrackPoint>,
    range: LongRange?,
): List<ITrackPoint> {
    if (range == null) return source
    // Both bounds are checked before filtering, so a zero start or an empty or single-instant
    // range throws IllegalArgumentException.
    require(range.first > 0 && range.last > range.first)
    val points = source.filter { it.time in range }
    if (points.size < 2) throw IllegalArgumentException("Segment points unavailable")
    // Distances are rebased on the first kept point: if it is at 1200 and a later point is at
    // 1500, the later point reports 300; lower values are clamped to 0.
    val distanceBase = points.first().distance
    return points.map { point ->
        object : ITrackPoint by point {
            override fun getDistance(): Double = (point.distance - distanceBase).coerceAtLeast(0.0)
        }
    }
}

/**
 * Builds a workout view over the given points, with each total and average recomputed from them
 * while every other property is delegated to workout.
 */
internal fun workoutSegmentSummary(
    workout: IWorkout,
    points: List<ITrackPoint>,
    ftp: Double = workout.powerFTP,
    reported: SegmentReportedSpeed = SegmentReportedSpeed(),
): IWorkout {
    require(points.size >= 2 && points.last().time > points.first().time)
    // Readings outside these ranges are dropped rather than zeroed, so they do not lower the
    // averages.
    val heartrates = points.map { it.heartrate }.filter { it in 31..219 }
    val cadences = points.map { it.cadence }.filter { it in 1..299 }
    // Invalid power samples become 0 and stay in the list, so they do pull the average down.
    val powers = points.map { point -> point.power.takeIf { it.isFinite() && it >= 0 } ?: 0.0 }
    val distance = points.last().distance
    // Whole seconds, truncated: a span of 90 500 ms gives 90.
    val duration = (points.last().time - points.first().time) / 1_000
    val np = normalizedPower(points)
    // A NaN or non-positive FTP becomes 0, which turns IF and TSS into 0.
    val safeFtp = ftp.takeIf { it.isFinite() && it > 0 } ?: 0.0
    val intensity = if (safeFtp > 0) np / safeFtp else 0.0
    return object : IWorkout by workout {
        override fun getStartTime(): Long = points.first().time
        override fun getEndTime(): Long = points.last().time
        override fun getDistance(): Double = distance
        override fun getDuration(): Long = duration
        /**
         * A reported average in km/h takes precedence, converted to m/s: 36 km/h gives 10.
         */
        override fun getAvgSpeed(): Double = reported.averageKph?.div(3.6) ?: if (duration > 0) distance / duration else 0.0
        override fun getMaxSpeed(): Double = maxOf(points.metricValues(WorkoutMetric.SPEED).maxOrNull()?.div(3.6) ?: 0.0, reported.maxMps ?: 0.0)
        override fun getAvgHeartrate(): Int = heartrates.takeIf { it.isNotEmpty() }?.average()?.toInt() ?: 0
        override fun getMaxHeartrate(): Int = heartrates.maxOrNull() ?: 0
        override fun getAvgCadence(): Int = cadences.takeIf { it.isNotEmpty() }?.average()?.toInt() ?: 0
        override fun getMaxCadence(): Int = cadences.maxOrNull() ?: 0
        override fun getAvgPower(): Double = powers.average()
        override fun getMaxPower(): Double = powers.maxOrNull() ?: 0.0
        override fun getPowerFTP(): Double = safeFtp
        override fun getPowerNP(): Double = np
        override fun getPowerIF(): Double = intensity
        /**
         * With 3600 s, NP 200 and FTP 250, IF is 0.8 and TSS is 3600·200·0.8/(250·3600)·100 = 64.
         */
        override fun getPowerTSS(): Double = if (safeFtp > 0) duration * np * intensity / (safeFtp * 3600) * 100 else 0.0
        override fun getPowerVI(): Double = if (powers.average() > 0) np / powers.average() else 0.0
    }
}

/**
 * Normalized power: the fourth-power mean of the 30-second rolling average power,
 * sampled once per second. Segments shorter than 30 seconds give 0.
 */
private fun normalizedPower(list: List<ITrackPoint>): Double {
    if ((list.last().time - list.first().time) / 1_000 < 30) return 0.0
    var rolling = 0.0
    var total = 0.0
    var count = 0L
    // The sums array is a 30-slot ring buffer, and rolling holds the sum of its contents.
    val sums = DoubleArray(30)
    var index = 0
    var second = 0L
    while (second <= (list.last().time - list.first().time) / 1_000) {
        val time = list.first().time + second * 1_000
        // Each second takes the power of the latest point at or before that instant.
        while (index < list.lastIndex && list[index + 1].time <= time) index++
        val value = list[index].power.takeIf { it.isFinite() && it >= 0 } ?: 0.0
        val slot = (second % 30).toInt()
        // The sample leaving the window is subtracted before its slot is overwritten.
        rolling += value - sums[slot]
        sums[slot] = value
        // Averages are only counted once 30 samples (seconds 0–29) fill the window.
        if (second >= 29) {
            total += (rolling / 30).pow(4)
            count++
        }
        second++
    }
    return (total / count).pow(.25)
}

/**
 * Entries for which the metric yields null are skipped.
 */
private fun List<ITrackPoint>.metricValues(metric: WorkoutMetric): List<Double> = mapNotNull(metric::value)
