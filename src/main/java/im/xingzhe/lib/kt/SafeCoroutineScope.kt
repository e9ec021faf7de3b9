/*
 * Builds a scope whose uncaught coroutine errors are only printed. close cancels the children
 * without cancelling the scope's own job.
 */
package im.xingzhe.lib.kt

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 *  在传入的 context 上加入
 *  - SupervisorJob
 *  - 忽略未捕获异常的 CoroutineExceptionHandler
 */
internal class SafeCoroutineScope(context: CoroutineContext) : CoroutineScope, Closeable {

    /**
     * Later elements win: a Job in context replaces the SupervisorJob, and the handler, added
     * last, overrides any handler in context.
     */
    override val coroutineContext = SupervisorJob() + context + UncaughtCoroutineExceptionHandler()

    override fun close() {
        coroutineContext.cancelChildren()
    }
}
