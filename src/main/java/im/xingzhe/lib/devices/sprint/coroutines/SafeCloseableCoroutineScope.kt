/*
 * A supervisor scope that also implements Closeable. A failing child leaves its siblings running,
 * and the exception goes to the logging handler.
 */
package im.xingzhe.lib.devices.sprint.coroutines

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class SafeCloseableCoroutineScope(context: CoroutineContext) : CoroutineScope, Closeable {
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + context + UncaughtCoroutineExceptionHandler()

    override fun close() {
        // cancelChildren leaves the SupervisorJob itself active, so new coroutines can still
        // launch after close.
        coroutineContext.cancelChildren()
    }
}
