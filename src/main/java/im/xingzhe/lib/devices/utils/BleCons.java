/*
 * String keys for Intent actions and extras that pass Bluetooth device data, commands and device
 * information between components of the app. Nothing here holds state. Senders and receivers stay
 * in sync only by referring to the same constants, so changing a value breaks any receiver still
 * matching the old string. For example, BleUtils.requestBattery builds its Intent from
 * ACTION_REQUEST_BATTERY and fills EXTRA_DEVICE_TYPE and EXTRA_DEVICE_ADDRESS.
 */
package im.xingzhe.lib.devices.utils;

public class BleCons {


    /**
     * Action names are plain strings. BleUtils sends them as ordered broadcasts restricted to the
     * app's own package, so receivers inside the app must filter on these exact values.
     */
    public static final String ACTION_ACTION_SEND_CMD = "ACTION_ACTION_SEND_CMD";
    public static final String ACTION_HEARTRATE_BODY_LOCATION = "ACTION_HEARTRATE_BODY_LOCATION";
    public static final String ACTION_HEARTRATE_DATAS = "ACTION_HEARTRATE_DATAS";
    public static final String ACTION_CADENCE_DATAS = "ACTION_CADENCE_DATAS";
    public static final String ACTION_PRESSURE_DATAS = "ACTION_PRESSURE_DATAS";
    public static final String ACTION_DEVICE_INFORMATION = "ACTION_DEVICE_INFORMATION";
    public static final String ACTION_BINDING = "ACTION_BINDING";
    public static final String ACTION_READ_DEVICE_INFORMATION = "ACTION_READ_DEVICE_INFORMATION";
    public static final String ACTION_READ_DEVICE_INFORMATION_RESULT = "ACTION_READ_DEVICE_INFORMATION_RESULT";
    public static final String ACTION_BATTERY = "ACTION_BATTERY";
    /**
     * Sent by BleUtils.requestBattery together with EXTRA_DEVICE_TYPE (int) and
     * EXTRA_DEVICE_ADDRESS (String).
     */
    public static final String ACTION_REQUEST_BATTERY = "ACTION_REQUEST_BATTERY";
    public static final String ACTION_BICI_BIND_RESULT = "ACTION_BICI_BIND_RESULT";
    /**
     * Sent by BleUtils.requestFirmwareVersion with the same two extras as the battery request. The
     * only difference between the two requests is this action string.
     */
    public static final String ACTION_REQUEST_DEVICE_INFORMATION = "ACTION_REQUEST_DEVICE_INFORMATION";
    public static final String PARAM_IS_FG = "IS_FG";
    public static final String PARAM_IS_SG = "IS_SG";
    public static final String EXTRA_HEARTRATE = "EXTRA_HEARTRATE";
    public static final String EXTRA_SEARCHABLE_NAME = "EXTRA_SEARCHABLE_NAME";
    public static final String EXTRA_SEARCHABLE_DFU_NAME = "EXTRA_SEARCHABLE_DFU_NAME";
    public static final String EXTRA_CADENCE_DATA = "EXTRA_CADENCE_DATA";
    public static final String EXTRA_CSC_FUTURE = "EXTRA_CSC_FUTURE";
    public static final String EXTRA_PRESSURE = "EXTRA_PRESSURE";
    public static final String EXTRA_ALTITUDE = "EXTRA_ALTITUDE";
    public static final String EXTRA_TEMPERATURE = "EXTRA_TEMPERATURE";
    public static final String EXTRA_BATTERY = "EXTRA_BATTERY";
    public static final String EXTRA_HEART_RATE_STATUS = "EXTRA_HEART_RATE_STATUS";
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    public static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
    /**
     * Holds an int type code such as those returned by BleUtils.getDeviceType. 0 is what that
     * method returns for an unrecognised device.
     */
    public static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";
    public static final String EXTRA_DEVICE_ERROR = "ACTION_ACTION_SEND_CMD";
    public static final String EXTRA_DEVICE_MANAGER_NAME = "EXTRA_DEVICE_MANAGER_NAME";
    public static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    public static final String EXTRA_DEVICE_MODEL = "EXTRA_DEVICE_MODEL";
    public static final String EXTRA_DEVICE_FIRMWARE_BEAN = "EXTRA_DEVICE_FIRMWARE_BEAN";
    public static final String EXTRA_DEVICE_HARDWARE = "EXTRA_DEVICE_HARDWARE";
    public static final String EXTRA_BIKE_COMPUTER_GENERATION = "EXTRA_BIKE_COMPUTER_GENERATION";
    public static final String EXTRA_SERIAL = "EXTRA_SERIAL";
    public static final String EXTRA_BICI_BIND_RESULT = "EXTRA_BICI_BIND_RESULT";
    public static final String EXTRA_MANUFACTURE = "EXTRA_EXTRA_MANUFACTURE";
    public static final String EXTRA_FIRMWARE_VERSION = "EXTRA_DEVICE_INFORMATION";
    public static final String EXTRA_HARDWARE_VERSION = "EXTRA_HARDWARE_VERSION";
    public static final String EXTRA_SOFTWARE_VERSION = "EXTRA_SOFTWARE_VERSION";
    public static final String EXTRA_HEART_RATE_WARN = "EXTRA_HEART_RATE_WARN";
    public static final String EXTRA_MODEL = "EXTRA_MODEL";
    /**X1的扩展*/
    public static final String EXTRA_XINGZHEX1_WEIGHT = "EXTRA_XINGZHEX1_WEIGHT";
    public static final String EXTRA_XINGZHEX1_PERIMETER = "EXTRA_XINGZHEX1_PERIMETER";
    public static final String EXTRA_XINGZHEX1_UNIT ="EXTRA_XINGZHEX1_UNIT";

}
