/*
 * Runs the uploadedServerId lookup on the IO dispatcher and returns its result, null included.
 */
package im.xingzhe.honor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun watchUploadedServerId(workoutId: Long, account: HonorAccount): Long? =
    withContext(Dispatchers.IO) {
        uploadedServerId(workoutId, account)
    }
