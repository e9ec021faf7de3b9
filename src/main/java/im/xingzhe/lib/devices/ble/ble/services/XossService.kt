/*
 * Sets up a BLE command service with a single characteristic: initialization creates it and wraps
 * it so that one object both sends commands and receives their responses.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.base.BaseResponsiveCharacteristic
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.XossCmdCharacteristics
import java.util.UUID

class XossService(device: BaseBleSensorDevice) : BaseBleService(device) {
    /**
     * Null until initialization has run, then holds that wrapper.
     */
    var xossResponsiveCharacteristic: BaseResponsiveCharacteristic? = null

    override suspend fun initialization() {
        xossResponsiveCharacteristic = XossCmdCharacteristics(this).let {
            BaseResponsiveCharacteristic(
                cmdCharacteristics = it,
                responsiveCharacteristic = it
            )
        }
    }

    override fun targetUUID(): UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
}
