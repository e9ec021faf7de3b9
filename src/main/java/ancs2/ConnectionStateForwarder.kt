package ancs2

import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import kotlinx.coroutines.flow.FlowCollector

/**
 * DeviceManager2.createDevice's connection collector in class form (app/autosync's DeviceTraceCollector): hands each
 * connection state of the device at [key] to the manager's connect-state listeners.
 */
internal class ConnectionStateForwarder(private val source: DeviceManager2, private val key: String) : FlowCollector<XBluetoothDeviceConnectionState> {
    override suspend fun emit(value: XBluetoothDeviceConnectionState) {
        source.connectStateListeners.forEach { it.onConnectStateChange(key, value) }
    }
}
