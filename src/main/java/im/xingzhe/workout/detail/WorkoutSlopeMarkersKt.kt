/*
 * Builds slope markers from a slope bean and a track. Categorised endpoint coordinates give
 * markers directly. Each slope gives one from its own end coordinate or, failing that, from the
 * first track point at or after its end time. The two sets are merged and can be limited to
 * markers lying within 20 m of the track.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.json.WorkoutSlopeBean
import kotlin.math.cos

/**
 * Returns null unless the category is HC or 1 to 5 and the coordinate is valid.
 */
private fun createSlopeMarker(latitude: Double, longitude: Double, category: String?, downhill: Boolean) =
    category?.takeIf { it in listOf("HC", "1", "2", "3", "4", "5") }
        ?.takeIf { TrackAxes.validCoordinate(latitude, longitude) }
        ?.let { WorkoutSlopeMarker(latitude, longitude, it, downhill) }

fun workoutMarkerOnPublicPath(latitude: Double, longitude: Double, points: List<ITrackPoint>): Boolean {
    // Local planar projection in meters around the marker (111320 m per degree of latitude)
    val scale = cos(Math.toRadians(latitude)) * 111320.0
    // Each consecutive pair of points is a segment; pairs with an invalid point or a time gap over
    // 30000 are skipped, and fewer than two points give false.
    return points.zipWithNext().any { (start, end) ->
        TrackAxes.validCoordinate(start.latitude, start.longitude) &&
            TrackAxes.validCoordinate(end.latitude, end.longitude) &&
            end.time - start.time <= 30_000L &&
            run {
                val startX = (start.longitude - longitude) * scale
                val startY = (start.latitude - latitude) * 111320.0
                val endX = (end.longitude - longitude) * scale
                val endY = (end.latitude - latitude) * 111320.0
                val deltaX = endX - startX
                val deltaY = endY - startY
                val lengthSquared = deltaX * deltaX + deltaY * deltaY
                // Clamped projection of the marker onto the segment; a zero-length segment
                // measures to its start point.
                val ratio = if (lengthSquared > 0.0)
                    (-(startX * deltaX + startY * deltaY) / lengthSquared).coerceIn(0.0, 1.0) else 0.0
                val x = startX + ratio * deltaX
                val y = startY + ratio * deltaY
                // Segment passes within 20 m of the marker
                x * x + y * y <= 400.0
            }
    }
}

fun workoutSlopeMarkers(
    bean: WorkoutSlopeBean?,
    points: List<ITrackPoint>,
    requirePublicPath: Boolean
): List<WorkoutSlopeMarker> {
    val endpointMarkers = bean?.slope_coordinates.orEmpty().mapNotNull { createSlopeMarker(it.end_latitude, it.end_longitude, it.category, false) }
    val validPoints = points.filter { it.time > 0 && TrackAxes.validCoordinate(it.latitude, it.longitude) }.sortedBy { it.time }
    val downhill = bean?.slopes.orEmpty().filter { it.direction.isNullOrBlank() || it.direction.equals("up", true) || it.direction.equals("down", true) }
    val fallback = downhill.mapNotNull { slope ->
        val isDownhill = slope.direction.equals("down", true)
        // The same category is reused, so the track lookup only rescues slopes whose own end
        // coordinate is invalid.
        createSlopeMarker(slope.end_latitude, slope.end_longitude, slope.category, isDownhill) ?: run {
            val time = slope.end_time
            if (validPoints.isEmpty() || time < validPoints.first().time || time > validPoints.last().time) return@mapNotNull null
            // Binary search for the first track point at or after the slope end time
            var low = 0
            var high = validPoints.lastIndex
            // Example: times 10, 20, 30 and end time 25 finish with low 2, the point at 30.
            while (low < high) {
                val mid = (low + high) ushr 1
                if (validPoints[mid].time < time) low = mid + 1 else high = mid
            }
            createSlopeMarker(validPoints[low].latitude, validPoints[low].longitude, slope.category, isDownhill)
        }
    }
    // Without endpoint markers every fallback marker is kept; otherwise only downhill ones are,
    // and an endpoint marker equal to one of them apart from the flag is dropped.
    val merged = (if (endpointMarkers.isEmpty()) fallback else {
        val downhillMarkers = fallback.filter { it.downhill }
        val nonDownhill = downhillMarkers.map { it.copy(downhill = false) }.toSet()
        endpointMarkers.filterNot { it in nonDownhill } + downhillMarkers
    }).distinct()
    return if (!requirePublicPath) merged else merged.filter {
        workoutMarkerOnPublicPath(it.latitude, it.longitude, points)
    }
}
