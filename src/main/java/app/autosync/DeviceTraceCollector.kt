package app.autosync

import ancs2.ConnectionStateForwarder
import ancs2.DeviceManager2
import app.ble.GattDevice

internal class DeviceTraceCollector(
    private val device: GattDevice,
    private val source: DeviceManager2,
    private val key: String,
) {
    /**
     * Each call builds a new ConnectionStateForwarder from source and key.
     */
    suspend fun collectTraces(): Nothing = device.deviceConnectionStateFlow.collect(ConnectionStateForwarder(source, key))
}
