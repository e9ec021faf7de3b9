/*
 * Reads the standard device information strings of a connected BLE device and signals when the
 * reads are done. initialization builds one characteristic per field, and each has a callback that
 * parses the received value into text and stores it. readSynced is then called on each
 * characteristic in turn. After the sixth call returns, a coroutine is launched that sets
 * isDisRead to true, so callers can collect isDisRead to learn when the string fields have been
 * filled.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceScope
import im.xingzhe.lib.devices.sprint.utils.BluetoothCharacteristicParseUtils
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SyncDisBleService(device: BaseBleSensorDevice) : BaseBleService(device) {
    /**
     * Each string field starts empty and stays empty if its parse yields null.
     */
    var manufacturerName : String = ""

    var modelName : String = ""

    var firmwareVersion : String = ""

    var serialNumber : String = ""

    var hardwareVersion : String = ""

    var softwareVersion : String = ""

    /**
     * Starts false and is set to true only by initialization, after all six readSynced calls have
     * returned; nothing here sets it back to false.
     */
    var isDisRead : MutableStateFlow<Boolean> = MutableStateFlow(false)

    override suspend fun initialization() {
        // The reads run one after another in this order, each passing 3000 to readSynced, and a
        // callback replaces its field only when it is invoked.
        BaseBleCharacteristic.from(
            targetUUid = SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC,
            bleService = this
        ) { _, characteristic ->
            manufacturerName = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.readSynced(3000)

        BaseBleCharacteristic.from(
            targetUUid = SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC,
            bleService = this
        ) { _, characteristic ->
            modelName = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.readSynced(3000)

        BaseBleCharacteristic.from(
            targetUUid = SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC,
            bleService = this
        ) { _, characteristic ->
            firmwareVersion = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.readSynced(3000)

        BaseBleCharacteristic.from(
            targetUUid = SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC,
            bleService = this
        ) { _, characteristic ->
            serialNumber = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.readSynced(3000)

        BaseBleCharacteristic.from(
            targetUUid = SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC,
            bleService = this
        ) { _, characteristic ->
            hardwareVersion = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.readSynced(3000)

        BaseBleCharacteristic.from(
            targetUUid = SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC,
            bleService = this
        ) { _, characteristic ->
            softwareVersion = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value) ?: ""
        }.readSynced(3000)

        // The emit runs in a new coroutine in the device scope, not in the initialization
        // coroutine itself.
        device.getDeviceScope().launch {
            isDisRead.emit(true)
        }
    }

    override fun targetUUID(): UUID = SpecificationAttributes.BLE_DEVICE_INFORMATION_SERVICE
}
