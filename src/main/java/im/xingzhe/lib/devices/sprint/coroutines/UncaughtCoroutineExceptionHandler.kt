/*
 * A handler that prints the stack trace of uncaught coroutine exceptions. Registering it under the
 * CoroutineExceptionHandler key lets the scopes put it in their contexts.
 */
package im.xingzhe.lib.devices.sprint.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UncaughtCoroutineExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 未捕获的异常在这里被记录
        exception.printStackTrace()
    }
}
