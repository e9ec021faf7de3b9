package im.xingzhe.lib.kt

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class UncaughtCoroutineExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Exceptions are dropped silently. The default uncaught handler never sees them, so failures
     * leave no trace.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 忽略所有未捕获的异常
    }
}
