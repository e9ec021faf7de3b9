/*
 * Holds Bluetooth GATT service, characteristic and descriptor identifiers as shared constants,
 * most of them as UUID strings and the X1 group as UUID objects.
 */
package im.xingzhe.devices.ble;

import java.util.HashMap;
import java.util.UUID;

/**
 * Every field is public static and not final, so any code can reassign these values at runtime;
 * treat them as constants.
 */
public class BLEAttributes {
    private static HashMap<String, String> attributes = new HashMap<String, String>();
    //客户端配置
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002901-0000-1000-8000-00805f9b34fb";
    public static String CLIENT_CHARACTERISTIC_CONFIG2 = "00002902-0000-1000-8000-00805f9b34fb";

    public static String BLE_SHIELD_SERVICE_NOTIFY = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String BLE_SHIELD_SERVICE_WRITER = "0000ffe5-0000-1000-8000-00805f9b34fb";

    /**
     * These two use uppercase hex while the entries above use lowercase. UUID.toString yields
     * lowercase, so string comparisons against them must ignore case or go through
     * UUID.fromString.
     */
    public static String BLE_DFU_SERVICE = "0000FFF0-0000-1000-8000-00805f9b34fb";
    public static String BLE_DFU_WRITER = "0000FFF1-0000-1000-8000-00805f9b34fb";

    //蓝牙盾
    public static String BLE_SHIELD_NOTIFY = "0000ffe4-0000-1000-8000-00805f9b34fb";
    public static String BLE_SHIELD_WRITER = "0000ffe9-0000-1000-8000-00805f9b34fb";

    //蓝牙盾
    public static String BLE_PASSWORD_SERVICE = "0000ffc0-0000-1000-8000-00805f9b34fb";
    public static String BLE_PASSWORD_WRITER = "0000ffc1-0000-1000-8000-00805f9b34fb";
    public static String BLE_PASSWORD_READER = "0000ffc2-0000-1000-8000-00805f9b34fb";

    //心率
    public static String BLE_HEART_RATE_SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
    public static String BLE_HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";

    //踏频
    public static String BLE_CADENCE_SERVICE = "00001816-0000-1000-8000-00805f9b34fb";
    /**
     * Same value as BLE_X1_WORKOUT_DATA_CHARACTER below, but held as a string.
     */
    public static String BLE_CADENCE_MEASUREMENT = "00002A5B-0000-1000-8000-00805f9b34fb";
    public static String BLE_CADENCE_CSC_FEATURE = "00002A5C-0000-1000-8000-00805f9b34fb";
    /**
     * 关于CSC Feature Characteristic
     * No: Description
     * ------------------------------
     * 0   Wheel Revolution Data Supported
     * 1   Crank Revolution Data Supported
     * 2   Multiple Sensor Locations Supported
     */

    //iGPS
    public static String BLE_IGPS_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * Reader and writer share the service's 128-bit base and differ from it only in the first
     * group.
     */
    public static String BLE_IGPS_READER = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public static String BLE_IGPS_WRITER = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

    /**
     * Most entries here are 16-bit identifiers placed in the Bluetooth base UUID; this group mixes
     * lowercase and uppercase hex, so the case rule noted above applies.
     */
    public static String BLE_DEVICE_INFORMATION_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    public static String BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC = "00002A26-0000-1000-8000-00805f9b34fb";

    public static String BLE_BATTERY_SERVICE = "0000180F-0000-1000-8000-00805f9b34fb";
    public static String BLE_BATTERY_CHARACTERISTIC = "00002A19-0000-1000-8000-00805f9b34fb";

    public static String BLE_GENERIC_ACCESS_SERVICE = "00001800-0000-1000-8000-00805f9b34fb";
    public static String BLE_GENERIC_ACCESS_DEVCIE_NAME = "00002A00-0000-1000-8000-00805f9b34fb";


    //X1
    public static UUID BLE_X1_WRITER_SERVICE = UUID.fromString("00003958-0000-1000-8000-00805f9b34fb");
    /**
     * Holds the same value as the string BLE_CADENCE_MEASUREMENT, as a UUID object.
     */
    public static UUID BLE_X1_WORKOUT_DATA_CHARACTER=UUID.fromString("00002A5B-0000-1000-8000-00805f9b34fb");
    public static UUID BLE_X1_WORKOUT_RESET_CHARACTER = UUID.fromString("00002A59-0000-1000-8000-00805f9b34fb");
    public static UUID BLE_X1_USER_CONFIG_CHARACTER = UUID.fromString("00002A56-0000-1000-8000-00805f9b34fb");
    public static UUID BLE_X1_CLEAR_CHARACTER = UUID.fromString("00002A58-0000-1000-8000-00805f9b34fb");

}
