package app.autosync

import ancs2.AppSettings
import ancs2.DeviceManager2
import app.ble.GattDevice

internal class DeviceTraceCollector(
    private val device: GattDevice,
    private val source: DeviceManager2,
    private val key: String,
) {
    /**
     * Each call builds a new AppSettings from source and key.
     */
    suspend fun collectTraces(): Nothing = device.deviceConnectionStateFlow.collect(AppSettings(source, key))
}
