/*
 * Turns a GATT characteristic value into a broadcast inside the app. convert matches the
 * characteristic UUID and decodes either the battery level or the firmware string. It then hands
 * the value to a hook that builds an Intent tagged with the device type and address and sends it.
 * The methods are protected and not final, so subclasses can override convert or either hook.
 */
package im.xingzhe.devices.ble.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.devices.ble.BLEAttributes;

import java.util.UUID;

/**
 *  将 BluetoothGattCharacteristic 分发成 对应 Intent
 *  便于外部统一处理
 */
@TargetApi(18)
public abstract class AbsCharacteristicConverter {

    /**
     * The dispatcher calls this for every characteristic it routes to this converter; UUIDs other
     * than the two checked here fall through and are ignored.
     */
    protected void convert(IGattClient device, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        // 电池电量更新
        if (uuid.equals(UUID.fromString(BLEAttributes.BLE_BATTERY_CHARACTERISTIC))) {
            // The battery level is the first byte read as unsigned 8-bit, so a raw 0x64 becomes
            // 100.
            int battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            onReadBattery(device, battery);
        }
        else if (uuid.equals(UUID.fromString(BLEAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC))) {
            // Firmware text is decoded from offset 0 and trimmed, so padding such as trailing
            // spaces or newlines never reaches receivers.
            String information = characteristic.getStringValue(0);
            onReadFirmware(device, information.trim());
        }
    }


    protected void onReadBattery(IGattClient device, int battery) {
        Intent intent = new Intent("ACTION_BATTERY");
        intent.putExtra("EXTRA_DEVICE_TYPE", device.getType());
        intent.putExtra("EXTRA_BATTERY", battery);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(App.getContext().getPackageName());
        App.getContext().sendBroadcast(intent);
    }

    protected void onReadFirmware(IGattClient device, String version) {
        Intent intent = new Intent("ACTION_DEVICE_INFORMATION");
        intent.putExtra("EXTRA_DEVICE_TYPE", device.getType());
        intent.putExtra("EXTRA_DEVICE_INFORMATION", version);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
        intent.setPackage(App.getContext().getPackageName());
        App.getContext().sendBroadcast(intent);
    }

}
