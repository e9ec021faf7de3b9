/*
 * Reads the pro status on the IO dispatcher so the calling thread is not blocked.
 */
package im.xingzhe.workout.detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadProStatus(): Boolean = withContext(Dispatchers.IO) {
    readProStatus()
}
