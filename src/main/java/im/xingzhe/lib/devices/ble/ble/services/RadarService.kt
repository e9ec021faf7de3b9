/*
 * Sets up the radar service by enabling notifications on its single measurement characteristic and
 * keeping that object in a field.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.characteristic.radar.RadarMeasurementCharacteristics

import java.util.UUID

class RadarService(device: BaseBleSensorDevice) : BaseBleService(device) {

    /**
     * Null until initialization finishes enableNotify, and stays null if that call throws.
     */
    var radarMeasurementCharacteristics: RadarMeasurementCharacteristics? = null

    override fun targetUUID(): UUID {
        return UUID.fromString("6A4E3200-667B-11E3-949A-0800200C9A66")
    }

    override suspend fun initialization() {
        RadarMeasurementCharacteristics(this).apply {
            enableNotify()
            radarMeasurementCharacteristics = this
        }
    }
}
