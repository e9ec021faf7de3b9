package co.lorvodex.xlink.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns without waiting; the block runs on the main dispatcher and is cancelled along with the
 * calling scope.
 */
fun CoroutineScope.runOnMainThread(block: suspend CoroutineScope.() -> Unit) {
    launch(Dispatchers.Main) {
        block.invoke(this)
    }
}

// Waits in the caller's scope, then runs the block on the main dispatcher.
fun CoroutineScope.runOnMainThreadDelay(
    delayMs: Long,
    block: suspend CoroutineScope.() -> Unit
) {
    launch {
        delay(delayMs)
        withContext(Dispatchers.Main) {
            block.invoke(this)
        }
    }
}
