/*
 * Sends one command while holding the device's bond mutex and reports the outcome through
 * callbacks on the main dispatcher rather than by returning it. The queue drain, the write and the
 * wait all happen inside the lock. A reply received within 15 seconds goes to onResponse. A failed
 * write, a timeout or a caught exception goes to onNoResponse.
 */
package co.lorvodex.xlink.core.ble.base

import app.ble.BleCommandSession
import app.ble2.CommandResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.withLock

internal class SendRawBody(
    private val owner: BleCommandSession,
    private val data: ByteArray,
    private val onResponse: suspend CoroutineScope.(CommandResponse) -> Unit,
    private val onNoResponse: CoroutineScope.() -> Unit
) {
    suspend fun CoroutineScope.run() = try {
        // Because the lock is held until the reply arrives or the timeout expires, no other caller
        // of this mutex can write in between.
        owner.cmdCharacteristic.service.device.bondMutex.withLock {
            // drop any stale responses still queued in the channel
            while (owner.channel.tryReceive().isSuccess) {}
            if (owner.cmdCharacteristic.write(data)?.await() == true) {
                val response = withTimeoutOrNull(15_000L) { owner.channel.receive() }
                if (response != null) {
                    withContext(Dispatchers.Main) {
                        onResponse(response)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onNoResponse()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    onNoResponse()
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        owner.cmdCharacteristic.log(e.message ?: "")
        e.printStackTrace()
        owner.cmdCharacteristic.log("$Unit")
        // An exception thrown inside onResponse also reaches this block, so onNoResponse can run
        // after onResponse has partly run.
        withContext(Dispatchers.Main) {
            onNoResponse()
        }
    }
}
