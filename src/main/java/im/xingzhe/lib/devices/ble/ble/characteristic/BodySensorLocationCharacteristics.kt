/*
 * Decodes the body sensor location characteristic, keeps the result in a field and announces it as
 * a broadcast within the app.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import java.util.UUID

class BodySensorLocationCharacteristics(bleService: BaseBleService) :
    BaseBleCharacteristic(bleService) {
    /**
     * This is the standard Bluetooth SIG Body Sensor Location characteristic UUID.
     */
    override fun targetUUID(): UUID = UUID.fromString("00002A38-0000-1000-8000-00805f9b34fb")
    var bodySensorLocation: BodySensorLocation? = null

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // The field is set before the broadcast, so receivers and readers of the field see the
        // same value, and a null from an unknown byte is sent as the extra too.
        bodySensorLocation = BodySensorLocation.from(characteristic.value[0])
        bleService.device.context.sendBroadcast(
            Intent(ACTION_BODY_SENSOR_LOCATION).apply {
                // Setting the package limits delivery to receivers in this app's own package.
                setPackage(bleService.device.context.packageName)
                putExtra(EXTRA_BODY_SENSOR_LOCATION, bodySensorLocation)
            }
        )
    }
}

// region 广播
const val ACTION_BODY_SENSOR_LOCATION = "ACTION_BODY_SENSOR_LOCATION"
const val EXTRA_BODY_SENSOR_LOCATION = "EXTRA_BODY_SENSOR_LOCATION"
// endregion
