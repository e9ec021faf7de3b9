/*
 * Reads the six text characteristics of the device information service one after another during
 * initialization and stores each parsed value in a string field, then raises isDisRead. Each read
 * registers a callback that overwrites its field, using an empty string when parsing returns null,
 * and delayInPeer calls separate the reads. The flag is set in a separate coroutine launched on
 * the device scope after one more delayInPeer, not inside initialization itself.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceScope
import im.xingzhe.lib.devices.sprint.utils.BluetoothCharacteristicParseUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.UUID

class DisBleService(device: BaseBleSensorDevice) : BaseBleService(device) {


    /**
     * Empty until the manufacturer read's callback runs, and stays empty if the parser returns
     * null; the other five fields follow the same rule.
     */
    var manufacturerName: String = ""
    var modelName: String = ""
    var firmwareVersion: String = "" // 固件版本
    var serialNumber: String = ""
    var hardwareVersion: String = ""
    var softwareVersion: String = ""

    /**
     * Starts false and is set to true only by the coroutine launched at the end of initialization.
     */
    var isDisRead: MutableStateFlow<Boolean> = MutableStateFlow(false)


    override fun targetUUID(): UUID {
        return SpecificationAttributes.BLE_DEVICE_INFORMATION_SERVICE
    }

    override suspend fun initialization() {

        /**
         * 读取设备的信息
         */

        BaseBleCharacteristic.from(SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC,  this) { gatt, characteristic ->
            manufacturerName = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.read()
        // Most reads here are followed by two delayInPeer calls; the serial and software reads are
        // followed by one.
        delayInPeer()
        delayInPeer()

        BaseBleCharacteristic.from(SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC,  this) { gatt, characteristic ->
            modelName = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.read()
        delayInPeer()
        delayInPeer()


        BaseBleCharacteristic.from(SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC,  this) { gatt, characteristic ->
            firmwareVersion = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.read()
        delayInPeer()
        delayInPeer()

        BaseBleCharacteristic.from(SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC,  this) { gatt, characteristic ->
            serialNumber = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.read()
        delayInPeer()

        BaseBleCharacteristic.from(SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC,  this) { gatt, characteristic ->
            hardwareVersion = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.read()
        delayInPeer()
        delayInPeer()

        BaseBleCharacteristic.from(SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC,  this) { gatt, characteristic ->
            softwareVersion = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.read()
        delayInPeer()

        // 再延迟一次后标记设备信息已读取
        device.getDeviceScope().launch {
            // This wait runs inside the launched coroutine, so it does not hold up initialization.
            delayInPeer()
            isDisRead.emit(true)
        }


    }
}
