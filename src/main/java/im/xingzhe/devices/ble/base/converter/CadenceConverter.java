/*
 * Parses a cycling speed-and-cadence measurement notification into wheel, crank and
 * pressure/temperature fields and passes them to the onCadenceData hook, which subclasses
 * override. convert first lets the base class handle the characteristic. It decodes only when the
 * UUID matches the cadence measurement UUID, and any field whose flag bit is clear reaches the
 * hook as -1.
 */
package im.xingzhe.devices.ble.base.converter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;

import im.xingzhe.devices.ble.base.AbsCharacteristicConverter;
import im.xingzhe.devices.ble.base.IGattClient;
import im.xingzhe.devices.ble.device.StandardCadenceDevice;
import im.xingzhe.util.Log;

@TargetApi(18)
public class CadenceConverter extends AbsCharacteristicConverter {

    protected final void convert(IGattClient gatt, BluetoothGattCharacteristic characteristic) {
        super.convert(gatt, characteristic);

        Log.d("dev", "convert, converterList.size() = " + characteristic.getUuid());

        if (characteristic.getUuid().equals(StandardCadenceDevice.BLE_CADENCE_MEASUREMENT)) {

            // The flag byte at offset 0 selects the blocks that follow: bit 0x01 wheel data, 0x02
            // crank data, 0x04 pressure and temperature. Blocks always appear in that fixed order,
            // and each present block moves offset past its bytes.
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

            int cumWheelRev = -1; //车轮转动总圈数 (单位 圈)
            int lastWheelEventTime = -1; // 车轮最后一次轮动时间 (单位 1/1024秒)
            int cumCrankRev = -1; //踏板转动总圈数 (单位 圈)
            int lastCrankEventTime = -1; // 踏板最后一次轮动时间 (单位 1/1024秒)

            int cumPressure = -1; // 胎压 （单位 kPa）
            int cumTemperature = -1; // 气温（单位 摄氏度 ℃）

            // Example: with flag 0x03 the wheel revolutions come from bytes 1 to 4 and the wheel
            // time from bytes 5 and 6. The crank revolutions then come from bytes 7 and 8 and the
            // crank time from bytes 9 and 10, leaving offset at 11.
            int offset = 1;
            if ((flag & 0x01) > 0) {
                cumWheelRev = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);
                offset += 4;
                lastWheelEventTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                offset += 2;
            }
            if ((flag & 0x02) > 0) {
                cumCrankRev = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                offset += 2;
                lastCrankEventTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                offset += 2;
            }
            if ((flag & 0x04) > 0) {
                cumPressure = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);
                offset += 4;
                // Read as signed 16-bit so that temperatures below zero come through as negative
                // values.
                cumTemperature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, offset);
                offset += 2;
            }

            onCadenceData(gatt.getType(), cumWheelRev, lastWheelEventTime, cumCrankRev, lastCrankEventTime,
                    cumPressure, cumTemperature);
        }
    }

    /**
     * Empty hook called once per matching notification. A value of -1 means that block was absent
     * from the packet.
     */
    public void onCadenceData(int type, int cumWheelRev, int lastWheelEventTime, int cumCrankRev, int lastCrankEventTime,
                                int cumPressure, int cumTemperature){

    }
}
