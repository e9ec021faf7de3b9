/*
 * Parses the cadence measurement notification into wheel and crank revolution counts with their
 * event times, then passes them to onCadenceData, an empty hook that subclasses override to
 * receive the values. convert is final, so the byte layout stays fixed and only the delivery can
 * change; notifications from any other characteristic are ignored.
 */
package im.xingzhe.lib.devices.base.converter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;

import im.xingzhe.lib.devices.base.CharacteristicConverter;
import im.xingzhe.lib.devices.ble.device.StandardCadenceDevice;
import im.xingzhe.lib.devices.core.ble.IGattClient;

import java.util.UUID;

/**
 * 骑行速度和频率 Data Converter.
 *
 */
@TargetApi(18)
public class CadenceConverter implements CharacteristicConverter {

    @Override
    public final void convert(IGattClient handle, BluetoothGattCharacteristic characteristic) {
        final UUID uuid = characteristic.getUuid();
        if (uuid.equals(StandardCadenceDevice.BLE_CADENCE_MEASUREMENT)) {
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            // Any field whose flag bit is clear is reported as -1.
            int revCount = -1, wheelEventTime = -1, crankCount = -1, crankEventTime = -1;
            int data3 = -1, data3CodeTime = -1;
            // Byte 0 holds the flags, so fields start at offset 1 and each present block moves the
            // offset past itself: with flags 3, wheel data fills bytes 1–6 and crank data is read
            // from offset 7.
            int offset = 1;
            // Wheel Revolution Data
            if ((flag & 1) > 0) {
                revCount = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);
                wheelEventTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset + 4);
                offset += 6;
            }
            // Crank Revolution Data
            if ((flag & 2) > 0) {
                crankCount = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                crankEventTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset + 2);
                offset += 4;
            }
            if ((flag & 4) > 0) {
                data3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);
                offset += 4;
                // The offset has already been advanced by 4 here, so this signed 16-bit value is
                // read directly after the 32-bit one.
                data3CodeTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, offset);
            }

            this.onCadenceData(handle.getType(), revCount, wheelEventTime, crankCount, crankEventTime, data3, data3CodeTime);
        }
    }


    public void onCadenceData(
            int type,
            int revCount,
            int wheelEventTime,
            int crankCount,
            int crankEventTime,
            int data3,
            int data3CodeTime) {
    }

}
