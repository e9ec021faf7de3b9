/*
 * Turns an integer connection state into the device's published connection state. State 0 also
 * tears the device down: it closes the Closeable entries in objects, closes the device, then
 * closes every session's handlers and clears each session's captured flag and gatt.
 */
package co.lorvodex.xlink.core.ble.base.bluetooth

import app.ble.GattDevice
import app.bluetooth.device.BaseBluetoothDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import java.io.Closeable
import java.io.IOException

fun BaseBluetoothDevice.handleConnectionStateChange(newState: Int) {
    when (newState) {
        // Values outside 0 to 3 match no branch and leave the state unchanged.
        0 -> {
            this.connectionStateMutable.value = XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED
            
            // Release the resources held by the device and its sessions
            val base = this as GattDevice
            // The loop runs while holding the map's lock, and an IOException from one entry is
            // only printed, so the remaining entries still close.
            synchronized(base.objects) {
                base.objects.values.forEach {
                    if (it is Closeable) {
                        try { it.close() } catch (e: IOException) { e.printStackTrace() }
                    }
                }
            }
            base.close()
            base.services.forEach { session ->
                session.handlers.forEach { it.close() }
                session.captured = false
                session.gatt = null
            }
        }
        1 -> {
            this.connectionStateMutable.value = XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING
        }
        2 -> {
            // onConnected sets CONNECTED itself and discovers the services only while it is not set yet.
            this.onConnected()
            this.connectionStateMutable.value = XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED
        }
        3 -> {
            this.connectionStateMutable.value = XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING
        }
    }
}
