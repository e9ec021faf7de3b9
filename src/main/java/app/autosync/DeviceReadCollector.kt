package app.autosync

import ancs2.DeviceManager2
import ancs2.InitialStateForwarder
import app.ble.GattDevice

internal class DeviceReadCollector(
    private val device: GattDevice,
    private val source: DeviceManager2,
    private val key: String,
) {
    /**
     * Each call builds a new InitialStateForwarder from source and key.
     */
    suspend fun collectReads(): Nothing = device.deviceInitialStateFlow.collect(InitialStateForwarder(source, key))
}
