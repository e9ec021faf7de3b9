/*
 * Places a photo on a workout track. resolve first trusts the photo's own coordinates when they
 * lie within 500 m of the route. Failing that, it interpolates a position from the photo time
 * along the time-sorted track, then falls back to unmatched coordinates or the nearer track end.
 * distance supplies great-circle meters for the route check, and the private comparator orders
 * track points by time so that the binary search works.
 */
package im.xingzhe.workout.detail

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal object WorkoutPhotoMatcher {

    /**
     * Haversine distance on a sphere of mean radius 6,371 km; 1 degree of latitude is about
     * 111,195 m. The clamp keeps rounding from pushing the asin argument outside its domain.
     */
    fun distance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        val earthRadiusMeters = 6_371_000.0
        val dLat = (lat2 - lat1) * (Math.PI / 180.0)
        val dLon = (lon2 - lon1) * (Math.PI / 180.0)
        val lat1Rad = lat1 * (Math.PI / 180.0)
        val lat2Rad = lat2 * (Math.PI / 180.0)

        val value = sin(dLat / 2).pow(2) +
            cos(lat1Rad) * cos(lat2Rad) * sin(dLon / 2).pow(2)

        return earthRadiusMeters * 2 * asin(sqrt(value.coerceIn(0.0, 1.0)))
    }

    fun resolve(
        meta: PhotoMetadata,
        source: List<PhotoTrackPoint>
    ): PhotoLocation? {
        // Points that WorkoutPhoto.valid rejects are removed before sorting. Later indices
        // therefore refer to usable points in ascending time.
        val track = source
            .filter { WorkoutPhoto.valid(latitude = it.lat, longitude = it.lon) }
            .sortedWith(WorkoutPhotoTimeComparator())

        // Latitude is kept only with a present longitude that passes validation alongside it, and
        // longitude only when latitude was kept, so the two are null together.
        val exifLatitude = meta.lat?.takeIf {
            WorkoutPhoto.valid(
                latitude = it,
                longitude = meta.lon ?: return@takeIf false
            )
        }

        val exifLongitude = meta.lon?.takeIf { exifLatitude != null }

        val nearRouteExif = if (
            exifLatitude != null &&
            exifLongitude != null
        ) {
            track.minByOrNull {
                distance(
                    lat1 = exifLatitude,
                    lon1 = exifLongitude,
                    lat2 = it.lat,
                    lon2 = it.lon
                )
            }
        } else {
            null
        }

        // Photo coordinates win when there is no track or the nearest track point is at most 500 m
        // away. Altitude falls back to that point's altitude when it is finite.
        if (
            exifLatitude != null &&
            exifLongitude != null &&
            (
                nearRouteExif == null ||
                    distance(
                        lat1 = exifLatitude,
                        lon1 = exifLongitude,
                        lat2 = nearRouteExif.lat,
                        lon2 = nearRouteExif.lon
                    ) <= 500.0
                )
        ) {
            return PhotoLocation(
                lat = exifLatitude,
                lon = exifLongitude,
                altitude = meta.altitude
                    ?: nearRouteExif?.altitude?.takeIf { it.isFinite() },
                matched = true
            )
        }

        // Seconds become milliseconds. Negative times and values that would overflow the
        // multiplication are dropped.
        val photoTime = meta.timeSeconds
            ?.takeIf { it >= 0 && it <= Long.MAX_VALUE / 1000 }
            ?.times(1000)

        val start = track.firstOrNull()
        val end = track.lastOrNull()

        // Time matching applies only from two minutes before the first point to two minutes after
        // the last. Times in those margins snap to the end point.
        if (
            photoTime != null &&
            start != null &&
            end != null &&
            photoTime.toDouble() >= start.time - 120_000.0 &&
            photoTime.toDouble() <= end.time + 120_000.0
        ) {
            if (photoTime <= start.time) {
                return start.toPhotoLocation(exact = true)
            }

            if (photoTime >= end.time) {
                return end.toPhotoLocation(exact = true)
            }

            var low = 0
            var high = track.lastIndex

            // Binary search for the first point whose time is not before the photo time; the point
            // before it brackets the photo.
            while (low < high) {
                val middle = (low + high) / 2

                if (track[middle].time < photoTime) {
                    low = middle + 1
                } else {
                    high = middle
                }
            }

            val next = track[low]
            val previous = track[(low - 1).coerceAtLeast(0)]
            val span = next.time - previous.time.toDouble()

            // Equal timestamps leave no span to divide by, so the later point is used.
            if (span <= 0) {
                return next.toPhotoLocation(exact = true)
            }

            // Example: previous at 1000 ms, next at 3000 ms and photo at 1500 ms give ratio 0.25,
            // a quarter of the way along each coordinate and the altitude.
            val ratio = (photoTime - previous.time.toDouble()) / span
            val latitude = previous.lat +
                (next.lat - previous.lat) * ratio
            val longitude = previous.lon +
                (next.lon - previous.lon) * ratio
            val altitude = previous.altitude +
                (next.altitude - previous.altitude) * ratio

            return PhotoLocation(
                lat = latitude,
                lon = longitude,
                altitude = altitude.takeIf { it.isFinite() },
                matched = true
            )
        }

        // Coordinates far from the route with a time outside the window are still returned, marked
        // unmatched.
        if (
            exifLatitude != null &&
            exifLongitude != null
        ) {
            return PhotoLocation(
                lat = exifLatitude,
                lon = exifLongitude,
                altitude = meta.altitude,
                matched = false
            )
        }

        // Without usable coordinates, a photo taken after the track maps to its last point and any
        // other photo to its first, both unmatched. No track gives null.
        return when {
            start != null && end != null -> {
                val chosen = if (
                    photoTime != null &&
                    photoTime > end.time
                ) {
                    end
                } else {
                    start
                }

                chosen.toPhotoLocation(exact = false)
            }

            else -> null
        }
    }

    // Uses the track point's position; a non-finite altitude becomes null.
    private fun PhotoTrackPoint.toPhotoLocation(exact: Boolean): PhotoLocation =
        PhotoLocation(
            lat = lat,
            lon = lon,
            altitude = altitude.takeIf { it.isFinite() },
            matched = exact
        )

    /**
     * Orders by ascending time. sortedWith is stable, so points with equal times keep their input
     * order.
     */
    private class WorkoutPhotoTimeComparator
        : Comparator<PhotoTrackPoint> {
        override fun compare(
            left: PhotoTrackPoint,
            right: PhotoTrackPoint
        ): Int = compareValues(left.time, right.time)
    }
}
