package im.xingzhe.workout.detail

import im.xingzhe.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the pro flag on the IO dispatcher, off the caller's thread.
 */
internal suspend fun loadProStatus(): Boolean = withContext(Dispatchers.IO) {
    App.getContext().isPro
}
