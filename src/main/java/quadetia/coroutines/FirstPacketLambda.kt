package quadetia.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossQuadetia
import quadetia.QuadetiaSession

/**
 * The wait after block 0 (the file header): true when the device takes it, as SessionStartLambda
 * waits after each data block.
 */
class FirstPacketLambda(
    private val quadetia: XossQuadetia,
    private val session: QuadetiaSession,
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        return quadetia.awaitResponse(session)
    }
}
