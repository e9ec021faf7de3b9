/*
 * Wraps a callback-style suspension in a time limit, returning null when the limit expires.
 */
package im.xingzhe.lib.devices.ble.utils

import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * suspendCoroutine封装，没有超时时返回结果
 *
 */
suspend inline fun <T> suspendCoroutineWithTimeout(
    timeMillis: Long,
    noinline block: (Continuation<T>) -> Unit
) = withTimeoutOrNull(timeMillis) {
    // The block must resume the continuation before the limit runs out, or it is cancelled.
    suspendCancellableCoroutine(block)
}
