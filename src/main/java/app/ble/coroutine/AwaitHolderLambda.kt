/*
 * Suspends until the PendingMatch holder's result completes, then returns that value, which may be
 * null.
 */
package app.ble.coroutine

import app.ble.PendingMatch

class AwaitHolderLambda(
    private val holder: PendingMatch
) {
    suspend operator fun invoke(): Any? = holder.result.await()
}
