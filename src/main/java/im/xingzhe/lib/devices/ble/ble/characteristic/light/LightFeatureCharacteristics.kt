/*
 * Reads the light-feature characteristic and keeps the latest decoded LightFeature for callers to
 * read.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

// [灯光特性] 解析设备上报的灯光特性数据
class LightFeatureCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun targetUUID(): UUID = UUID.fromString("8CE5DD01-0A4D-11E9-AB14-D663BD873D93")

    /**
     * Null until the first value update arrives; each update replaces it with a fresh parse of the
     * new bytes.
     */
    var lightFeature:LightFeature?=null

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // LightFeature decodes fixed offsets from these bytes, so every field of the stored object
        // comes from this single characteristic value.
        val byteArray = characteristic.value
        lightFeature = LightFeature(byteArray)
        // Logs each decoded field on its own line right after the update.
        log(
            "LightFeatureCharacteristics LightFeature onValueUpdate :\n" +
                    "lightTypeSet: ${lightFeature?.lightTypeSet}\n" +
                    "lightModeSet: ${lightFeature?.lightModeSet}\n" +
                    "lightBeamMode: ${lightFeature?.lightBeamMode}\n" +
                    "lightBeamFocus: ${lightFeature?.lightBeamFocus}\n" +
                    "lightIntensity: ${lightFeature?.lightIntensity}\n" +
                    "lightColor: ${lightFeature?.lightColor}\n" +
                    "lightFunction: ${lightFeature?.lightFunctionSet}"
        )
    }
}
