package co.lorvodex.xlink.core.ble.base.bluetooth

import co.lorvodex.xlink.core.ble.base.BaseBleDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import java.io.Closeable
import java.io.IOException

fun XBluetoothDevice.handleConnectionStateChange(newState: Int) {
    // Values follow Android BluetoothProfile states: 0 disconnected, 1 connecting, 2 connected, 3
    // disconnecting. Any other value is ignored.
    when (newState) {
        0 -> {
            this.connectionState.value = XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED
            
            // Release the resources held by the device and its sessions
            val base = this as BaseBleDevice
            synchronized(base.resources) {
                base.resources.values.forEach {
                    if (it is Closeable) {
                        // Only Closeable entries are closed, and an IOException from one does not
                        // stop the rest.
                        try { it.close() } catch (e: IOException) { e.printStackTrace() }
                    }
                }
            }
            base.close()
            base.sessions.forEach { session ->
                session.characteristics.forEach { it.close() }
                session.ready = false
                session.cache = null
            }
        }
        1 -> {
            this.connectionState.value = XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING
        }
        2 -> {
            this.connectionState.value = XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED
            this.onConnected()
        }
        3 -> {
            this.connectionState.value = XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING
        }
    }
}
