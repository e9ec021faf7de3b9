package bluetooth

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A scope that lives as long as the process, on the given dispatcher (the scanners pass
 * Dispatchers.Main.immediate, so a launch from the main thread runs at once). A supervisor job,
 * so one failed child doesn't cancel the others.
 */
class ImmediateMainScope(dispatcher: CoroutineDispatcher) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + dispatcher
}
