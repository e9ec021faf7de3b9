/*
 * Sets up the heart rate service by enabling measurement notifications and then reading the body
 * sensor location, with delayInPeer after each step.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocationCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRateMeasurementCharacteristics

import java.util.UUID

class HeartRateService(device: BaseBleSensorDevice) : BaseBleService(device) {

    var bodySensorLocationCharacteristics: BodySensorLocationCharacteristics? = null

    override fun targetUUID(): UUID {
        return UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
    }

    override suspend fun initialization() {
        // The measurement object is not stored in a field, so only the location characteristic can
        // be reached from this service afterwards.
        HeartRateMeasurementCharacteristics(this).apply {
            enableNotify()
            delayInPeer()
        }
        BodySensorLocationCharacteristics(this).apply {
            read()
            delayInPeer()
            bodySensorLocationCharacteristics = this
        }
    }
}
