/*
 * Extracts the heart rate from the measurement characteristic of a standard heart-rate device and
 * forwards it with the client's type to onHeartrate, an empty hook for subclasses; any other
 * characteristic is skipped.
 */
package im.xingzhe.lib.devices.base.converter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;

import im.xingzhe.lib.devices.base.CharacteristicConverter;
import im.xingzhe.lib.devices.ble.device.StandardHeartrateDevice;
import im.xingzhe.lib.devices.core.ble.IGattClient;

import java.util.UUID;

/**
 * 标准心率 Data Converter.
 *
 */
@TargetApi(18)
public class HeartrateConverter implements CharacteristicConverter {

    @Override
    public final void convert(IGattClient handle, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        if (uuid.equals(StandardHeartrateDevice.BLE_HEART_RATE_MEASUREMENT)) {
            // 当前心率
            Integer format = ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)) & 0x01) == 0
                    ? BluetoothGattCharacteristic.FORMAT_UINT8 : BluetoothGattCharacteristic.FORMAT_UINT16;
            // Bit 0 of the flags byte chooses the format: when clear, the rate is the one byte at
            // offset 1; when set, it is the 16-bit value spanning bytes 1 and 2.
            int heartrate = characteristic.getIntValue(format, 1);
            this.onHeartrate(handle.getType(), heartrate);
        }
    }

    public void onHeartrate(int type, int heartrate) {}

}
