package ancs2

import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import kotlinx.coroutines.flow.FlowCollector

/**
 * DeviceManager2.createDevice's initial collector in class form (app/autosync's DeviceReadCollector): hands each
 * initial state of the device at [key] (initialized once its services' first reads are done) to the manager's
 * initial-state listeners.
 */
internal class InitialStateForwarder(private val source: DeviceManager2, private val key: String) : FlowCollector<XBluetoothDeviceInitialState> {
    override suspend fun emit(value: XBluetoothDeviceInitialState) {
        source.initialStateListeners.forEach { it.onInitialStateChange(key, value) }
    }
}
