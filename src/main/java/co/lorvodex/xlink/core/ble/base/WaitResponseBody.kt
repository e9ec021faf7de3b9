package co.lorvodex.xlink.core.ble.base

import kotlinx.coroutines.withTimeoutOrNull

internal class WaitResponseBody(
    private val owner: BaseResponsiveCharacteristic,
    private val timeoutMillis: Long
) {
    /**
     * Writes nothing. Draining first means only responses arriving after this call count. Returns
     * null on timeout or error.
     */
    suspend fun run() = try {
        // drop any stale responses still queued in the channel
        while (owner.responses.tryReceive().isSuccess) {}
        withTimeoutOrNull(timeoutMillis) { owner.responses.receive() }
    } catch (e: Exception) {
        owner.characteristic.log("${e.message}")
        e.printStackTrace()
        owner.characteristic.log("${Unit}")
        null
    }
}
