/*
 * Builds the chart statistics for one workout. It picks a cycling training profile, then chooses
 * heart-rate, cadence and power zone boundaries, each from a chain of fallback sources. It then
 * feeds each track point, in time order, into a WorkoutChartAccumulator, together with an optional
 * power value. loadChartTrainingProfile yields a Cycling profile of the kind that
 * loadWorkoutChartStatistics accepts as its cycling argument, and the private helpers serve only
 * the latter.
 */
package im.xingzhe.workout.detail

import im.xingzhe.App
import im.xingzhe.activity.account.usersetting.TrainingProfileDefaults
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import im.xingzhe.model.json.CadenceProfile
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.PowerProfile
import im.xingzhe.model.json.TrainingProfileZoneRules
import im.xingzhe.util.Enums
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.roundToLong
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

/**
 * Returns the power for a track point from the last sample whose x is at or below the point's
 * distance, rounded to a whole number. Points without a positive speed, NaN included, get 0. The
 * list must be non-empty and sorted by x.
 */
private fun lookupValueAtDistance(sorted: List<WorkoutPlotSample>, track: ITrackPoint): Double {
    if (!(track.speed > 0.0)) return 0.0

    // Binary search for the last sample at or before the point's distance.
    var low = 0
    var high = sorted.size
    while (low < high) {
        // ushr binds looser than +, so this halves the sum; when the loop ends, low is the count
        // of samples with x at or below the distance.
        val middle = low + high ushr 1
        if (sorted[middle].x <= track.distance) low = middle + 1 else high = middle
    }
    // Example: x = [0, 100, 200] with distance 150 ends with low 2, so sample 1 (x 100) is used; a
    // point before the first sample (low 0) is clamped to sample 0.
    val index = (low - 1).coerceAtLeast(0)
    return sorted[index].value.roundToLong().toDouble()
}

/**
 * Prepends 0 when the first boundary is above zero so the lowest cadence zone starts at zero, e.g.
 * [60, 80] becomes [0, 60, 80].
 */
private fun cadenceZoneBoundaries(cadence: CadenceProfile?): IntArray? {
    val boundaries = TrainingProfileZoneRules.cadenceBoundaries(cadence) ?: return null
    return if (boundaries.first() > 0) intArrayOf(0) + boundaries else boundaries
}

/**
 * Reads the integer "sections" array. Null or malformed JSON, non-integer entries, or boundaries
 * that are not strictly increasing all give null, so the caller falls through to its next source.
 */
private fun parseSectionBoundaries(json: String?): IntArray? {
    return runCatching {
        val sections = JSONObject(json.orEmpty()).getJSONArray("sections")
        IntArray(sections.length()) { index -> sections.getInt(index) }
            .takeIf { boundaries -> TrainingProfileZoneRules.strictlyIncreasing(boundaries) }
    }.getOrNull()
}

suspend fun loadChartTrainingProfile(
    workout: IWorkout,
    fallback: Cycling?
): Cycling? {
    // Workouts without a positive owner id skip the request.
    if (workout.userId <= 0L) return fallback
    return try {
        // Passes a null user id when the workout belongs to the signed-in user, otherwise the
        // owner's id. An unsuccessful response, missing data or a missing cycling section yields
        // the fallback.
        val response = UserTrainingProfileRepository.getInstance().getUserProfile(
            userId = workout.userId.takeUnless { it == App.getContext().userId_2 && App.getContext().isUserSignin }
        )
        if (!response.isSuccess) return fallback
        val profile = response.data ?: return fallback
        profile.training_profile?.cycling ?: fallback
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (_: Exception) {
        fallback
    }
}

suspend fun loadWorkoutChartStatistics(
    workout: IWorkout,
    cycling: Cycling?,
    tracks: List<ITrackPoint>,
    derivedPower: List<WorkoutPlotSample>? = null,
    calculatedFtp: Double? = null
): WorkoutChartStatistics {
    val self = workout as? Workout
    // Only a Workout owned by nobody (id 0) or by the signed-in user, and not yet uploaded, counts
    // here; only then are the default profile and the recorded max heart rate consulted.
    val isLocalUnsynced = self != null &&
        (self.userId == 0L || self.userId == App.getContext().userId_2) &&
        self.uploadStatus != Enums.UploadStatus.Uploaded
    val currentProfile = if (isLocalUnsynced) TrainingProfileDefaults.profile(0L).training_profile?.cycling else null
    val defaultHeartMax = 200
    val defaultLthr = 160
    // Missing heart values are filled with 200 max, 160 threshold and 60 resting before boundaries
    // are computed.
    val heartProfile = cycling?.heartrate?.let { heartrate ->
        heartrate.copy(
            hr_max = heartrate.hr_max ?: defaultHeartMax,
            lthr = heartrate.lthr ?: defaultLthr,
            hr_rest = heartrate.hr_rest ?: 60
        )
    }
    val powerProfile = cycling?.power
    // FTP comes from the first positive source: the profile's FTP, then the calculated FTP, then
    // the workout's stored FTP (those two must also be finite), then the default profile's FTP,
    // else 0.
    val ftp = powerProfile?.ftp?.takeIf { it > 0 }?.toDouble()
        ?: calculatedFtp?.takeIf { it.isFinite() && it > 0 }
        ?: workout.powerFTP.takeIf { it.isFinite() && it > 0 }
        ?: currentProfile?.power?.ftp?.takeIf { it > 0 }?.toDouble()
        ?: 0.0

    val maximumHeartRate = self
        ?.takeIf { isLocalUnsynced && it.maxHeartrate > 0 }
        ?.let { HeartRateProfile(hr_max = it.maxHeartrate) }

    val explicitHeartMethod = TrainingProfileZoneRules.heartRateBoundaries(heartProfile)
    val segmentHeartMethod = parseSectionBoundaries(workout.segmentHr)
    val currentHeartMethod = TrainingProfileZoneRules.heartRateBoundaries(maximumHeartRate)
    // Heart boundaries come from the explicit profile, then the workout's stored segment JSON,
    // then the recorded max heart rate.
    val heartBoundaries = explicitHeartMethod
        ?: segmentHeartMethod
        ?: currentHeartMethod
    // The basis follows the same choice of source; segment JSON carries no method, so the basis is
    // null in that case.
    val heartMethod = if (explicitHeartMethod != null) {
        heartProfile
    } else if (segmentHeartMethod != null) {
        null
    } else {
        maximumHeartRate
    }
    // Method names are lowercased and stripped of underscores and hyphens, so "HR_R" or "hr-r"
    // match "hrr"; a null or unknown method falls back to a max-heart-rate basis.
    val heartBasis = heartMethod?.let { profile ->
        when (profile.method.orEmpty().lowercase(Locale.ROOT).replace("_", "").replace("-", "")) {
            "lthr" -> WorkoutHeartZoneBasis("lthr", profile.lthr ?: defaultLthr)
            "hrr" -> WorkoutHeartZoneBasis("hrr", profile.hr_max ?: defaultHeartMax, profile.hr_rest ?: 60)
            else -> WorkoutHeartZoneBasis("maxhr", profile.hr_max ?: defaultHeartMax)
        }
    }

    // Cadence prefers the workout's stored segments, then the supplied profile, then the default
    // profile, which is only set for local unsynced workouts.
    val cadenceBoundaries = parseSectionBoundaries(workout.segmentCa)
        ?: cadenceZoneBoundaries(cycling?.cadence)
        ?: cadenceZoneBoundaries(currentProfile?.cadence)

    // If the profile gives no power boundaries but an FTP is known, a default PowerProfile is
    // tried with that FTP; with FTP 0 the power zones stay null.
    val powerBoundaries = TrainingProfileZoneRules.powerBoundaries(powerProfile, ftp)
        ?: if (ftp > 0) TrainingProfileZoneRules.powerBoundaries(PowerProfile(), ftp) else null

    val zoneBoundaries = buildMap {
        put(WorkoutMetric.HEART, heartBoundaries)
        put(WorkoutMetric.CADENCE, cadenceBoundaries)
        put(WorkoutMetric.POWER, powerBoundaries)
    }

    // Keep only samples whose value stays below Long.MAX_VALUE.
    val samples = derivedPower?.filter { sample -> sample.value < Long.MAX_VALUE.toDouble() }
    // Power is read from the point itself only when no derived series is given and the power
    // source is not the estimated one; with an estimated source and no series, points get null
    // power.
    val usesCadenceDerivedPower = derivedPower == null &&
        workout.powerSource != Workout.POWER_SOURCE_EST
    // An absent or fully filtered series leaves points without power. NaN values also fail the <
    // test above, which keeps roundToLong from throwing during lookup.
    val sampledPower = if (samples.isNullOrEmpty()) null else samples
    val builder = WorkoutChartAccumulator(zoneBoundaries, movingOnly = derivedPower != null)
    // Orders by time, falling back to duration × 1000 when time is not positive; e.g. time 0 with
    // duration 5 sorts as 5000.
    val byTime = Comparator<ITrackPoint> { left, right ->
        (if (left.time > 0L) left.time else left.duration * 1_000L)
            .compareTo(if (right.time > 0L) right.time else right.duration * 1_000L)
    }
    // Distance breaks time ties only when there is no derived series; otherwise sortedWith is
    // stable, so ties keep input order. ensureActive lets cancellation stop the loop between
    // points.
    tracks.sortedWith(if (derivedPower == null) byTime.thenBy { it.distance } else byTime).forEach { point ->
        currentCoroutineContext().ensureActive()
        val power = when {
            usesCadenceDerivedPower -> WorkoutMetric.POWER.value(point)
            sampledPower != null -> lookupValueAtDistance(sampledPower, point)
            else -> null
        }
        builder.add(point, power)
    }
    // The accumulator's result is returned with the resolved FTP and heart basis attached.
    return builder.result().copy(ftp = ftp, heartBasis = heartBasis)
}
