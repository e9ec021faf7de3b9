package im.xingzhe.device.sgdevcie.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the outcome so done can be called with it when this is invoked.
 */
class SyncAccountProfileDone(
    private val done: (success: Boolean) -> Unit,
    private val success: Boolean
) {
    // Runs inside a coroutine and reports the sync result to the caller.
    suspend operator fun invoke(scope: CoroutineScope) = done(success)
}
