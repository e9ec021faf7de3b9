/*
 * Suspends the caller until the given session's job completes, then always returns true.
 */
package ymodem.coroutines

import kotlinx.coroutines.CoroutineScope
import ymodem.YmodemSession

class JoinWaitLambda(
    private val session: YmodemSession,
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        session.job.join()
        return true
    }
}
