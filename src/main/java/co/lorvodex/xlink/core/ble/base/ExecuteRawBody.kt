package co.lorvodex.xlink.core.ble.base

import kotlinx.coroutines.withTimeoutOrNull

internal class ExecuteRawBody(
    private val owner: BaseResponsiveCharacteristic,
    private val data: ByteArray
) {
    /**
     * Returns the next response, or null if the write fails, no response arrives within 15 s, or
     * an exception is thrown.
     */
    suspend fun run() = try {
        // drop any stale responses still queued in the channel
        while (owner.responses.tryReceive().isSuccess) {}
        if (owner.characteristic.write(data)) {
            withTimeoutOrNull(15_000L) { owner.responses.receive() }
        } else null
    } catch (e: Exception) {
        owner.characteristic.log("${e.message}")
        e.printStackTrace()
        owner.characteristic.log("${Unit}")
        null
    }
}
