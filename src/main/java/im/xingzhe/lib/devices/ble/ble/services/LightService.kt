/*
 * Sets up the light service in a fixed order: a feature read, machine status notifications, then
 * the control point and its wrapper. Each object is stored in its field once its own step returns.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.base.BaseResponsiveCharacteristic
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightControlPointCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightFeatureCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatusCharacteristics

import java.util.UUID

class LightService(device: BaseBleSensorDevice) : BaseBleService(device) {

    var lightMachineStatusCharacteristics: LightMachineStatusCharacteristics? = null
    var lightFeatureCharacteristic: LightFeatureCharacteristics? = null
    var lightControlPointCharacteristics: LightControlPointCharacteristics? = null
    var lightControlPointResponsiveCharacteristics: BaseResponsiveCharacteristic? = null

    override fun targetUUID(): UUID {
        return UUID.fromString("ADB425D4-B1C6-11ED-AFA1-0242AC120002")
    }

    override suspend fun initialization() {
        LightFeatureCharacteristics(this).apply {
            // No delayInPeer follows this read, unlike the other steps, so the status setup starts
            // as soon as readSynced returns.
            readSynced()
            lightFeatureCharacteristic = this
        }
        LightMachineStatusCharacteristics(this).apply {
            enableNotify()
            delayInPeer()
            lightMachineStatusCharacteristics = this
        }
        LightControlPointCharacteristics(this).apply {
            // Both arguments are the control point object itself, since this inside apply is the
            // receiver. No notify or read is issued for it here.
            lightControlPointResponsiveCharacteristics = BaseResponsiveCharacteristic(this, this,true)
            lightControlPointCharacteristics = this
        }
    }
}
