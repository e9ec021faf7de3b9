/*
 * Writes one command to the session's command characteristic and returns the next response from
 * the session channel, or null when the write fails, 15 seconds pass or an exception occurs.
 */
package co.lorvodex.xlink.core.ble.base

import app.ble.BleCommandSession
import kotlinx.coroutines.withTimeoutOrNull

internal class ExecuteRawBody(
    private val owner: BleCommandSession,
    private val data: ByteArray
) {
    suspend fun run() = try {
        // drop any stale responses still queued in the channel
        while (owner.channel.tryReceive().isSuccess) {}
        // A null write result or an await that is not true skips the wait.
        if (owner.cmdCharacteristic.write(data)?.await() == true) {
            withTimeoutOrNull(15_000L) { owner.channel.receive() }
        } else null
    } catch (e: Exception) {
        owner.cmdCharacteristic.log("${e.message}")
        e.printStackTrace()
        owner.cmdCharacteristic.log("${Unit}")
        null
    }
}
