/*
 * A supervisor scope on the given context. A failed child leaves its siblings running and its
 * uncaught exception is printed. It has no close method.
 */
package im.xingzhe.lib.devices.sprint.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class SafeCoroutineScope(context: CoroutineContext) : CoroutineScope {
	override val coroutineContext: CoroutineContext =
		SupervisorJob() + context + UncaughtCoroutineExceptionHandler()
}
