/*
 * Turns GATT characteristic reads of battery level and device-information strings into fields on
 * the client device and into in-app broadcasts. onCharacteristicRead matches the characteristic
 * UUID, decodes the value and calls one of six handlers; unmatched UUIDs only pass through the
 * base class. Each handler first stores the value on mClientRef. If both an application context
 * and a client exist, it then sends a broadcast limited to the app's own package, carrying the
 * device type, address and value. Finally it logs through the client. Subclasses can override any
 * handler.
 */
package im.xingzhe.lib.devices.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.ble.BaseBluetoothGattCallback;
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes;
import im.xingzhe.lib.devices.sprint.utils.BluetoothCharacteristicParseUtils;

import java.util.UUID;

/**
 * The annotation marks the class as needing API level 18 or newer.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SimpleBluetoothGattCallback<CLIENT extends AbsBleDevice> extends BaseBluetoothGattCallback<CLIENT> {

    public SimpleBluetoothGattCallback(CLIENT client) {
        super(client);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
        // The base class handles the read first; the UUID dispatch below adds to that handling.
        super.onCharacteristicRead(gatt, characteristic, status);
        //读取特征回调
        UUID uuid = characteristic.getUuid();
        if (uuid.equals(UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb"))) { // 电量
            // Reads one unsigned byte at offset 0, so the value lies in 0..255.
            int battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            onReadBattery(battery);
        }
        else if(uuid.equals(UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb"))){ // 固件
            byte[] firmware = characteristic.getValue();
            // The raw bytes are turned into a string by the shared parser and then trimmed of
            // leading and trailing whitespace before being stored.
            String firmwareS = BluetoothCharacteristicParseUtils.parseBluetoothData(firmware);
            onReadFirmware(firmwareS.trim());
        } else if (uuid.equals(SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC)) {
            byte[] bytes = characteristic.getValue();
            String manufacturer = BluetoothCharacteristicParseUtils.parseBluetoothData(bytes);
            onReadManufactureString(manufacturer.trim());
        } else if (uuid.equals(SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC)) {
            byte[] bytes = characteristic.getValue();
            String model = BluetoothCharacteristicParseUtils.parseBluetoothData(bytes);
            onModelString(model.trim());
        } else if (uuid.equals(SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC)) {
            byte[] bytes = characteristic.getValue();
            String serial = BluetoothCharacteristicParseUtils.parseBluetoothData(bytes);
            onSerialString(serial.trim());
        } else if (uuid.equals(SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC)) {
            byte[] bytes = characteristic.getValue();
            String hardware = BluetoothCharacteristicParseUtils.parseBluetoothData(bytes);
            onHardwareString(hardware.trim());
        }
    }

    /**
     * The model is stored on the client even when no context exists; only the broadcast is
     * skipped.
     */
    protected void onModelString(String model) {
        if (mClientRef != null) {
            mClientRef.setModel(model);
        }

        Context context = DeviceContext.getApplicationContext();
        if (context == null || mClientRef == null) {
            return;
        }
        Intent intent = new Intent("ACTION_DEVICE_INFORMATION")
                .putExtra("EXTRA_DEVICE_TYPE", mClientRef.getType())
                .putExtra("EXTRA_MODEL", model)
                .putExtra("EXTRA_DEVICE_ADDRESS", mClientRef.getAddress());
        // Restricting the intent to the app's own package keeps the broadcast from reaching other
        // apps.
        intent.setPackage(DeviceContext.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);

        mClientRef.d("Model: " + model);
    }


    protected void onHardwareString(String hardware) {
        if (mClientRef != null) {
            mClientRef.setHardwareVersion(hardware);
        }

        Context context = DeviceContext.getApplicationContext();
        if (context == null || mClientRef == null) {
            return;
        }
        // Uses the same ACTION_DEVICE_INFORMATION action as the other string handlers; receivers
        // tell them apart by which extra key is present.
        Intent intent = new Intent("ACTION_DEVICE_INFORMATION")
                .putExtra("EXTRA_DEVICE_TYPE", mClientRef.getType())
                .putExtra("EXTRA_HARDWARE_VERSION", hardware)
                .putExtra("EXTRA_DEVICE_ADDRESS", mClientRef.getAddress());
        intent.setPackage(DeviceContext.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);

        mClientRef.d("Hardware: " + hardware);
    }


    protected void onSerialString(String serial) {
        if (mClientRef != null) {
            mClientRef.setSerial(serial);
        }

        Context context = DeviceContext.getApplicationContext();
        if (context == null || mClientRef == null) {
            return;
        }
        Intent intent = new Intent("ACTION_DEVICE_INFORMATION")
                .putExtra("EXTRA_DEVICE_TYPE", mClientRef.getType())
                .putExtra("EXTRA_SERIAL", serial)
                .putExtra("EXTRA_DEVICE_ADDRESS", mClientRef.getAddress());
        intent.setPackage(DeviceContext.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);

        mClientRef.d("Serial: " + serial);
    }


    protected void onReadManufactureString(String value) {
        if (mClientRef != null) {
            mClientRef.setManufacturer(value);
        }
        Context context = DeviceContext.getApplicationContext();
        if (context == null || mClientRef == null) {
            return;
        }
        // The manufacturer goes under the key EXTRA_EXTRA_MANUFACTURE, which receivers must match
        // exactly.
        Intent intent = new Intent("ACTION_DEVICE_INFORMATION")
                .putExtra("EXTRA_DEVICE_TYPE", mClientRef.getType())
                .putExtra("EXTRA_EXTRA_MANUFACTURE", value)
                .putExtra("EXTRA_DEVICE_ADDRESS", mClientRef.getAddress());
        intent.setPackage(DeviceContext.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);

        mClientRef.d("Manufacture: " + value);
    }


    protected void onReadFirmware(String firmware) {
        if (mClientRef != null) {
            mClientRef.setFirmwareVersion(firmware);
        }
        Context context = DeviceContext.getApplicationContext();
        if (context == null || mClientRef == null) {
            return;
        }
        // The firmware text is carried under the EXTRA_DEVICE_INFORMATION key.
        Intent intent = new Intent("ACTION_DEVICE_INFORMATION")
                .putExtra("EXTRA_DEVICE_TYPE", mClientRef.getType())
                .putExtra("EXTRA_DEVICE_INFORMATION", firmware)
                .putExtra("EXTRA_DEVICE_ADDRESS", mClientRef.getAddress());
        intent.setPackage(DeviceContext.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);

        mClientRef.d("Firmware: " + firmware);
    }


    protected void onReadBattery(int battery) {
        if (mClientRef != null) {
            mClientRef.setBattery(battery);
        }

        Context context = DeviceContext.getApplicationContext();
        if (context == null || mClientRef == null) {
            return;
        }
        // Battery uses its own ACTION_BATTERY action with an int extra, unlike the string
        // handlers.
        Intent intent = new Intent("ACTION_BATTERY")
                .putExtra("EXTRA_DEVICE_TYPE", mClientRef.getType())
                .putExtra("EXTRA_BATTERY", battery)
                .putExtra("EXTRA_DEVICE_ADDRESS", mClientRef.getAddress());
        intent.setPackage(DeviceContext.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);
        mClientRef.d("Battery: " + battery);
    }

}
