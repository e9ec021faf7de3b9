/*
 * Holds the preference key names and the two altitude-source values, and hands out the
 * PreferenceStore that RemoteSharedPreference provides. The class cannot be instantiated. Callers
 * read and write these keys through getInstance, and terminate passes straight through to
 * RemoteSharedPreference.
 */
package im.xingzhe.manager;

public class SpForWorkout {

    /**
     * Each string value is the key actually used in storage. Changing a string strands values
     * saved under the old one, while renaming the constant does not. Some strings differ from
     * their constant names, for example KEY_BLE_CONNECT_ENABLE maps to
     * "key_ble_auto_connect_enable", so lookups should go through the constants.
     */
    public static final String KEY_CADENCE_SECTION = "cadence_section";
    public static final String KEY_HEARTRATE_SECTION = "heartrate_section";

    //0(为海拔用gps模式),1(为海拔用压力传感器模式)
    public static final String KEY_ALTITUDE_SOURCE = "key_altitude_source";
    public static final int ALTITUDE_SOURCE_GPS = 0;
    public static final int ALTITUDE_SOURCE_PRESSURE = 1;

    public static final String KEY_UPLOAD_LOCATION = "key_upload_location";
    public static final String KEY_APP_AUTO_FRONT = "key_app_auto_front";
    public static final String KEY_TENCENT_WATCH = "key_tencent_watch";
    public static final String KEY_OBNETIA_WATCH = "key_obnetia_watch";
    public static final String KEY_PEBBLE_WATCH = "key_pebble_watch";
    public static final String KEY_IS_SIGN_OUT = "key_is_sign_out";
    public static final String KEY_SPORT_TYPE = "key_sport_type";
    public static final String KEY_ANDROID_WEAR = "key_android_wear";
    public static final String KEY_BICI_AUTO_CONNECT = "key_bici_auto_connect";
    public static final String KEY_BLE_CONNECT_ENABLE = "key_ble_auto_connect_enable";
    public static final String KEY_CUR_CITY = "key_cur_city";
    public static final String KEY_CUR_PROVINCE = "key_cur_province";
    public static final String KEY_CUR_LATITUDE = "key_cur_latitude";
    public static final String KEY_CUR_LONGITUDE = "key_cur_longitude";
    public static final String KEY_SELF_LOCATION_UPLOAD_INTERVAL = "key_self_location_upload_interval";
    public static final String KEY_GPS_LOCATION_INTERVAL = "key_gps_location_interval";
    public static final String KEY_BAIDU_LOCATION_INTERVAL = "key_baidu_location_interval";
    public static final String KEY_ALTITUDE_ADJUST_VALUE = "key_manual_altitude_adjust_value";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_BATTERY_SAVING_MODE = "key_battery_saving_mode";     // 省电模式
    public static final String KEY_TTS_DURATION = "key_tts_duration";   // 语音播报间隔：时间
    public static final String KEY_TTS_DISTANCE = "key_tts_distance";   // 语音播报间隔：距离

    // 码表相关
    public static final String KEY_X1_UNIT = "key_x1_unit";
    public static final String KEY_X1_WEIGHT = "key_x1_weight";
    public static final String KEY_X1_PERIMETERS = "key_x1_perimeters";     //轮周
    public static final String KEY_GPS_SOUND_ENABLED = "key_gps_sound_enabled";

    public static final String KEY_WHEEL_LENGTH = "key_wheel_length";   //轮周

    // 天气相关
    public static final String KEY_WEATHER_WIND_SPEED = "key_weather_wind_speed";
    public static final String KEY_WEATHER_WIND_DEG = "key_weather_wind_deg";

    /**
     * The private constructor means only the static members are usable.
     */
    private SpForWorkout() {
    }

    /**
     * Delegates on every call, so this class keeps no store of its own, and all callers share
     * whatever instance RemoteSharedPreference returns.
     */
    public static PreferenceStore getInstance() {
        return RemoteSharedPreference.getInstance();
    }

    /**
     * 终结掉Setting
     */
    public static void terminate() {
        // This class holds no state of its own, so terminating the underlying store is all there
        // is to do.
        RemoteSharedPreference.terminate();
    }
}
