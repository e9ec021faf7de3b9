/*
 * Holds the string keys that name broadcast actions and the extras attached to them for BLE device
 * data: device information, battery, heart rate, pressure, cadence, commands and binding.
 * BleDatasCalc in this document uses the cadence, heart-rate and pressure keys when it broadcasts
 * readings.
 */
package im.xingzhe.devices.ble;

public class BleCons {

    public static final String ACTION_REQUEST_DEVICE_INFORMATION = "ACTION_REQUEST_DEVICE_INFORMATION";
    public static final String ACTION_REQUEST_BATTERY = "ACTION_REQUEST_BATTERY";

    public static final String ACTION_DEVICE_INFORMATION = "ACTION_DEVICE_INFORMATION";
    public static final String ACTION_BATTERY = "ACTION_BATTERY";
    public static final String ACTION_HEARTRATE_DATAS = "ACTION_HEARTRATE_DATAS";
    public static final String ACTION_PRESSURE_DATAS = "ACTION_PRESSURE_DATAS";
    public static final String ACTION_CADENCE_DATAS = "ACTION_CADENCE_DATAS";
    public static final String ACTION_ACTION_SEND_CMD = "ACTION_ACTION_SEND_CMD";
    public static final String ACTION_BICI_BIND_RESULT = "ACTION_BICI_BIND_RESULT";
    public static final String ACTION_BINDING = "ACTION_BINDING";

    /**
     * Keys for the three float extras that BleDatasCalc.handlerPressure puts on
     * ACTION_PRESSURE_DATAS: altitude, pressure in hPa and temperature in degrees Celsius.
     */
    public static final String EXTRA_ALTITUDE = "EXTRA_ALTITUDE";
    public static final String EXTRA_PRESSURE = "EXTRA_PRESSURE";
    public static final String EXTRA_TEMPERATURE = "EXTRA_TEMPERATURE";

    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    public static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    public static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";

    public static final String EXTRA_FIRMWARE_VERSION = "EXTRA_DEVICE_INFORMATION";
    public static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";

    public static final String EXTRA_BATTERY = "EXTRA_BATTERY";
    /**
     * The heart-rate extra is an int on ACTION_HEARTRATE_DATAS, either 0 or a value clamped to
     * 30..250 by BleDatasCalc.
     */
    public static final String EXTRA_HEARTRATE = "EXTRA_HEARTRATE";
    /**
     * Carries a CadenceData object on ACTION_CADENCE_DATAS, from both handlerCadence and the
     * cadence timeout.
     */
    public static final String EXTRA_CADENCE_DATA = "EXTRA_CADENCE_DATA";
    public static final String EXTRA_DEVICE_ERROR = "ACTION_ACTION_SEND_CMD";
    public static final String EXTRA_BICI_BIND_RESULT = "EXTRA_BICI_BIND_RESULT";

    public static final String EXTRA_XINGZHEX1_WEIGHT = "EXTRA_XINGZHEX1_WEIGHT"; // 体重（KG）
    public static final String EXTRA_XINGZHEX1_PERIMETER = "EXTRA_XINGZHEX1_PERIMETER";    // 车轮周长（mm）
    public static final String EXTRA_XINGZHEX1_UNIT = "EXTRA_XINGZHEX1_UNIT";    // 单位

}
