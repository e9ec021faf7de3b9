/*
 * Controls a speed/cadence sensor and reports where it is mounted. Location comes from the CSC
 * service. Mode switching and the DFU command characteristic both go through the Xoss service's
 * responsive characteristic. The DFU adapter is created lazily, the first time it is requested,
 * and then reused.
 */
package im.xingzhe.lib.devices.ble.device

import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.SensorLocation
import im.xingzhe.lib.devices.ble.ble.interfaces.SensorLocationController
import im.xingzhe.lib.devices.ble.ble.services.BatteryService
import im.xingzhe.lib.devices.ble.ble.services.CSCBleService
import im.xingzhe.lib.devices.ble.ble.services.DisBleService
import im.xingzhe.lib.devices.ble.ble.services.XossService
import im.xingzhe.lib.devices.ble.switchablecadence.SwitchableCadenceController
import im.xingzhe.lib.devices.core.dfu.ICDMDfuDevice
import im.xingzhe.lib.devices.core.dfu.IDfuAdapter
import im.xingzhe.lib.devices.core.dfu.IDfuDevice
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.sprint.SimpleBleDeviceDfuAdapter

/**
 * 自行车速度/踏频传感器
 */
class CyclingSpeedAndCadenceDevice(device: SmartDevice) : BaseBleSensorDevice(device),
    SensorLocationController, SwitchableCadenceController, IDfuDevice, ICDMDfuDevice {

    /**
     * Set from the result of the last switchTo call; only written in this class.
     */
    private var isSwitching = false
    private var dfuAdapter: IDfuAdapter? = null
    var cscBleService: CSCBleService = CSCBleService(this)
    val batteryService: BatteryService = BatteryService(this)
    val disService: DisBleService = DisBleService(this)
    var xossService: XossService = XossService(this)

    /**
     * Creates the adapter from the app context once and returns the same instance on later calls.
     */
    override fun getDfuAdapter(): IDfuAdapter? {
        if (dfuAdapter == null) {
            this.dfuAdapter = SimpleBleDeviceDfuAdapter(mAppContext, this)
        }
        return dfuAdapter
    }

    /**
     * Null when the Xoss service or its command characteristic was not discovered.
     */
    override fun getCDMService(): BluetoothGattCharacteristic? {
        return xossService.xossResponsiveCharacteristic?.cmdCharacteristics?.rawCharacteristic
    }

    override fun getSensorLocation(): SensorLocation? {
        return cscBleService.sensorLocationCharacteristics?.sensorLocation
    }

    /**
     * Sends command 0x30 with type as a single byte; for example, type 1 gives the payload [0x01].
     * Values above 255 are truncated by toByte.
     */
    override fun switchTo(type: Int): Boolean {
        // The comparison with true turns a missing characteristic (null) into false, the same as a
        // failed send.
        val result = xossService.xossResponsiveCharacteristic?.sendCommand(
            Commands.create(
                0x30,
                byteArrayOf(type.toByte())
            )
        ) == true
        isSwitching = result
        return result
    }


    companion object {
        /**
         * Candidate values for switchTo's type argument.
         */
        const val TYPE_SPEED = 0
        const val TYPE_CADENCE = 1
    }
}
