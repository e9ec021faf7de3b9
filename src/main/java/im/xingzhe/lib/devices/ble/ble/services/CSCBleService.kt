/*
 * Declares the cycling service whose initialization reads the feature characteristic, enables
 * notifications on the measurement characteristic and reads the sensor location, calling
 * delayInPeer() between these steps.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.characteristic.SensorLocationCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.cadence.CscFeatureCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.cadence.CscMeasurementCharacteristics

import java.util.UUID

class CSCBleService(device: BaseBleSensorDevice) : BaseBleService(device) {
    var cscFeatureCharacteristics: CscFeatureCharacteristics? = null
    var cscMeasurementCharacteristics: CscMeasurementCharacteristics? = null
    var sensorLocationCharacteristics: SensorLocationCharacteristics? = null

    /**
     * Steps run strictly in sequence within one coroutine, and each field is assigned right after
     * its own call returns, so a failure at one step leaves the later fields null.
     */
    override suspend fun initialization() {
        val cscFC = CscFeatureCharacteristics(this)
        cscFC.read()
        cscFeatureCharacteristics = cscFC
        delayInPeer()
        val cscMC = CscMeasurementCharacteristics(this)
        cscMC.enableNotify()
        cscMeasurementCharacteristics = cscMC
        delayInPeer()
        val slC = SensorLocationCharacteristics(this)
        slC.read()
        sensorLocationCharacteristics = slC
    }

    override fun targetUUID(): UUID {
        // Short UUID 0x1816 placed on the standard Bluetooth base UUID.
        return UUID.fromString("00001816-0000-1000-8000-00805f9b34fb")
    }
}
