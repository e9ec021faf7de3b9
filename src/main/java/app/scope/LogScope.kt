/*
 * A coroutine scope on a main dispatcher under a SupervisorJob, with uncaught exceptions sent to a
 * LoggingExceptionHandler; unlike CloseableLogScope, it has no close.
 */
package app.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class LogScope(
    context: MainCoroutineDispatcher,
    logCallback: (String) -> Unit
) : CoroutineScope {

    private val context: CoroutineContext

    init {
        this.context = SupervisorJob() + context + LoggingExceptionHandler(logCallback)
    }

    override val coroutineContext: CoroutineContext
        get() = context
}
