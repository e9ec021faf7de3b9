/*
 * Turns upload response JSON into a WorkoutUploadResult and copies its non-null fields onto a
 * Workout. It also sorts errors into transient and permanent ones, and wraps a suspending request
 * in a retry loop. The retry loop calls parse to spot a 400 answer whose body holds code 9006 and
 * a workout id, and returns that body as if it were a success. The object keeps no state between
 * calls.
 */
package im.xingzhe.sync

import im.xingzhe.model.database.Workout
import im.xingzhe.net.retrofit.exception.ResponseException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import workout.WorkoutUploadResult

internal object WorkoutFitUpload {

    /**
     * The walk stops after eight entries, so a cause chain that loops still ends.
     */
    private val Throwable.causeChain: List<Throwable>
        get() = generateSequence(this) { it.cause }.take(8).toList()

    private fun JSONObject.optStringValue(name: String): String {
        return optString(name)
    }

    private fun JSONObject.optDoubleOrNull(name: String): Double? {
        // optDouble gives NaN for a missing or non-numeric value; NaN and infinities become null.
        return optDouble(name, Double.NaN).takeIf { it.isFinite() }
    }

    private fun JSONObject.optNonBlankString(name: String): String? {
        // isNull catches both a missing key and JSON null, so JSON null never comes back as the
        // text "null".
        if (isNull(name)) return null
        return optString(name).takeIf { it.isNotBlank() }
    }

    private fun Throwable.findResponse(): Response<*>? {
        return causeChain.firstNotNullOfOrNull { throwable ->
            when (throwable) {
                is HttpException -> throwable.response()
                is ResponseException -> throwable.response
                else -> null
            }
        }
    }

    fun parse(body: String): WorkoutUploadResult {
        val root = JSONObject(body)
        // A missing code becomes -1, which fails the check below.
        val code = root.optInt("code", -1)
        val data = root.optJSONObject("data")
        // The first non-blank of the three keys wins, else the message is empty.
        val message = sequenceOf("msg", "message", "error_message")
            .map { root.optStringValue(it) }
            .firstOrNull(String::isNotBlank)
            .orEmpty()
        // With code 9006 the workout id may only be given at the start of the message
        val workoutId = data?.optLong("workout_id", 0L)?.takeIf { it > 0L }
            ?: data?.optLong("id", 0L)?.takeIf { it > 0L }
            ?: if (code == 9006) {
                // For example, code 9006 with message "12345 already uploaded" yields id 12345.
                Regex("""^\s*(\d+)""").find(message)?.groupValues?.get(1)?.toLongOrNull()
            } else {
                null
            }

        // Codes 0 and 200 pass, and so does 9006 with a positive id; anything else throws
        // IllegalStateException.
        check(code == 0 || code == 200 || (code == 9006 && workoutId != null && workoutId > 0L)) {
            "code=$code, message=$message"
        }
        check(workoutId != null && workoutId > 0L) { "上传结果缺少轨迹编号，请重试" }

        if (code == 9006) {
            // A 9006 result carries only the id, and nothing else is read from data.
            return WorkoutUploadResult(workout_id = workoutId)
        }

        // For code 0 or 200 the id can only have come from data, so this check holds here and
        // gives the smart cast.
        checkNotNull(data) { "上传结果不完整，请重试" }
        return WorkoutUploadResult(
            workout_id = workoutId,
            uuid = data.optNonBlankString("uuid"),
            credits = data.optDoubleOrNull("credits"),
            is_valid = if (data.isNull("is_valid")) {
                null
            } else {
                // Booleans pass through and non-zero numbers are true, so 2 gives true; the
                // strings "true", "1", "false" and "0" map as expected, and anything else gives
                // null.
                when (val value = data.opt("is_valid")) {
                    is Boolean -> value
                    is Number -> value.toInt() != 0
                    "true", "1" -> true
                    "false", "0" -> false
                    else -> null
                }
            },
            avg_heat_km = data.optDoubleOrNull("avg_heat_km"),
            avg_heat_km_rate = data.optNonBlankString("avg_heat_km_rate"),
        )
    }

    fun applyMetadata(workout: Workout, result: WorkoutUploadResult) {
        // Null fields leave the workout's existing values untouched.
        result.uuid?.let(workout::setUuid)
        result.credits?.let { workout.setCredits(it.toDouble()) }
        result.is_valid?.let(workout::setIsValid)
        result.avg_heat_km?.let { workout.setAvgHeatKm(it.toDouble()) }
        result.avg_heat_km_rate?.let(workout::setAvgHeatKmRate)
    }

    fun isTransient(error: Throwable): Boolean {
        // Cancellation is never retried.
        if (error.causeChain.any { it is CancellationException }) return false
        val response = error.findResponse()
        if (response != null) {
            // With an HTTP response, only 408, 429 and 5xx are transient; 404, for example, is
            // not.
            return response.code() == 408 || response.code() == 429 || response.code() in 500..599
        }
        return error.causeChain.any { it is IOException }
    }

    // A 400 answer with code 9006 and a valid workout id counts as a successful upload
    suspend fun retry(
        beforeRequest: (() -> Unit)?,
        request: suspend () -> String,
    ): String {
        // At most two attempts are made, with a 750 ms pause between them.
        repeat(2) { attemptIndex ->
            beforeRequest?.invoke()
            try {
                return request()
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                val response = exception.findResponse()
                if (response?.code() == 400) {
                    val source = response.errorBody()?.source()
                    // This buffers the whole body, and reading a clone leaves the buffered body
                    // itself unconsumed.
                    source?.request(Long.MAX_VALUE)
                    val payload = source?.buffer?.clone()?.readUtf8()
                    if (
                        payload != null &&
                        runCatching {
                            // A malformed payload makes parse throw, which counts as no match.
                            JSONObject(payload).optInt("code") == 9006 && parse(payload).workout_id > 0
                        }.getOrDefault(false)
                    ) {
                        return payload
                    }
                }
                // A failure on the second attempt, or a non-transient one, propagates.
                if (attemptIndex == 1 || !isTransient(exception)) throw exception
            }
            delay(750)
        }
        // Never reached, because the last attempt either returns or throws.
        error("Unreachable")
    }
}
