/*
 * Sends a raw payload through BleCommandSession with its default timeout and a response check that
 * accepts anything. It returns the response, or null after logging any failure other than
 * cancellation.
 */
package app.ble.coroutine

import app.ble.BleCommandSession
import app.ble2.CommandResponse
import java.util.concurrent.CancellationException

internal class RawExecuteLambda(
    private val client: BleCommandSession,
    private val payload: ByteArray
) {
    suspend fun execute(): CommandResponse? = try {
        BleCommandSession.writeCommandWithDefaultTimeout(client, payload) { true }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of becoming a logged null.
        throw e
    } catch (e: Exception) {
        client.cmdCharacteristic.log("executeRaw error: ${e.message ?: "unknown"}", e.stackTraceToString())
        null
    }
}
