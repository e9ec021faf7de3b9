/*
 * Holds the shared string keys for the Bluetooth device layer. ACTION_ names identify a request or
 * result, and EXTRA_ and PARAM_ names are the keys its values are stored under; the file's own
 * comments call these broadcasts. Every field is a compile-time String constant, so any match is
 * by string value, not by field, and two fields with equal values cannot be told apart. Several
 * values differ from their field names, so sender and receiver must both use the field rather than
 * a literal typed from the name.
 */
package im.xingzhe.lib.devices.ble;

public class BleCons {

    /**
     * The value ACTION_ACTION_SEND_CMD is also the value of EXTRA_DEVICE_ERROR, so the same string
     * is an action name here and an extra key there.
     */
    public final static String ACTION_ACTION_SEND_CMD = "ACTION_ACTION_SEND_CMD";
    public final static String ACTION_CADENCE_DATAS = "ACTION_CADENCE_DATAS";
    public final static String ACTION_HEARTRATE_DATAS = "ACTION_HEARTRATE_DATAS";
    public final static String ACTION_PRESSURE_DATAS = "ACTION_PRESSURE_DATAS";
    // 查询蓝牙设备信息，如名称 型号等
    public final static String ACTION_READ_DEVICE_INFORMATION = "ACTION_READ_DEVICE_INFORMATION";
    /**
     * Its value is different from ACTION_READ_DEVICE_INFORMATION, so a listener can tell the
     * request from its result by the action string alone.
     */
    public final static String ACTION_READ_DEVICE_INFORMATION_RESULT = "ACTION_READ_DEVICE_INFORMATION_RESULT";
    public final static String ACTION_HEARTRATE_BODY_LOCATION = "ACTION_HEARTRATE_BODY_LOCATION";
    public final static String ACTION_SENSOR_LOCATION = "ACTION_SENSOR_LOCATION";
    /**
     * This field and ACTION_SWITCHABLE_CADENCE_TYPE_SET_STATUS both hold ACTION_VORTEX_TYPE, so
     * code filtering on that string receives both under one action.
     */
    public final static String ACTION_SWITCHABLE_CADENCE_TYPE = "ACTION_VORTEX_TYPE";
    public final static String ACTION_SWITCHABLE_CADENCE_TYPE_SET_STATUS = "ACTION_VORTEX_TYPE";
    public final static String ACTION_HEART_RATE_BELT_SEND_CMD = "ACTION_HEART_RATE_BELT_SEND_CMD";
    public final static String ACTION_RADAR = "ACTION_RADAR";
    public final static String ACTION_GLASS_LOG = "ACTION_GLASS_LOG";
    public final static String ACTION_BINDING = "ACTION_BINDING";
    /**
     * Its value is different from ACTION_SENSOR_LOCATION and ACTION_HEARTRATE_BODY_LOCATION, so a
     * listener for one of the three never matches the other two.
     */
    public final static String ACTION_BODY_SENSOR_LOCATION = "ACTION_BODY_SENSOR_LOCATION";

    /**
     * The device information and battery pairs below use separate values for the request and the
     * reply, for example ACTION_REQUEST_BATTERY versus ACTION_BATTERY.
     */
    public final static String ACTION_REQUEST_DEVICE_INFORMATION = "ACTION_REQUEST_DEVICE_INFORMATION";
    public final static String ACTION_DEVICE_INFORMATION = "ACTION_DEVICE_INFORMATION";

    public final static String ACTION_REQUEST_BATTERY = "ACTION_REQUEST_BATTERY";
    public final static String ACTION_BATTERY = "ACTION_BATTERY";

    public final static String ACTION_BICI_BIND_RESULT = "ACTION_BICI_BIND_RESULT";

    // 心率带唤醒和关闭
    public final static String ACTION_HERATRATE_BELT_WARN = "ACTION_HERATRATE_BELT_WARN";
    // 心率带唤醒状态设置
    public final static String ACTION_HERATRATE_BELT_WARN_SET_STATUS = "ACTION_HERATRATE_BELT_WARN_SET_STATUS";

    // 心率带关闭状态设置
    public final static String ACTION_HERATRATE_BELT_WARN_CLOSE_STATUS = "ACTION_HERATRATE_BELT_WARN_CLOSE_STATUS";


    // 心率告警开启和关闭
    public final static String ACTION_HERATRATE_ALERT_WARN = "ACTION_HERATRATE_ALERT_WARN";
    // 心率告警开启状态设置
    public final static String ACTION_HERATRATE_ALERT_WARN_SET_STATUS = "ACTION_HERATRATE_ALERT_WARN_SET_STATUS";
    // 心率告警关闭状态设置
    public final static String ACTION_HERATRATE_ALERT_WARN_CLOSE_STATUS = "ACTION_HERATRATE_ALERT_WARN_CLOSE_STATUS";
    // 心率带支持的功能
    public final static String ACTION_HERATRATE_ALERT_SUPPORT = "ACTION_HERATRATE_ALERT_SUPPORT";


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // X2P相关
    public final static String ACTION_HEARTRATE_X2P_ALERT = "ACTION_HEARTRATE_X2P_ALERT";
    // 查询记录模式
    public final static String ACTION_HEARTRATE_X2P_GET_RECORD_MODE = "ACTION_HEARTRATE_X2P_GET_RECORD_MODE";
    // 查询步质记录状态
    public final static String ACTION_HEARTRATE_X2P_GET_RECORD_STATUS = "ACTION_HEARTRATE_X2P_GET_RECORD_STATUS";
    // 查询步质记录状态           用在修改ViewModel条件判断
    public final static String ACTION_HEARTRATE_X2P_GET_RECORD_STATUS_IN_VIEWMODEL = "ACTION_HEARTRATE_X2P_GET_RECORD_STATUS_IN_VIEWMODEL";

    // 开始&结束步质记录
    public final static String ACTION_HEARTRATE_X2P_START_RECORD = "ACTION_HEARTRATE_X2P_START_RECORD";
    // 开始&结束步质记录          用在修改ViewModel条件判断
    public final static String ACTION_HEARTRATE_X2P_START_RECORD_IN_VIEWMODEL = "ACTION_HEARTRATE_X2P_START_RECORD_IN_VIEWMODEL";

    /**
     * The value ends in _ACTION and is not the same as the field name, so code must use this field
     * rather than rebuild the string from the name.
     */
    public final static String ACTION_HEARTRATE_X2P_STEP_RECORD = "ACTION_HEARTRATE_X2P_STEP_RECORD_ACTION";

    // 根据X2P特性自定义的广播
    public final static String HEARTRATE_X2P_HR_VALUE_ACTION = "HEARTRATE_X2P_HR_VALUE_ACTION";
    public final static String HEARTRATE_X2P_MEMORY_ACTION = "HEARTRATE_X2P_MEMORY_ACTION";
    public final static String HEARTRATE_X2P_FAILURE_ACTION = "HEARTRATE_X2P_FAILURE_ACTION";

    // 根据X2P特性自定义的广播      用在修改ViewModel的条件判断
    public final static String HEARTRATE_X2P_FAILURE_ACTION_IN_VIEWMODEL = "HEARTRATE_X2P_FAILURE_ACTION_IN_VIEWMODEL";

    /**
     * Extra keys start here. Each key names one value attached to an action, and a reader finds
     * that value only if it uses the same constant as the writer.
     */
    public final static String EXTRA_CADENCE_DATA = "EXTRA_CADENCE_DATA";
    public final static String EXTRA_TEMPERATURE = "EXTRA_TEMPERATURE";
    public final static String EXTRA_PRESSURE = "EXTRA_PRESSURE";
    public final static String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";
    public final static String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
    public final static String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    public static final String EXTRA_DEVICE_MANAGER_NAME = "EXTRA_DEVICE_MANAGER_NAME";
    public final static String EXTRA_HEARTRATE = "EXTRA_HEARTRATE";
    public final static String EXTRA_HEART_RATE_WARN = "EXTRA_HEART_RATE_WARN";
    public final static String EXTRA_HEART_RATE_STATUS = "EXTRA_HEART_RATE_STATUS";
    public final static String EXTRA_SENSOR_LOCATION = "EXTRA_SENSOR_LOCATION";
    /**
     * Its value is ACTION_ACTION_SEND_CMD, the same string as the action of that name, not
     * EXTRA_DEVICE_ERROR, so a text search for the key's own name finds no value.
     */
    public final static String EXTRA_DEVICE_ERROR = "ACTION_ACTION_SEND_CMD";
    public final static String EXTRA_RADAR = "EXTRA_RADAR";
    public final static String EXTRA_DEVICE = "EXTRA_DEVICE";
    public final static String EXTRA_BATTERY = "EXTRA_BATTERY";
    public final static String EXTRA_BODY_SENSOR_LOCATION = "EXTRA_BODY_SENSOR_LOCATION";
    /**
     * The value is EXTRA_EXTRA_MANUFACTURE, with the prefix written twice.
     */
    public final static String EXTRA_MANUFACTURE = "EXTRA_EXTRA_MANUFACTURE";
    public final static String EXTRA_SERIAL = "EXTRA_SERIAL";
    public final static String EXTRA_MODEL = "EXTRA_MODEL";
    /**
     * Stored under EXTRA_DEVICE_INFORMATION rather than a string matching this field's name, while
     * the hardware and software keys beside it match their field names.
     */
    public final static String EXTRA_FIRMWARE_VERSION = "EXTRA_DEVICE_INFORMATION";
    public final static String EXTRA_HARDWARE_VERSION = "EXTRA_HARDWARE_VERSION";
    public final static String EXTRA_SOFTWARE_VERSION = "EXTRA_SOFTWARE_VERSION";
    public final static String EXTRA_BIKE_COMPUTER_GENERATION = "EXTRA_BIKE_COMPUTER_GENERATION";
    public final static String EXTRA_BICI_BIND_RESULT = "EXTRA_BICI_BIND_RESULT";

    // X2P广播附带的数据
    public final static String EXTRA_X2P_CMD_FAILURE = "EXTRA_X2P_CMD_FAILURE";
    public final static String EXTRA_X2P_CMD_FAILURE_IN_VIEWMODEL = "EXTRA_X2P_CMD_FAILURE_IN_VIEWMODEL";
    public final static String EXTRA_X2P_DATA_FAILURE = "EXTRA_X2P_DATA_FAILURE";
    public final static String EXTRA_X2P_DATA_FAILURE_IN_VIEWMODEL = "EXTRA_X2P_DATA_FAILURE_IN_VIEWMODEL";
    public final static String EXTRA_X2P_HR_VALUE = "EXTRA_X2P_HR_VALUE";
    public final static String EXTRA_X2P_MEMORY_ALL = "EXTRA_X2P_MEMORY_ALL";
    public final static String EXTRA_X2P_MEMORY_REMAIN = "EXTRA_X2P_MEMORY_REMAIN";
    /**
     * The maximum, minimum and LTHR alert keys are separate strings, so all three thresholds can
     * be carried together in one set of extras.
     */
    public final static String EXTRA_X2P_MAX_HEARTRATE_ALERT = "EXTRA_X2P_MAX_HEARTRATE_ALERT";
    public final static String EXTRA_X2P_MIN_HEARTRATE_ALERT = "EXTRA_X2P_MIN_HEARTRATE_ALERT";
    public final static String EXTRA_X2P_LTHR_HEARTRATE_ALERT = "EXTRA_X2P_LTHR_HEARTRATE_ALERT";

    /**
     * Two of the X2P step keys have values that differ from their names:
     * EXTRA_X2P_CURRENT_STEP_RATE is stored as EXTRA_X2P_CURRENT_STEP_COUNT, and
     * EXTRA_X2P_STEP_RECORD_STATE is stored as EXTRA_X2P_RECORD_STATE.
     */
    public final static String EXTRA_X2P_ADDRESS = "EXTRA_X2P_ADDRESS";
    public final static String EXTRA_X2P_ALL_STEP_COUNT = "EXTRA_X2P_ALL_STEP_COUNT";
    public final static String EXTRA_X2P_CURRENT_STEP_RATE = "EXTRA_X2P_CURRENT_STEP_COUNT";
    public final static String EXTRA_X2P_STEP_RECORD_STATE = "EXTRA_X2P_RECORD_STATE";
    // 记录模式
    public final static String EXTRA_X2P_GET_RECORD_MODE_NUM = "EXTRA_X2P_GET_RECORD_MODE_NUM";

    // 当前步质记录状态
    public final static String EXTRA_X2P_GET_RECORD_STATUS_NUM = "EXTRA_X2P_GET_RECORD_STATUS_NUM";
    // 当前步质记录状态       用在修改ViewModel中
    public final static String EXTRA_X2P_GET_RECORD_STATUS_NUM_IN_VIEWMODE = "EXTRA_X2P_GET_RECORD_STATUS_NUM_IN_VIEWMODE";

    // 开始或结束录制
    public final static String EXTRA_HEARTRATE_X2P_START_RECORD_STATUS_NUM = "EXTRA_HEARTRATE_X2P_START_RECORD_STATUS_NUM";
    // 开始或结束录制       用在修改ViewModel中
    public final static String EXTRA_HEARTRATE_X2P_START_RECORD_STATUS_NUM_IN_VIEWMODEL = "EXTRA_HEARTRATE_X2P_START_RECORD_STATUS_NUM_IN_VIEWMODEL";
    /**
     * Each belt warn key (status, value, close status, set status) has its own string, in line
     * with the separate ACTION_HERATRATE_BELT_WARN actions above.
     */
    public final static String EXTRA_HERATRATE_BELT_WARN_STATUS = "EXTRA_HERATRATE_BELT_WARN_STATUS";

    public final static String EXTRA_HERATRATE_BELT_WARN = "EXTRA_HERATRATE_BELT_WARN";
    public final static String EXTRA_HERATRATE_BELT_WARN_CLOSE_STATUS = "EXTRA_HERATRATE_BELT_WARN_CLOSE_STATUS";
    public final static String EXTRA_HERATRATE_BELT_WARN_SET_STATUS = "EXTRA_HERATRATE_BELT_WARN_SET_STATUS";
    public final static String EXTRA_CSC_FUTURE = "EXTRA_CSC_FUTURE";
    public final static String EXTRA_HR_ALERT_FUTURE= "EXTRA_HR_ALERT_FUTURE";

    public final static String EXTRA_XINGZHEX1_UNIT = "EXTRA_XINGZHEX1_UNIT";
    public final static String EXTRA_XINGZHEX1_WEIGHT = "EXTRA_XINGZHEX1_WEIGHT";
    public final static String EXTRA_XINGZHEX1_PERIMETER = "EXTRA_XINGZHEX1_PERIMETER";

    /**
     * Unlike the EXTRA_ keys, the PARAM_ values have no prefix: they are IS_SG and IS_FG.
     */
    public final static String PARAM_IS_SG = "IS_SG";
    public final static String PARAM_IS_FG = "IS_FG";
    public final static String EXTRA_DEVICE_FIRMWARE_BEAN = "EXTRA_DEVICE_FIRMWARE_BEAN";
    public final static String EXTRA_DEVICE_MODEL = "EXTRA_DEVICE_MODEL";
    public final static String EXTRA_DEVICE_HARDWARE = "EXTRA_DEVICE_HARDWARE";
    public final static String EXTRA_ALTITUDE = "EXTRA_ALTITUDE";

    /**
     * Result action for the heart-rate body location, with a value different from
     * ACTION_HEARTRATE_BODY_LOCATION.
     */
    public final static String ACTION_HEARTRATE_BODY_LOCATION_RESULT = "ACTION_HEARTRATE_BODY_LOCATION_RESULT";
    /**
     * Although the field name starts with ACTION_, its value is DATA_HEARTRATE_BODY, which has the
     * shape of a data key rather than an action name.
     */
    public final static String ACTION_HEARTRATE_BODY_LOCATION_DATA = "DATA_HEARTRATE_BODY";
}
