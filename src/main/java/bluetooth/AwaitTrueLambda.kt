/*
 * Suspends until the deferred completes, then returns true whatever its value; a failed deferred
 * throws instead.
 */
package bluetooth

import kotlinx.coroutines.Deferred

suspend fun awaitTrue(deferred: Deferred<Any?>): Boolean {
    // 1. 挂起，等任意返回值
    deferred.await()
    // 2. 恒真
    return true
}
