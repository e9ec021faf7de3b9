/*
 * Exposes XossYmodem.receiveWait for one fixed session as a suspend function with no parameters.
 */
package ymodem.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import ymodem.YmodemSession

class ReceiveWaitLambda(val ymodem: XossYmodem, val session: YmodemSession) : suspend () -> ByteArray? {
    override suspend fun invoke(): ByteArray? {
        return ymodem.receiveWait(session)
    }
}
