package ymodem.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import ymodem.YmodemSession

/**
 * The wait after block 0 (the file header): true when the device takes it, as SessionStartLambda
 * waits after each data block.
 */
class FirstPacketLambda(
    private val ymodem: XossYmodem,
    private val session: YmodemSession,
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        return ymodem.awaitResponse(session)
    }
}
