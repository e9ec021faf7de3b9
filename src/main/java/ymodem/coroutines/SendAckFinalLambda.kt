/*
 * Sends a single ACK byte (6) on a fixed session, as a suspend function with no parameters.
 */
package ymodem.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import ymodem.YmodemSession

class SendAckFinalLambda(val ymodem : XossYmodem, val session: YmodemSession) : suspend () -> Unit {
    override suspend fun invoke() {
        ymodem.sendByte(session, 6.toByte()) // ACK
    }
}
