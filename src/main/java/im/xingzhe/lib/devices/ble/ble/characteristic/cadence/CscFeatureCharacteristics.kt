/*
 * Handles the CSC Feature characteristic (0x2A5C). It reads the first byte as an unsigned flags
 * value and stores it as flags on the device record found by this service's address. It persists
 * that record through DeviceContext.save, then broadcasts the value with the device type and
 * address to receivers in the app's own package.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.cadence

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.util.Log

import im.xingzhe.lib.devices.base.DeviceContext
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class CscFeatureCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val intValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
        val deviceByAddress = DeviceContext.getDeviceByAddress(bleService.device.address)
        // The !! throws if getIntValue returns null, so a value with no byte at offset 0 stops
        // here, before anything is saved or sent.
        deviceByAddress.flags = intValue!!
        DeviceContext.save(deviceByAddress)
        val applicationContext = DeviceContext.getApplicationContext()

        // send type data
        val sensorInfoIntent = Intent("ACTION_DEVICE_INFORMATION")
        sensorInfoIntent.putExtra("EXTRA_DEVICE_TYPE", bleService.device.type)
        sensorInfoIntent.putExtra("EXTRA_CSC_FUTURE", intValue)
        sensorInfoIntent.putExtra("EXTRA_DEVICE_ADDRESS", bleService.device.address)
        sensorInfoIntent.setPackage(DeviceContext.getApplicationContext().packageName)
        applicationContext.sendBroadcast(sensorInfoIntent)

        Log.d("CscFeatureChara", "CSCFeatures: $intValue")
    }

    override fun targetUUID(): UUID {
        return UUID.fromString("00002A5C-0000-1000-8000-00805f9b34fb")
    }
}
