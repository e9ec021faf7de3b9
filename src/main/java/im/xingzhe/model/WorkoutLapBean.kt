/*
 * Holds mutable detail data for a workout: laps, recording device, photos, AI analysis, matched
 * segments and coloring thresholds, with every field defaulted so an instance can be built empty
 * and set later.
 */
package im.xingzhe.model

import im.xingzhe.model.json.TrackSegment
import im.xingzhe.workout.detail.WorkoutPhoto

/**
 * As a data class, equals, hashCode and copy use all seventeen fields; photo lists default to
 * empty rather than null, and photosResolved starts false.
 */
data class WorkoutLapBean(
    var laps: List<WorkoutLap>? = null,
    var fit: Boolean? = null,
    var avgSpeed: Double? = null,
    var workoutRating: String? = null,
    var aiReady: Boolean? = null,
    var manufacturer: String? = null,
    var productId: Int? = null,
    var productName: String? = null,
    var photoUrls: List<String> = emptyList(),
    var photos: List<WorkoutPhoto> = emptyList(),
    var photosResolved: Boolean = false,
    var aiShortAnalysis: String? = null,
    var maximumAltitudeMeters: Double? = null,
    var rightPedalBalancePercent: Double? = null,
    var matchedSegments: List<TrackSegment>? = null,
    var coloringFtpWatts: Int? = null,
    var coloringMaximumHeartRate: Int? = null
)
