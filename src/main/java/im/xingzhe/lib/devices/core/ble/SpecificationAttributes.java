package im.xingzhe.lib.devices.core.ble;

import java.util.UUID;

/**
 * 蓝牙规范的一些定义
 */
public interface SpecificationAttributes {

    /**
     * 定义在蓝牙规范中
     * <p>'Client Characteristic Configuration'</p>
     * <p>
     * As its name implies, this descriptor is used to configure the characteristic for a specific client.
     * A client can enable notifications, enable indications, or disable both for the associated characteristic.
     */
    UUID CLIENT_CHARACTERISTIC_CONFIG2 = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Each UUID is the Bluetooth base UUID with a 16-bit assigned number in its first group. Hex
     * case differs between entries. UUID.fromString ignores case, so equals() still matches UUIDs
     * reported by the stack.
     */
    UUID BLE_BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    UUID BLE_BATTERY_CHARACTERISTIC = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
    UUID BLE_BATTERY_STATUS_CHARACTERISTIC = UUID.fromString("00002BED-0000-1000-8000-00805f9b34fb");

    UUID BLE_DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    UUID BLE_DEVICE_MODEL_CHARACTERISTIC = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
    UUID BLE_DEVICE_SERIAL_CHARACTERISTIC = UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb");
    UUID BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    UUID BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC = UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb");
    UUID BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    UUID BLE_DEVICE_MANUFACTURER_CHARACTERISTIC = UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb");

    UUID BLE_HEART_RATE_BODY_LOCATION_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    UUID BLE_HEART_RATE_BODY_LOCATION_CHARACTERISTIC = UUID.fromString("00002a38-0000-1000-8000-00805f9b34fb");
}
