/*
 * Turns battery status updates into a state flow of BatteryStatus values.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceStateScope
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class BatteryStatusCharacteristic(bleService: BaseBleService) :
    BaseBleCharacteristic(bleService) {

    override fun targetUUID(): UUID = SpecificationAttributes.BLE_BATTERY_STATUS_CHARACTERISTIC

    /**
     * Holds Reserved until the first update arrives.
     */
    var batteryStatus: MutableStateFlow<BatteryStatus> = MutableStateFlow(BatteryStatus.Reserved)

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // The byte array is taken in the callback, while decoding and emitting run later in the
        // device state scope, so the callback does not wait.
        val value = characteristic.value
        bleService.device.getDeviceStateScope().launch {
            // Only the first byte counts, and any code outside 0 to 6, such as 9, becomes
            // Reserved.
            val status = BatteryStatus.from(value[0])
            batteryStatus.emit(status)
        }
    }
}
