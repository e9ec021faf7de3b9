/*
 * A coroutine scope on a main dispatcher that can be closed like a resource to stop the coroutines
 * it has started.
 */
package app.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

class CloseableLogScope(
    context: MainCoroutineDispatcher,
    logCallback: (String) -> Unit
) : CoroutineScope, Closeable {

    private val context: CoroutineContext

    init {
        // The SupervisorJob stops one failing child from cancelling its siblings, and the handler
        // receives their uncaught exceptions.
        this.context = SupervisorJob() + context + LoggingExceptionHandler(logCallback)
    }

    override val coroutineContext: CoroutineContext
        get() = context

    /**
     * Cancels only the children and leaves the SupervisorJob active, so the scope can still launch
     * coroutines after close.
     */
    override fun close() {
        context.cancelChildren()
    }
}
