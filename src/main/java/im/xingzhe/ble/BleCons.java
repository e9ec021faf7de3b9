package im.xingzhe.ble;

import im.xingzhe.lib.devices.ble.BLEAttributes;

import java.util.UUID;

/**
 * The GATT services, characteristics and descriptors that BleService talks to: the Bici link
 * (read and write shields, password service), iGPS, the X1 and the standard sensor services.
 * They are the ones BLEAttributes holds for the device library.
 */
public class BleCons {

    public static final String BLE_SERVICE_READ = BLEAttributes.BLE_SHIELD_SERVICE_NOTIFY;
    public static final String BLE_SERVICE_WRITE = BLEAttributes.BLE_SHIELD_SERVICE_WRITER;
    public static final String BLE_CHARA_READ = BLEAttributes.BLE_SHIELD_NOTIFY;
    public static final String BLE_CHARA_WRITE = BLEAttributes.BLE_SHIELD_WRITER;
    public static final String BLE_SERVICE_PASSWORD = BLEAttributes.BLE_PASSWORD_SERVICE;
    public static final String BLE_CHARA_PASSWORD_READ = BLEAttributes.BLE_PASSWORD_READER;
    public static final String BLE_CHARA_PASSWORD_WRITE = BLEAttributes.BLE_PASSWORD_WRITER;
    public static final String BLE_SERVICE_HEART_RATE = BLEAttributes.BLE_HEART_RATE_SERVICE;
    public static final String BLE_CHARA_HEART_RATE = BLEAttributes.BLE_HEART_RATE_MEASUREMENT;
    public static final String BLE_SERVICE_CADENCE = BLEAttributes.BLE_CADENCE_SERVICE;
    public static final String BLE_CHARA_CADENCE = BLEAttributes.BLE_CADENCE_MEASUREMENT;
    public static final String BLE_SERVICE_BATTERY = BLEAttributes.BLE_BATTERY_SERVICE;
    public static final String BLE_CHARA_BATTERY_LEVEL = BLEAttributes.BLE_BATTERY_CHARACTERISTIC;
    public static final String BLE_SERVICE_IGPS = BLEAttributes.BLE_IGPS_SERVICE;
    public static final String BLE_CHARA_IGPS_DATA = BLEAttributes.BLE_IGPS_READER;
    public static final String BLE_CHARA_IGPS_CMD = BLEAttributes.BLE_IGPS_WRITER;
    public static final String BLE_SERVICE_DEVICE_INFORMATION = BLEAttributes.BLE_DEVICE_INFORMATION_SERVICE;
    public static final String BLE_CHARA_FIRMWARE_REVISION = BLEAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC;
    public static final UUID X1_SERVICE_UUID = BLEAttributes.BLE_X1_WRITER_SERVICE;

    /**
     * The Bici's notify descriptor and the standard one are both the client characteristic
     * configuration (0x2902).
     */
    public static final String DESCRIPTOR_UUID = BLEAttributes.CLIENT_CHARACTERISTIC_CONFIG2;
    public static final String DESCRIPTOR_UUID_CLIENT_CHARACTERISTIC_CONFIGURATION = BLEAttributes.CLIENT_CHARACTERISTIC_CONFIG2;
}
