/*
 * Binds this characteristic to UUID 8CE5DD04-0A4D-11E9-AB14-D663BD873D93 through targetUUID. Its
 * onValueUpdate body is empty, so value updates from the device are not parsed, stored or emitted.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import java.util.UUID

/*
    8CE5DD04-0A4D-11E9-AB14-D663BD873D93
    */
class LightNetworkCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    override fun targetUUID(): UUID {
        return UUID.fromString("8CE5DD04-0A4D-11E9-AB14-D663BD873D93")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
    }

}
