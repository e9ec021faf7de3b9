/*
 * Completes a transfer by passing the session to ymodem.finishTransfer; SendFileCoroutine runs it
 * after the send loop.
 */
package ymodem.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import ymodem.YmodemSession

class SessionReleaseLambda(
    private val ymodem: XossYmodem,
    private val session: YmodemSession,
) {
    suspend operator fun invoke() {
        ymodem.finishTransfer(session)
    }
}
