/*
 * Static helpers that broadcast a peer device's battery level or firmware version within the app,
 * and test whether a characteristic UUID is the battery or firmware-version one. Each broadcast
 * carries the device type and address, so receivers can tell devices apart.
 */
package im.xingzhe.lib.devices.utils;

import android.content.Context;
import android.content.Intent;

import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes;

import java.util.UUID;

public class DeviceCompat {
    public static void notifyBattery(Context context, PeerDevice device, int battery) {
        // With a null context or device, nothing is sent and no error is raised.
        if (context != null && device != null) {
            Intent battery_intent = new Intent("ACTION_BATTERY");
            battery_intent.putExtra("EXTRA_DEVICE_TYPE", device.getType());
            battery_intent.putExtra("EXTRA_BATTERY", battery);
            battery_intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());

            // Setting the package limits delivery to this app's own receivers rather than any
            // installed app.
            battery_intent.setPackage(context.getPackageName());
            context.sendBroadcast(battery_intent);
        }
    }

    public static void notifyFirmwareVersion(Context context, PeerDevice device, String firmwareVersion) {
        if (context != null && device != null) {
            Intent firmware_intent = new Intent("ACTION_DEVICE_INFORMATION");
            firmware_intent.putExtra("EXTRA_DEVICE_TYPE", device.getType());
            firmware_intent.putExtra("EXTRA_DEVICE_INFORMATION", firmwareVersion);
            firmware_intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
            firmware_intent.setPackage(context.getPackageName());
            context.sendBroadcast(firmware_intent);
        }
    }

    /**
     * A null uuid gives false, because equals is called on the constant.
     */
    public static boolean isBatteryCharacteristric(UUID uuid) {
        return SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC.equals(uuid);
    }

    public static boolean isFirmwareVersionCharacteristric(UUID uuid) {
        return SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC.equals(uuid);
    }
}
