/*
 * Empties the session channel, then waits up to timeoutMillis for the next response without
 * writing anything. It returns null on timeout or on any caught exception.
 */
package co.lorvodex.xlink.core.ble.base

import app.ble.BleCommandSession
import kotlinx.coroutines.withTimeoutOrNull

internal class WaitResponseBody(
    private val owner: BleCommandSession,
    private val timeoutMillis: Long
) {
    suspend fun run() = try {
        // drop any stale responses still queued in the channel
        while (owner.channel.tryReceive().isSuccess) {}
        withTimeoutOrNull(timeoutMillis) { owner.channel.receive() }
    } catch (e: Exception) {
        owner.cmdCharacteristic.log("${e.message}")
        e.printStackTrace()
        owner.cmdCharacteristic.log("${Unit}")
        null
    }
}
