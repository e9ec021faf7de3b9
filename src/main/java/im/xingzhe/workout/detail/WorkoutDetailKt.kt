/*
 * Derives kilometer markers along a recorded track and the step for showing them, and sizes a
 * marker rectangle around a screen anchor. The code interpolates each whole kilometer between
 * consecutive points, measuring distance from the first point.
 */
package im.xingzhe.workout.detail

import android.graphics.RectF

import im.xingzhe.model.database.ITrackPoint

import kotlin.math.ceil
import kotlin.math.floor

/**
 * Integer division: for maxKm 14, a step of 2 gives 7 and fails, while 5 gives 2 and passes.
 */
private fun isWithinRatio(maxKm: Int, interval: Int) = maxKm / interval <= 6

// Smallest 1-2-5 step (1, 2, 5, 10, 20, 50, ...) accepted by [fits].
fun kilometerInterval(fits: (Int) -> Boolean): Int {
    var scale = 1
    while (scale <= 100_000_000) {
        for (multiplier in listOf(1, 2, 5)) {
            val candidate = multiplier * scale
            if (fits(candidate)) return candidate
        }
        scale *= 10
    }
    // This is reached only when no candidate up to 500,000,000 is accepted.
    return Int.MAX_VALUE
}

fun workoutKilometers(
    points: List<ITrackPoint>,
    zoomRange: ClosedFloatingPointRange<Double>?,
    maxSegmentDurationMs: Long,
): WorkoutKilometers {
    val startDistance = points.firstOrNull()?.distance ?: return WorkoutKilometers(1, emptyList())
    val totalDistance = points.last().distance - startDistance
    // A track of 1 km or less gets no markers.
    if (!totalDistance.isFinite() || totalDistance <= 1_000) return WorkoutKilometers(1, emptyList())

    // A track of 14.5 km gives 14. An exact 15 km also gives 14, so a kilometer that lands on the
    // last point gets no marker.
    val maxKm = (ceil(totalDistance / 1_000.0) - 1).toInt()
    val interval = kilometerInterval { isWithinRatio(maxKm, it) }
    val markers = mutableListOf<WorkoutKilometer>()
    for (index in 1 until points.size) {
        val before = points[index - 1]
        val after = points[index]
        val elapsed = after.time - before.time
        // Skips segments whose time runs backward or spans longer than maxSegmentDurationMs, and
        // segments with an invalid coordinate at either end.
        if (elapsed !in 0..maxSegmentDurationMs ||
            !TrackAxes.validCoordinate(before.latitude, before.longitude) ||
            !TrackAxes.validCoordinate(after.latitude, after.longitude)
        ) continue
        val beforeDistance = before.distance - startDistance
        val afterDistance = after.distance - startDistance
        if (!beforeDistance.isFinite() || !afterDistance.isFinite() || afterDistance <= beforeDistance) continue
        val firstKm = floor(beforeDistance / 1_000.0).toInt() + 1
        // With 2300 m before and 4100 m after, kilometers 3 and 4 fall in this segment; kilometer
        // 3 then gets a fraction of (3000 - 2300) / 1800, about 0.39.
        val lastKm = floor(afterDistance / 1_000.0).toInt()
        for (km in firstKm.coerceAtLeast(1)..lastKm.coerceAtMost(maxKm)) {
            val target = km * 1_000.0
            // zoomRange holds absolute distances, so the start offset is added back before the
            // check.
            if (zoomRange != null && target + startDistance !in zoomRange) continue
            val fraction = (target - beforeDistance) / (afterDistance - beforeDistance)
            markers += WorkoutKilometer(
                km,
                before.latitude + (after.latitude - before.latitude) * fraction,
                (before.longitude + (after.longitude - before.longitude).wrapTo180() * fraction).wrapTo180(),
            )
        }
    }
    return WorkoutKilometers(interval, markers)
}

// Normalizes a longitude (or longitude delta) into [-180, 180).
private fun Double.wrapTo180() = ((this + 540.0) % 360.0) - 180.0

fun workoutMarkerBounds(
    x: Float,
    y: Float,
    width: Int,
    height: Int,
    anchorYFraction: Float,
): RectF = RectF(
    x - width / 2f,
    y - height * anchorYFraction,
    x + width / 2f,
    y + height * (1 - anchorYFraction),
)
