/*
 * A coroutine exception handler that prints each uncaught exception's stack trace and also passes
 * that trace as a string to the given callback, so the same failure reaches both outputs.
 */
package app.scope

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LoggingExceptionHandler(private val logCallback: (String) -> Unit) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        logCallback.invoke(exception.stackTraceToString())
    }
}
