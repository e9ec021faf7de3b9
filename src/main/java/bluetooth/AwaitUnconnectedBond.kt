/*
 * Waits up to 5000 ms for the device to report the unconnected state, then marks its bond state as
 * none.
 */
package bluetooth

import app.bluetooth.device.BaseBluetoothDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceBondState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.device.awaitState

class AwaitUnconnectedBond(private val manager: BaseBluetoothDevice) : suspend () -> Unit {
    override suspend fun invoke() {
        manager.connectionStateMutable.awaitState(
            XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED,
            5000L
        )
        // This line runs even if the wait timed out, because the Boolean that awaitState returns
        // is ignored here.
        manager.bondStateMutable.value = XBluetoothDeviceBondState.BOND_NONE
    }

}
