package quadetia.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossQuadetia
import quadetia.QuadetiaSession

class SessionReleaseLambda(
    private val quadetia: XossQuadetia,
    private val session: QuadetiaSession,
) {
    /**
     * Run through quadetia.execute once the send loop has finished.
     */
    suspend operator fun invoke() {
        quadetia.finishTransfer(session)
    }
}
