/*
 * Waits lastPlanJob milliseconds, then requests directions; cancelling during the wait skips the
 * request.
 */
package im.xingzhe.lordevio.viewmodel

import kotlinx.coroutines.delay

internal suspend fun LordeVioBuildViewModel.requestDirectionWithDebounce(lastPlanJob: Long) {
    delay(lastPlanJob)
    requestDirectionInternal()
}
