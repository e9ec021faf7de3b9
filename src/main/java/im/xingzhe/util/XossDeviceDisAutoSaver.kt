/*
 * Copies BLE device-information characteristic values into DeviceInfo records keyed by device
 * address. start creates one CharacteristicValueHelper, and for each characteristic it delivers,
 * the helper's callback launches an IO coroutine. That coroutine matches the UUID against six
 * SpecificationAttributes constants, parses the bytes with BluetoothCharacteristicParseUtils and
 * assigns the resulting string to the matching DeviceInfo field. getDeviceInfo supplies the
 * record, either the stored one for the address or a new one with only the address set. stop
 * releases the helper and clears it, so a later start builds a fresh one. The shared instance
 * comes from the companion object.
 */
package im.xingzhe.util

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log
import im.xingzhe.App
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes
import im.xingzhe.lib.devices.core.utils.CharacteristicValueHelper
import im.xingzhe.lib.devices.sprint.utils.BluetoothCharacteristicParseUtils
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class XossDeviceDisAutoSaver {
    /**
     * Null until start and again after stop; start checks it to decide whether to create a helper.
     */
    private var valueHelper: CharacteristicValueHelper? = null

    val TAG = "XossDeviceDisAutoSaver"


    /**
     * Each call does a new lookup by address, so every characteristic branch fetches its own
     * record; when none exists, it returns a new DeviceInfo with only the address filled in.
     */
    fun getDeviceInfo(address: String): DeviceInfo {
        var deviceInfo = DeviceInfo.getDeviceInfoToAddress(address)
        if (deviceInfo == null) {
            deviceInfo = DeviceInfo()
            deviceInfo.address = address
        }
        return deviceInfo
    }


    /**
     * Synchronized so that two threads calling start at once cannot both see a null helper and
     * create two.
     */
    @Synchronized
    fun start() {
        Log.d(TAG, "start")
        if (valueHelper == null) {
            // Called once per characteristic delivered for an address; the work moves to the IO
            // dispatcher, so the lookup and parsing run off the calling thread.
            valueHelper = CharacteristicValueHelper(App.getContext()) { helper, address, characteristic: BluetoothGattCharacteristic ->
                xossCoroutineScope.launch(Dispatchers.IO) {
                    // An exception from lookup or parsing is printed and dropped for this
                    // characteristic only; other characteristics still get handled.
                    try {
                        Log.d(TAG, "address:$address")
                        // A UUID that matches none of the six constants falls through and changes
                        // nothing.
                        when (characteristic.uuid) {
                            SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC -> {
                                val str = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value)
                                getDeviceInfo(address).model = str
                                Log.d(TAG, "保存Model:$str")
                            }

                            SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC -> {
                                val str = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value)
                                getDeviceInfo(address).serial = str
                                Log.d(TAG, "保存Serial:$str")
                            }

                            SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC -> {
                                val str = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value)
                                getDeviceInfo(address).firmwareVersion = str
                                Log.d(TAG, "保存firmwareVersion:$str")
                            }

                            SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC -> {
                                val str = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value)
                                getDeviceInfo(address).softwareVersion = str
                                Log.d(TAG, "保存softwareVersion:$str")
                            }

                            SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC -> {
                                val str = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value)
                                getDeviceInfo(address).manufacturer = str
                                Log.d(TAG, "保存manufacturer:$str")
                            }

                            SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC -> {
                                val str = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.value)
                                getDeviceInfo(address).hardwareVersion = str
                                Log.d(TAG, "保存hardwareVersion:$str")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }
    }


    fun stop() {
        Log.d(TAG, "stop")
        // The safe call makes stop a no-op when start never ran; the helper is released before the
        // field is cleared.
        valueHelper?.release()
        valueHelper = null
    }

    /**
     * Callers reach the shared instance through the companion object, which is built from the
     * no-argument constructor.
     */
    companion object : SingletonHolder<XossDeviceDisAutoSaver>(::XossDeviceDisAutoSaver)
}
