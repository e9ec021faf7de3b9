/*
 * Reads the heart rate value from a standard heart rate measurement notification and hands it,
 * with the client's type, to onHeartrate, an empty hook that subclasses override. Other
 * characteristics only reach the base class convert.
 */
package im.xingzhe.devices.ble.base.converter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;

import im.xingzhe.devices.ble.BleDatasCalc;
import im.xingzhe.devices.ble.base.AbsCharacteristicConverter;
import im.xingzhe.devices.ble.base.IGattClient;
import im.xingzhe.devices.ble.device.StandardHeartrateDevice;

@TargetApi(18)
public class HeartrateConverter extends AbsCharacteristicConverter {

    private BleDatasCalc mDataCalc;

    protected final void convert(IGattClient gatt, BluetoothGattCharacteristic characteristic) {
        super.convert(gatt, characteristic);

        if (characteristic.getUuid().equals(StandardHeartrateDevice.BLE_HEART_RATE_MEASUREMENT)) {
            Integer flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            // Heart Rate Format bit 判断数值的格式
            int format = (flag & 0x01) == 0 ? BluetoothGattCharacteristic.FORMAT_UINT8 : BluetoothGattCharacteristic.FORMAT_UINT16;
            // The value always starts at byte 1, right after the flag. If bit 0 is clear, one byte
            // is read (0x48 gives 72); otherwise two little-endian bytes are read.
            int value = characteristic.getIntValue(format, 1);
            onHeartrate(gatt.getType(), value);
        }
    }

    public void onHeartrate(int type, int heartrate) {}

}
