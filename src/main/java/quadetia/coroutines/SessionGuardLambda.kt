package quadetia.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossQuadetia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import quadetia.QuadetiaSession

class SessionGuardLambda(
    private val quadetia: XossQuadetia,
    private val payload: Any?,
    private val block: suspend (QuadetiaSession) -> Any?,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        // Check and claim happen under one lock, so at most one session exists. A closed, stopping
        // or busy quadetia returns payload unchanged.
        val session = synchronized(quadetia) {
            if (quadetia.closed || quadetia.stopping || quadetia.session != null) {
                return payload
            }
            QuadetiaSession(quadetia, scope.coroutineContext.job).also { quadetia.session = it }
        }
        try {
            if (quadetia.state == ImportProgress.NEEDS_RESET && !quadetia.reset()) {
                return payload
            }
            val result = block(session)
            synchronized(quadetia) {
                // A stop or job cancellation during block keeps the state from becoming READY.
                if (!quadetia.stopping && session.job.isActive) {
                    quadetia.state = ImportProgress.READY
                }
            }
            return result
        } finally {
            // Runs on every exit, including the reset early return, so a later call can open a
            // session.
            session.sender.close(true)
            session.receiver.cancelled = true
            session.receiver.channel.cancel()
            synchronized(quadetia) {
                quadetia.session = null
            }
        }
    }
}
