/*
 * Gson request body listing the ids of the workouts to merge.
 */
package im.xingzhe.activity.workout.upload.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WorkoutMergeRequest(
    @SerializedName("workout_ids")
    val workoutIds: List<Long>,
)
