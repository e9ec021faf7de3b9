/*
 * Lazily creates one shared coroutine scope bound to the immediate main dispatcher and offers
 * helpers that launch suspend blocks on the Android main thread, either at once or after a delay.
 * Both helpers launch into that shared scope, so the scope's lifetime governs them.
 */
package im.xingzhe.lib.kt

import android.os.Looper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val scopeRef = AtomicReference<CoroutineScope>(null)

val xossCoroutineScope: CoroutineScope get() {

    while (true) {
        val current = scopeRef.get()
        if (current != null) return current
        // If the compare-and-set fails, another thread installed a scope first; the loop rereads
        // it, so every caller gets the single stored instance even if several were constructed.
        if (scopeRef.compareAndSet(null, SafeCoroutineScope(Dispatchers.Main.immediate))) {
            return scopeRef.get()!!
        }
    }
}


/**
 * 判断当前线程是否是主线程
 */
fun isOnMainThread(): Boolean {
    // A thread without a looper gets null here, so it reports false.
    return Looper.myLooper() == Looper.getMainLooper()
}

/**
 * 在主线程中运行[block]
 */
fun runOnMainThread(block: suspend CoroutineScope.() -> Unit) {
    xossCoroutineScope.launch(Dispatchers.Main) {
        block()
    }
}

/**
 * 延迟[delay]毫秒并在主线程中运行[block]
 */
fun runOnMainThreadDelay(
    delay: Long,
    block: suspend CoroutineScope.() -> Unit
) {
    // The wait happens on the IO dispatcher, and only the block itself switches to Main.
    xossCoroutineScope.launch(Dispatchers.IO) {
        // The parameter named delay shadows the imported function, so the call must be fully
        // qualified.
        kotlinx.coroutines.delay(delay)
        withContext(Dispatchers.Main) {
            block()
        }
    }
}
