package app.autosync

import ancs2.DeviceManager2
import ancs2.MotionStateForwarder
import app.ble.GattDevice

internal class DeviceNotifyCollector(
    private val device: GattDevice,
    private val source: DeviceManager2,
    private val key: String,
) {
    /**
     * Each call builds a new MotionStateForwarder from source and key.
     */
    suspend fun collectNotifications(): Nothing = device.deviceMotionStateFlow.collect(MotionStateForwarder(source, key))
}
