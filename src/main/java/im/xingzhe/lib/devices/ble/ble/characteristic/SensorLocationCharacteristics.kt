/*
 * Reads the one-byte sensor location value, maps it through SensorLocation.from into
 * sensorLocation, and broadcasts it to receivers in this app's own package. targetUUID names the
 * standard Sensor Location characteristic, 0x2A5D on the Bluetooth base UUID.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class SensorLocationCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(
    bleService
) {

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val intValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
        sensorLocation = SensorLocation.from(intValue)
        bleService.device.context.sendBroadcast(Intent("ACTION_SENSOR_LOCATION").apply {
            // setPackage limits delivery to receivers in this application's package.
            setPackage(bleService.device.context.packageName)
            putExtra("EXTRA_SENSOR_LOCATION", sensorLocation)
        })
    }

    override fun targetUUID(): UUID {
        return UUID.fromString("00002A5D-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Holds the last decoded location and stays null until the first update arrives.
     */
    var sensorLocation: SensorLocation? = null
}
