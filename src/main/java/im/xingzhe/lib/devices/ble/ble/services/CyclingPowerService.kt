/*
 * Declares the cycling power service, whose initialization sets up five characteristic wrappers in
 * a fixed order. It enables notifications on the control point, vector and measurement
 * characteristics and reads the feature and sensor location values. Each wrapper is stored in its
 * field once its call returns, and delayInPeer() runs between consecutive steps.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.characteristic.SensorLocationCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.cyclingpower.CyclingPowerControlPointCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.cyclingpower.CyclingPowerFeatureCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.cyclingpower.CyclingPowerMeasurementCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.cyclingpower.CyclingPowerVectorCharacteristics

import java.util.UUID

class CyclingPowerService(device: BaseBleSensorDevice) : BaseBleService(device) {
    var cyclingPowerControlPointCharacteristics: CyclingPowerControlPointCharacteristics? =
        null
    var cyclingPowerFeatureCharacteristics: CyclingPowerFeatureCharacteristics? = null
    var cyclingPowerMeasurementCharacteristics: CyclingPowerMeasurementCharacteristics? =
        null
    var cyclingPowerVectorCharacteristics: CyclingPowerVectorCharacteristics? = null
    var sensorLocationCharacteristics: SensorLocationCharacteristics? = null

    /**
     * The control point is subscribed first, before any other characteristic is touched, and a
     * failure partway through leaves the remaining fields null.
     */
    override suspend fun initialization() {
        val csC = CyclingPowerControlPointCharacteristics(this)
        csC.enableNotify()
        cyclingPowerControlPointCharacteristics = csC
        delayInPeer()
        val cpFc = CyclingPowerFeatureCharacteristics(this)
        cpFc.read()
        cyclingPowerFeatureCharacteristics = cpFc
        delayInPeer()
        val cpVc = CyclingPowerVectorCharacteristics(this)
        cpVc.enableNotify()
        cyclingPowerVectorCharacteristics = cpVc
        delayInPeer()
        val cpmc = CyclingPowerMeasurementCharacteristics(this)
        cpmc.enableNotify()
        cyclingPowerMeasurementCharacteristics = cpmc
        delayInPeer()
        // Sensor location is read last, with no delayInPeer() after it.
        val slC = SensorLocationCharacteristics(this)
        slC.read()
        sensorLocationCharacteristics = slC
    }

    override fun targetUUID(): UUID {
        // Short UUID 0x1818 on the standard Bluetooth base UUID.
        return UUID.fromString("00001818-0000-1000-8000-00805f9b34fb")
    }
}
