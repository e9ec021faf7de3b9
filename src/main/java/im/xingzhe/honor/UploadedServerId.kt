/*
 * Gives a local workout's server id, or null when it can't be used.
 */
package im.xingzhe.honor

import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums

internal fun uploadedServerId(workoutId: Long, account: HonorAccount): Long? {
    val workout = Workout.getById(workoutId) ?: return null
    // A missing workout, one owned by another user, or one not yet uploaded all yield null.
    if (workout.userId != account.userId || workout.uploadStatus != Enums.UploadStatus.Uploaded) return null
    return workout.serverId
}
