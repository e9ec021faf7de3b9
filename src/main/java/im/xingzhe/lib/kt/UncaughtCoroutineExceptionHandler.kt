package im.xingzhe.lib.kt

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class UncaughtCoroutineExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Exceptions are logged here. The default uncaught handler never sees them.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 记录所有未捕获的异常
        exception.printStackTrace()
    }
}
