/*
 * Wraps a Deferred so that calling it suspends until the Deferred completes, then returns its
 * value.
 */
package app.ble.coroutine

import kotlinx.coroutines.Deferred

class AwaitDeferredLambda(
    private val deferred: Deferred<Any>
) {
    suspend operator fun invoke(): Any = deferred.await()
}
