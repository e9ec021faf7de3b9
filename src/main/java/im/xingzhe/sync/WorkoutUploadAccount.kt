/*
 * Holds the user id and version an upload was queued under, so they can be checked again before
 * the upload proceeds.
 */
package im.xingzhe.sync

import java.io.IOException

data class WorkoutUploadAccount(
    val userId: Long,
    val version: Long,
) {
    // An ownerId of 0 skips the owner check.
    @Throws(IOException::class)
    fun requireCurrent(expectedUserId: Long, expectedVersion: Long, ownerId: Long) {
        // Fails on a non-positive userId or any mismatch. For example, userId 5 with ownerId 7
        // throws, while ownerId 0 passes.
        if (
            userId <= 0 ||
            expectedUserId != userId ||
            expectedVersion != version ||
            ownerId != 0L && ownerId != userId
        ) {
            throw IOException("Workout upload account or session changed")
        }
    }
}
