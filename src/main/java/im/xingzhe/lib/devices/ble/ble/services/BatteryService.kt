/*
 * Declares the battery service, whose suspend initialization builds the level and status
 * characteristic wrappers one after the other, reading each and then enabling its notifications.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatusCharacteristic
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes

import java.util.UUID

class BatteryService(device: BaseBleSensorDevice) : BaseBleService(device) {
    var batteryLevelCharacteristic: BatteryCharacteristics? = null
    var batteryStatusCharacteristic: BatteryStatusCharacteristic? = null
    /**
     * Each field is assigned only after its read and enableNotify calls return, so an exception
     * leaves that field and any later one null.
     */
    override suspend fun initialization() {
        val batteryCharacteristics = BatteryCharacteristics(this)
        batteryCharacteristics.read()
        delayInPeer()
        batteryCharacteristics.enableNotify()
        batteryLevelCharacteristic = batteryCharacteristics
        // The status characteristic is started only once the level characteristic is fully set up.
        val bsCharacteristic = BatteryStatusCharacteristic(this)
        bsCharacteristic.read()
        delayInPeer()
        bsCharacteristic.enableNotify()
        batteryStatusCharacteristic = bsCharacteristic
    }

    override fun targetUUID(): UUID {
        return SpecificationAttributes.BLE_BATTERY_SERVICE
    }
}
