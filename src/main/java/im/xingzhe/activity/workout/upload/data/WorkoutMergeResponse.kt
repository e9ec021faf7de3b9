/*
 * Gson model of the merge reply, with a status code, a message and a result. requireServerId turns
 * that reply into one positive server id, or throws IllegalStateException. The thrown message is
 * the server's message when the code fails, and the caller's fallback otherwise.
 */
package im.xingzhe.activity.workout.upload.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WorkoutMergeResponse(
    @SerializedName("code")
    val code: Int?,
    @SerializedName(value = "msg", alternate = ["message"])
    val message: String?,
    @SerializedName("data")
    val data: WorkoutMergeResult?,
) {
    // Only codes 0 and 200 count as success; a missing code is a failure.
    fun requireServerId(fallbackMessage: String): Long {
        val serverCode = code
        if (serverCode != 0 && serverCode != 200) {
            // A null or blank server message is replaced by fallbackMessage.
            throw IllegalStateException(message?.takeIf { it.isNotBlank() } ?: fallbackMessage)
        }
        // id wins over workoutId; for example, data {id: null, workout_id: 42} yields 42.
        val serverId = data?.id ?: data?.workoutId
        // Zero or a negative id counts as missing, so the fallback message is thrown.
        if (serverId != null && serverId > 0L) {
            return serverId
        }
        throw IllegalStateException(fallbackMessage)
    }
}
