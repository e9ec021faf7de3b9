/*
 * Stateless helpers that decide whether a workout may offer AI analysis and that build the
 * analysis URL. canShowEntry requires the flag, a positive server id, a valid workout and a
 * workout that isMergedWorkout does not flag as merged. resolveAverageSpeedKmh gives the speed
 * that buildAnalysisUrl formats. Any JSON parse error counts as false.
 */
package im.xingzhe.model.workoutnew

import com.google.gson.JsonParser
import im.xingzhe.model.database.IWorkout
import java.net.URLEncoder
import java.util.Locale
import kotlin.jvm.JvmStatic

object AiAsteroidAnalysisHelper {

    const val AUTH_BIZ_TYPE = 5

    @JvmStatic
    fun buildAnalysisUrl(workoutId: Long, avgSpeedKmh: Double, rating: String?): String {
        val safeRating = rating ?: ""
        // Locale.US keeps a dot as the decimal separator, so 25.456 becomes "25.46" on any device
        // locale.
        val speedText = String.format(Locale.US, "%.2f", avgSpeedKmh)
        return "https://www.ridehub.example/workouts/astroai/$workoutId" +
            "?avg_speed=$speedText" +
            "&workout_rating=${encode(safeRating)}" +
            "&is_ai_analysis=true"
    }

    @JvmStatic
    fun canShowEntry(enableFlag: Boolean, workout: IWorkout?): Boolean {
        return enableFlag
            && workout != null
            && workout.serverId > 0
            && workout.isValid
            && !isMergedWorkout(workout)
    }

    private fun encode(value: String): String {
        return URLEncoder.encode(value, "UTF-8")
    }

    @JvmStatic
    fun hasAuthorizationRecord(responseBody: String?): Boolean {
        if (responseBody.isNullOrBlank()) {
            return false
        }
        return try {
            // A root that is not an object throws on asJsonObject and returns false, as malformed
            // JSON does; only a non-empty "data" array counts.
            val root = JsonParser.parseString(responseBody).asJsonObject
            val data = root.get("data")
            data != null && data.isJsonArray && data.asJsonArray.size() > 0
        } catch (_: Exception) {
            false
        }
    }

    @JvmStatic
    fun isMergedWorkout(workout: IWorkout?): Boolean {
        if (workout == null) {
            return false
        }
        return workout.category == 1 || hasMergeRecord(workout.mergeRecord)
    }

    fun hasMergeRecord(mergeRecord: String?): Boolean {
        val raw = mergeRecord?.trim()
        // Blank text or the literal string "null" counts as no merge record, and parsing is
        // skipped.
        if (raw.isNullOrEmpty() || raw.equals("null", ignoreCase = true)) {
            return false
        }
        return try {
            val element = JsonParser.parseString(raw)
            element != null && element.isJsonArray && element.asJsonArray.size() > 0
        } catch (_: Exception) {
            false
        }
    }

    @JvmStatic
    fun resolveAverageSpeedKmh(avgSpeedMps: Double, distanceMeters: Double, durationSeconds: Long): Double {
        return when {
            // Speed in m/s comes first; otherwise distance is divided by duration, so 10000 m in
            // 1800 s gives 20.0 km/h.
            avgSpeedMps > 0 -> avgSpeedMps * 3.6
            distanceMeters > 0 && durationSeconds > 0 -> distanceMeters / durationSeconds * 3.6
            else -> 0.0
        }
    }
}
