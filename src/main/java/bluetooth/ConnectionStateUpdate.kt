/*
 * Applies one GATT connection-state callback to the owning device while holding its gattMutex, and
 * ignores any callback whose gatt is not the device's current handle. The status code is logged
 * first. The attempt value then picks the transition: 0 disconnected, 1 connecting, 2 connected, 3
 * disconnecting. Any other attempt value only logs the status.
 */
package bluetooth

import android.bluetooth.BluetoothGatt
import app.bluetooth.device.BaseBluetoothDevice
import app.bluetooth.device.GattCallback
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import kotlinx.coroutines.sync.withLock

internal class ConnectionStateUpdate(
    private val owner: BaseBluetoothDevice,
    private val gatt: BluetoothGatt?,
    private val newStatus: Int,
    private val statusCallback: GattCallback,
    private val attempt: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        owner.gattMutex.withLock {
            // When gatt is null, the safe call gives null, which fails the == true check, so null
            // or stale handles change nothing.
            if (gatt?.equals(owner.gatt) == true) {
                // Status 22 is only reported when the pending operation has not already been marked done
                if (newStatus == 22) {
                    // Reads the done flag under owner.lock, the same lock GattDisconnectTimeout
                    // holds when it sets done. With no pending operation this yields true, so
                    // status 22 is logged.
                    val needLog = synchronized(owner.lock) {
                        owner.gattOperation?.done != true
                    }
                    if (needLog) {
                        statusCallback.logGattStatus(newStatus)
                    }
                } else {
                    statusCallback.logGattStatus(newStatus)
                }
                when (attempt) {
                    0 -> {
                        owner.onDisconnected()
                    }

                    1 -> {
                        owner.log("onDeviceConnecting called")
                        // If the device is already connecting, the write is skipped and only a log
                        // line is emitted.
                        if (owner.connectionStateMutable.value == XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING) {
                            owner.log("onDeviceConnecting skip, already in target state")
                        } else {
                            owner.connectionStateMutable.value =
                                XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING
                        }
                    }

                    2 -> {
                        owner.onConnected()
                    }

                    3 -> {
                        owner.log("onDeviceDisConnecting called")
                        // Like the connecting branch, this leaves the state untouched when it
                        // already equals disconnecting.
                        if (owner.connectionStateMutable.value == XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING) {
                            owner.log("onDeviceDisConnecting skip, already in target state")
                        } else {
                            owner.connectionStateMutable.value =
                                XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING
                        }
                    }
                }
            }
        }
    }
}
