/*
 * Handles the battery GATT service with a level reader and a status reader. On awaitNotify, each
 * reader whose isCaptured flag is set is read once and then has notifications enabled, with level
 * before status.
 */
package app.ble.service

import app.ble.GattDevice
import app.ble.ServiceHandler
import app.ble.battery.BatteryLevelReader
import app.ble.battery.BatteryStatusReader
import app.ble2.BleUuids
import java.util.UUID

class BatteryService2(device: GattDevice) : ServiceHandler(device) {
    override val serviceUuid: UUID
        get() = BleUuids.BLE_BATTERY_SERVICE
    internal val levelReader = BatteryLevelReader(this)
    internal val statusReader = BatteryStatusReader(this)
    override suspend fun awaitNotify() {
        if (levelReader.isCaptured) {
            // The read is issued before notifications are turned on, so a value is requested even
            // if no notification ever arrives.
            levelReader.read()
            levelReader.enableNotifyAsync()
        }
        if (statusReader.isCaptured) {
            statusReader.read()
            statusReader.enableNotifyAsync()
        }
    }
}
