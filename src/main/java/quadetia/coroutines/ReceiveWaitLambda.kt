package quadetia.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossQuadetia
import quadetia.QuadetiaSession

/**
 * Delegates to receiveWait for this session and passes a null result through unchanged.
 */
class ReceiveWaitLambda(val quadetia: XossQuadetia, val session: QuadetiaSession) : suspend () -> ByteArray? {
    override suspend fun invoke(): ByteArray? {
        return quadetia.receiveWait(session)
    }
}
