/*
 * Turns a workout's track points into chart data keyed by distance and by elapsed time. It first
 * derives a gap limit from the median spacing between points. It then gives each point a segment
 * number that rises at every gap above that limit or at any gap it cannot measure. For each metric
 * it builds one series per axis, splitting samples into groups at those breaks, thinning each
 * group for drawing and averaging it into trend buckets. Axis maxima, map samples and
 * recording-gap ranges all share one time origin, the earliest positive timestamp.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun prepareWorkoutChartData(
    workout: IWorkout,
    pointList: List<ITrackPoint>,
): WorkoutChartData {
    // The earliest positive timestamp is the zero of the time axis. It is null when no point has
    // one, and then every time-axis x is NaN.
    val elapsedStart = pointList.asSequence()
        .map { it.time }
        .filter { it > 0L }
        .minOrNull()
    val nonNegativeGaps = pointList.zipWithNext { first, second ->
        workoutPointGapSeconds(first, second)
    }.filter { it.isFinite() && it > 0.0 }.sorted()
    // Takes the lower median of the positive finite gaps: with four gaps, index 1 is picked, and
    // an empty list gives null.
    val median = nonNegativeGaps.getOrNull((nonNegativeGaps.size - 1).coerceAtLeast(0) / 2)
    // A break needs more than three times the median spacing and at least 30 seconds. With a 1 s
    // median the limit stays 30; with a 20 s median it is 60.
    val maxGapSeconds = maxOf(30.0, (median ?: 0.0) * 3.0)

    val indices = IntArray(pointList.size)
    var segment = 0
    pointList.forEachIndexed { index, point ->
        coroutineContext.ensureActive()
        if (index > 0) {
            val gap = workoutPointGapSeconds(pointList[index - 1], point)
            // Segment numbers only grow, so the points after a NaN, backward or too-long gap fall
            // into a new segment.
            if (!gap.isFinite() || gap < 0 || gap > maxGapSeconds) segment++
        }
        indices[index] = segment
    }

    val metricSeries = mutableMapOf<WorkoutMetric, WorkoutPlotSeries>()
    val elapsedProfiles = mutableMapOf<WorkoutMetric, WorkoutPlotSeries>()
    WorkoutMetric.values().forEach { metric ->
        coroutineContext.ensureActive()
        metricSeries[metric] = buildMetricSeries(
            pointList,
            indices,
            elapsedStart,
            maxGapSeconds,
            metric,
            useTime = false,
        )
        elapsedProfiles[metric] = buildMetricSeries(
            pointList,
            indices,
            elapsedStart,
            maxGapSeconds,
            metric,
            useTime = true,
        )
    }

    // A non-finite or negative summary distance counts as zero.
    val summaryDistance = workout.distance.takeIf { it.isFinite() && it >= 0.0 } ?: 0.0
    val pointDistance =
        pointList.asSequence().map { distanceValue(elapsedStart, it) }.filter { it.isFinite() && it >= 0.0 }.maxOrNull()
    // The distance axis spans the larger of the summary distance and the furthest point distance,
    // and is at least 1 so it is never empty.
    val mapDistanceDomain = maxOf(summaryDistance, pointDistance ?: 0.0).coerceAtLeast(1.0)
    val elapsedDomain = pointList.asSequence().map { elapsedSeconds(elapsedStart, it) }
        .filter { it.isFinite() && it >= 0.0 }.maxOrNull()?.coerceAtLeast(1.0) ?: 1.0
    // A pair is listed only when its first point has a positive time and its gap exceeds the
    // limit; the range ends are seconds from elapsedStart.
    val hiddenRanges = pointList.zipWithNext().mapNotNull { (first, second) ->
        if (
            elapsedStart != null &&
            first.time > 0 &&
            workoutPointGapSeconds(first, second) > maxGapSeconds
        ) {
            (first.time - elapsedStart) / 1000.0..(second.time - elapsedStart) / 1000.0
        } else null
    }

    return WorkoutChartData(
        points = pointList,
        distance = metricSeries,
        time = elapsedProfiles,
        distanceMaximum = mapDistanceDomain,
        timeMaximum = elapsedDomain,
        distanceMap = buildSamples(pointList, indices, elapsedStart, useTime = false),
        timeMap = buildSamples(pointList, indices, elapsedStart, useTime = true),
        recordingGaps = hiddenRanges,
    )
}

/**
 * Uses millisecond timestamps when both are positive and the duration difference when neither is.
 * A mixed pair gives NaN, which callers treat as a break.
 */
internal fun workoutPointGapSeconds(before: ITrackPoint, after: ITrackPoint): Double = when {
    before.time > 0 && after.time > 0 -> (after.time - before.time) / 1000.0
    before.time <= 0 && after.time <= 0 -> (after.duration - before.duration).toDouble()
    else -> Double.NaN
}

/**
 * The time x is seconds since elapsedStart, or NaN for a point without a positive time; the
 * distance x is the raw point distance.
 */
private fun xValue(elapsedStart: Long?, point: ITrackPoint, useTime: Boolean): Double {
    return if (useTime) {
        val start = elapsedStart
        val time = point.time.takeIf { it > 0 }
        if (start == null || time == null) Double.NaN else (time - start) / 1000.0
    } else {
        point.distance
    }
}

private fun distanceValue(elapsedStart: Long?, point: ITrackPoint): Double =
    xValue(elapsedStart, point, useTime = false)

private fun elapsedSeconds(elapsedStart: Long?, point: ITrackPoint): Double =
    xValue(elapsedStart, point, useTime = true)

private fun buildSamples(
    pointList: List<ITrackPoint>,
    indices: IntArray,
    elapsedStart: Long?,
    useTime: Boolean,
): List<WorkoutPlotSample> = pointList.mapIndexedNotNull { index, point ->
    val x = xValue(elapsedStart, point, useTime)
    // Map samples keep only points with a finite, non-negative x and a coordinate that
    // TrackAxes.validCoordinate accepts; their value is fixed at 0.
    if (x.isFinite() && x >= 0 && TrackAxes.validCoordinate(point.latitude, point.longitude)) {
        WorkoutPlotSample(x = x, value = 0.0, sourceIndex = index, segment = indices[index])
    } else null
}.sortedBy { it.x }

private fun buildMetricSeries(
    pointList: List<ITrackPoint>,
    indices: IntArray,
    elapsedStart: Long?,
    maxGapSeconds: Double,
    metric: WorkoutMetric,
    useTime: Boolean,
): WorkoutPlotSeries {
    val cleanSamples = pointList.mapIndexedNotNull { index, point ->
        val x = xValue(elapsedStart, point, useTime)
        val value = metric.value(point)
        if (x.isFinite() && x >= 0 && value != null) {
            WorkoutPlotSample(x, value, index, indices[index])
        } else null
    }.sortedWith(compareBy<WorkoutPlotSample> { it.x }.thenBy { it.sourceIndex })

    // A new group starts at the first sample, at a segment change, or when the gap between
    // consecutive kept samples is unmeasurable, negative or over the limit. Points dropped for a
    // missing value can therefore still split a segment.
    val groups = mutableListOf<MutableList<WorkoutPlotSample>>()
    cleanSamples.forEach { sample ->
        val last = groups.lastOrNull()?.lastOrNull()
        val gap = last?.let { workoutPointGapSeconds(pointList[it.sourceIndex], pointList[sample.sourceIndex]) }
        if (last == null ||
            last.segment != sample.segment ||
            gap == null ||
            !gap.isFinite() ||
            gap < 0 ||
            gap > maxGapSeconds
        ) {
            groups.add(mutableListOf())
        }
        groups.last() += sample
    }
    // Segments are renumbered to the group index, so they count from 0 with no holes.
    groups.forEachIndexed { index, group ->
        group.indices.forEach { sampleIndex ->
            group[sampleIndex] = group[sampleIndex].copy(segment = index)
        }
    }
    val samples = groups.flatten()
    val render = groups.map { group ->
        val values = DoubleArray(group.size) { group[it].value }
        // Each group gets a share of 1600 proportional to its size, at least 2. A group holding a
        // quarter of the samples targets 400.
        val detailTarget = maxOf(2, (1600.0 * group.size / samples.size.coerceAtLeast(1)).toInt())
        val baseIndices = ChartScales.plotIndices(values, detailTarget).toMutableSet()
        if (metric == WorkoutMetric.CADENCE) {
            // Keep zero-cadence samples that start or end a run of zeros, so stops stay visible.
            group.forEachIndexed { index, sample ->
                if (sample.value == 0.0 && (
                        index == 0 ||
                            index == group.lastIndex ||
                            group[index - 1].value != 0.0 ||
                            group[index + 1].value != 0.0
                        )
                ) baseIndices += index
            }
        }
        // Sorting the set restores sample order after the cadence indices are added.
        baseIndices.sorted().map { group[it] }
    }
    val trendTarget = 300.0
    val trends = groups.mapIndexed { segment, group ->
        val rebased = group.map { it.copy(segment = segment) }
        // Trend buckets split 300 the same way, capped at the group size. A group no larger than
        // its bucket count is kept whole.
        val bucketCount = maxOf(2, (trendTarget * rebased.size / samples.size.coerceAtLeast(1)).toInt())
            .coerceAtMost(rebased.size)
        if (rebased.size <= bucketCount) return@mapIndexed rebased.toList()
        (0 until bucketCount).map { bucket ->
            val start = rebased.size * bucket / bucketCount
            val end = rebased.size * (bucket + 1) / bucketCount
            val span = rebased.subList(start, end)
            // Each bucket averages x and value, and takes its index and segment from the middle
            // sample.
            val anchor = span[span.size / 2]
            WorkoutPlotSample(
                x = span.map { it.x }.average(),
                value = span.map { it.value }.average(),
                sourceIndex = anchor.sourceIndex,
                segment = anchor.segment,
            )
        }
    }
    // The minimum and maximum fall back to 0 when no point has a value for this metric.
    return WorkoutPlotSeries(
        samples = samples,
        renderSamples = render,
        trendSamples = trends,
        domain = ChartScales.axisDomain(
            samples.map { it.value }.toDoubleArray(),
            // Heart rate and altitude are scaled differently from the other metrics.
            metric != WorkoutMetric.HEART &&
                metric != WorkoutMetric.ALTITUDE,
        ),
        trendDomain = ChartScales.trendDomain(trends.flatten().map { it.value }.toDoubleArray()),
        adaptiveDomain = ChartScales.axisDomain(
            samples.map { it.value }.toDoubleArray(),
            true,
        ),
        minimum = samples.minOfOrNull { it.value } ?: 0.0,
        maximum = samples.maxOfOrNull { it.value } ?: 0.0,
    )
}
