/*
 * Guards a GATT request against a missing callback. If its result does not arrive within 15000 ms,
 * the request is marked done and the link is disconnected. After 5000 ms, the disconnect handler
 * runs if this gatt is still current.
 */
package bluetooth

import android.bluetooth.BluetoothGatt
import app.bluetooth.device.BaseBluetoothDevice
import app.bluetooth.device.GattRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

class GattDisconnectTimeout(
    private val owner: BaseBluetoothDevice,
    private val gatt: BluetoothGatt,
    private val operation: GattRequest
) : suspend () -> Unit {
    override suspend fun invoke() {
        val result = withTimeoutOrNull(15000L) {
            AwaitOperationResult(operation).invoke()
        }
        if (result == null) {
            // Claims the timeout only if this request is still the pending one. Setting done under
            // owner.lock also stops ConnectionStateUpdate from logging a later status 22.
            val needDisconnect = synchronized(owner.lock) {
                if (owner.gattOperation == operation) {
                    operation.done = true
                    true
                } else {
                    false
                }
            }
            if (!needDisconnect) {
                return
            }
            owner.log("GATT operation callback missing, disconnecting")
            try {
                gatt.disconnect()
                delay(5000L)
            } catch (e: SecurityException) {
                owner.log("GATT disconnect failed: ${e.message}")
            }
            owner.gattMutex.withLock {
                // Checked under gattMutex because a newer gatt may have replaced this one during
                // the 5000 ms delay.
                if (owner.gatt === gatt) {
                    owner.onDisconnected()
                }
            }
        }
    }

}
