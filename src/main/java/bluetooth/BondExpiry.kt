/*
 * Waits up to 5000 ms for the device to report the unconnected state, forcing the disconnect
 * handler if it does not, then marks the bond as expired.
 */
package bluetooth

import app.bluetooth.device.BaseBluetoothDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceBondState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.device.awaitState

class BondExpiry(private val manager: BaseBluetoothDevice) : suspend () -> Unit {
    override suspend fun invoke() {
        if (!manager.connectionStateMutable.awaitState(
                XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED,
                5000L
            )
        ) {
            // Reached only when awaitState returns false, so the device is treated as disconnected
            // without that state change.
            manager.onDisconnected()
        }
        manager.bondStateMutable.value = XBluetoothDeviceBondState.BOND_NONE_EXPIRED
    }

}
