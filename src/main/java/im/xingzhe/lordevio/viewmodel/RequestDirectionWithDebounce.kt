/*
 * Waits the given milliseconds, then requests directions; cancelling during the wait skips the
 * request.
 */
package im.xingzhe.lordevio.viewmodel

import kotlinx.coroutines.delay

internal suspend fun LordeVioEditViewModel.requestDirectionWithDebounce(delay: Long) {
    delay(delay)
    requestDirectionInternal()
}
