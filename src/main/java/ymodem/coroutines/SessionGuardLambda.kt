/*
 * Runs a block inside a new YMODEM session bound to the caller's coroutine job, allowing at most
 * one session per ymodem object. The check and claim of ymodem.session happen under the ymodem
 * lock. A closed, stopping or busy object makes it return the payload without running the block.
 * The finally teardown clears the slot even when the block throws.
 */
package ymodem.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import ymodem.YmodemSession

class SessionGuardLambda(
    private val ymodem: XossYmodem,
    private val payload: Any?,
    private val block: suspend (YmodemSession) -> Any?,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val session = synchronized(ymodem) {
            if (ymodem.closed || ymodem.stopping || ymodem.session != null) {
                return payload
            }
            YmodemSession(ymodem, scope.coroutineContext.job).also { ymodem.session = it }
        }
        try {
            if (ymodem.state == ImportProgress.NEEDS_RESET && !ymodem.reset()) {
                return payload
            }
            val result = block(session)
            synchronized(ymodem) {
                // READY is set only if no stop was requested and the job was not cancelled while
                // the block ran.
                if (!ymodem.stopping && session.job.isActive) {
                    ymodem.state = ImportProgress.READY
                }
            }
            return result
        } finally {
            session.sender.close(true)
            session.receiver.cancelled = true
            session.receiver.channel.cancel()
            synchronized(ymodem) {
                ymodem.session = null
            }
        }
    }
}
