/*
 * Gson result of a merge, where the server id may come under either key.
 */
package im.xingzhe.activity.workout.upload.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WorkoutMergeResult(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("workout_id")
    val workoutId: Long?,
)
