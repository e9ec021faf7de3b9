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

class BatteryCharacteristics(bleService: BaseBleService) :
    BaseBleCharacteristic(bleService) {

    override fun targetUUID(): UUID = SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC

    /**
     * Holds 0 until the first update, which looks the same as a reported 0.
     */
    var batteryFlow: MutableStateFlow<Int> = MutableStateFlow(0)

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // Emitting runs in the device state scope, so the GATT callback returns without waiting.
        // Only the first byte is read, as unsigned, so 0xFF gives 255 rather than -1.
        val level = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
        bleService.device.getDeviceStateScope().launch {
            batteryFlow.emit(level)
        }
    }
}
