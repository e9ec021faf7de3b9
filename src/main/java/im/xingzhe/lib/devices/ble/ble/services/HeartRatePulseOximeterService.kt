/*
 * Sets up the pulse oximeter service on a connected sensor by creating its characteristics one
 * after another inside a suspending initialization. Each object is put in its nullable field only
 * after its setup call returns, with delayInPeer between steps, so the fields fill in that order
 * and stay null until reached.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.base.BaseResponsiveCharacteristic
import im.xingzhe.lib.devices.ble.ble.characteristic.generic.RecordAccessControlPointCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRatePLXContinuousMeasurementCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRatePLXFeaturesCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.hr.HeartRatePLXSpotCheckMeasurementCharacteristics

import java.util.UUID

class HeartRatePulseOximeterService(device: BaseBleSensorDevice) : BaseBleService(device) {

    /**
     * Null until initialization sets it, and stays null if an earlier step throws.
     */
    var heartRatePLXSpotCheckMeasurementCharacteristics: HeartRatePLXSpotCheckMeasurementCharacteristics? = null
    var heartRatePLXContinuousMeasurementCharacteristics: HeartRatePLXContinuousMeasurementCharacteristics? = null
    var heartRatePLXFeaturesCharacteristics: HeartRatePLXFeaturesCharacteristics? = null
    var recordAccessControlPointCharacteristics: RecordAccessControlPointCharacteristics? = null
    var heartRatePLXRecordAccessControlPointResponsiveCharacteristic: BaseResponsiveCharacteristic? = null

    override fun targetUUID(): UUID {
        return UUID.fromString("00001822-0000-1000-8000-00805f9b34fb")
    }

    /**
     * The order is spot-check indications, continuous notifications, a feature read, then the
     * control point. Each call suspends in turn, so no step starts before the previous one
     * returns.
     */
    override suspend fun initialization() {
        HeartRatePLXSpotCheckMeasurementCharacteristics(this).apply {
            enableIndications()
            heartRatePLXSpotCheckMeasurementCharacteristics = this
        }
        delayInPeer()
        HeartRatePLXContinuousMeasurementCharacteristics(this).apply {
            enableNotify()
            heartRatePLXContinuousMeasurementCharacteristics = this
        }
        delayInPeer()
        HeartRatePLXFeaturesCharacteristics(this).apply {
            read()
            delayInPeer()
            heartRatePLXFeaturesCharacteristics = this
        }
        // With the delay after the read, two delayInPeer calls run in a row before the control
        // point step.
        delayInPeer()
        RecordAccessControlPointCharacteristics(this).apply {
            // Inside apply, this is the new control point object, so it is passed as both
            // arguments of the wrapper.
            heartRatePLXRecordAccessControlPointResponsiveCharacteristic = BaseResponsiveCharacteristic(this, this, true)
            recordAccessControlPointCharacteristics = this
        }
    }
}
