/*
 * Wraps ymodem.awaitResponse for this session as a no-argument suspend callback; SendFileCoroutine
 * passes it to sendFile.
 */
package ymodem.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import ymodem.YmodemSession

class SessionStartLambda(
    private val ymodem: XossYmodem,
    private val session: YmodemSession,
) {
    suspend operator fun invoke(): Boolean {
        return ymodem.awaitResponse(session)
    }
}
