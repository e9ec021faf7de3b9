/*
 * Binds the control-point characteristic to its fixed UUID under a BaseBleService, and ignores
 * incoming value updates here.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class LightControlPointCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun targetUUID(): UUID = UUID.fromString("8CE5DD03-0A4D-11E9-AB14-D663BD873D93")

    /**
     * This handler is empty, so notifications on this characteristic are dropped and responses are
     * not parsed here.
     */
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {}

}
