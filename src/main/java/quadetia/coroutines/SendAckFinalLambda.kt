package quadetia.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossQuadetia
import quadetia.QuadetiaSession

/**
 * Suspend function object that sends one ACK byte (6) for this session.
 */
class SendAckFinalLambda(val quadetia : XossQuadetia, val session: QuadetiaSession) : suspend () -> Unit {
    override suspend fun invoke() {
        quadetia.sendByte(session, 6.toByte()) // ACK
    }
}
