/*
 * Holds the string names under which settings and cached state are stored, plus integer codes for
 * the altitude source and for modules. Readers and writers such as RemoteSharedPreference look
 * values up by these strings. Saved data is identified by the string on the right, not by the
 * constant's name, so changing a string leaves data written under the old one unreachable.
 * Deprecated keys are kept so their old values can still be found and moved to the v2 keys.
 */
package im.xingzhe.manager;

public class PreferenceKeys {

    public static final String KEY_LAST_REQUEST_BACKGROUND_LOCATION_DATE = "key_last_request_background_location_date";

    public static final String KEY_IS_FIRST_SHOWN = "key_is_first_shown";
    public static final String KEY_USER_ID = "key_user_id";

    public static final String KEY_IS_SIGN_OUT = "key_is_sign_out";

    public final static String KEY_IS_DEVICE_AUTO_SYNC = "key_is_device_auto_sync";
    /**
     * The stored name, key_ble_auto_connect_enable, differs from the constant's name, so search by
     * the string when tracing saved data.
     */
    public final static String KEY_BLE_CONNECT_ENABLE = "key_ble_auto_connect_enable";
    public final static String KEY_BBP_OX_MEASURED_VALUE = "key_bbp_ox_measured_value";
    public final static String KEY_BBP_OX_MEASURED_TIME = "key_bbp_ox_measured_time";
    public final static String KEY_HISTORY_POWER_REDDOT = "key_history_power_reddot";
    public final static String KEY_HISTORY_CADENCE_REDDOT = "key_history_cadence_reddot";
    public final static String KEY_HISTORY_HEARTRATE_REDDOT = "key_history_heartrate_reddot";
    public final static String KEY_CUR_LATITUDE = "key_cur_latitude";
    public final static String KEY_CUR_LONGITUDE = "key_cur_longitude";
    public final static String KEY_CUR_CITY = "key_cur_city";
    public final static String KEY_CUR_PROVINCE = "key_cur_province";
    public final static String KEY_LATLNT_SOURCE = "key_latlnt_source";
    public final static String KEY_IS_DEVICE_DISPLAY = "key_is_device_display";
    public final static String KEY_NEBULA_DISTANCE_THRESHOLD = "key_nebula_distance_threshold";
    public final static String KEY_NAVI_DISTANCE_THRESHOLD = "key_navi_distance_threshold";
    public final static String KEY_SELF_LOCATION_UPLOAD_INTERVAL = "key_self_location_upload_interval";
    public final static String KEY_BAIDU_LOCATION_INTERVAL = "key_baidu_location_interval";
    public final static String KEY_GPS_LOCATION_INTERVAL = "key_gps_location_interval";
    /**
     * Unlike most keys here, the stored string speed_alert_for_device has no key_ prefix.
     */
    public final static String KEY_SPEED_ALERT = "speed_alert_for_device";
    public final static String KEY_PEBBLE_WATCH = "key_pebble_watch";
    public final static String KEY_OBNETIA_WATCH = "key_obnetia_watch";
    public final static String KEY_TENCENT_WATCH = "key_tencent_watch";
    public final static String KEY_ANDROID_WEAR = "key_android_wear";
    public final static String KEY_FAILED_REMOVE_DEVICES = "key_failed_remove_devices";
    public final static String KEY_SPORT_TYPE = "key_sport_type";
    public final static String KEY_UPLOAD_LOCATION = "key_upload_location";
    /**
     * RemoteSharedPreference stores this as an int and reads it back with 160 when unset.
     */
    public final static String KEY_POWER_MAX = "power_max";
    public final static String KEY_POWER_SECTION = "power_section";
    public final static String KEY_HEARTRATE_SECTION = "heartrate_section";
    public final static String KEY_CADENCE_SECTION = "cadence_section";

/**
 * Legacy altitude-offset key holding an int; getAltitudeAdjustValue copies it into the v2 key as a
 * string and removes it, so it only remains in stores not yet migrated.
 */
@Deprecated
    /**
     * Do not use directly, see {@link RemoteSharedPreference#getAltitudeAdjustValue()}
     */
    public final static String KEY_ALTITUDE_ADJUST_VALUE = "key_manual_altitude_adjust_value";
    /**
     * Holds the altitude offset as a decimal string; an unparseable value is reset to "0" when
     * read.
     */
    public final static String KEY_ALTITUDE_ADJUST_VALUE_V2 = "key_manual_altitude_adjust_value_v2";
/**
 * Legacy int key for the altitude source, moved to the v2 key on first read in the same way as the
 * offset.
 */
@Deprecated
    /** Do not use directly, see {@link RemoteSharedPreference#getAltitudeSource()} */
    public final static String KEY_ALTITUDE_SOURCE = "key_altitude_source";
    /**
     * Holds ALTITUDE_SOURCE_GPS or ALTITUDE_SOURCE_PRESSURE as a decimal string and falls back to
     * GPS when missing or unparseable.
     */
    public final static String KEY_ALTITUDE_SOURCE_V2 = "key_altitude_source_v2";


    /**
     * These route and navigation keys use their own upper-case constant names as stored strings,
     * unlike the lower-case strings elsewhere.
     */
    public static final String KEY_FIRST_SHOW_ROUTE_BOOK_CREATE="KEY_FIRST_SHOW_ROUTE_BOOK_CREATE";
    public static final String KEY_ROUTE_BOOK_SEARCH_HISTORY="KEY_ROUTE_BOOK_SEARCH_HISTORY";
    public static final String KEY_MYROUTE_BOOK_SEARCH_HISTORY = "KEY_MYROUTE_BOOK_SEARCH_HISTORY";
    public static final String KEY_SPORT_MAP_DESTINATION_SEARCH_HISTORY ="KEY_SPORT_MAP_DESTINATION_SEARCH_HISTORY";
    public static final String KEY_QUICK_NAV_SEARCH_HISTORY  = "KEY_QUICK_NAV_SEARCH_HISTORY";
    public static final String KEY_QUICK_NAV_FAVORITE_DESTINATIONS = "KEY_QUICK_NAV_FAVORITE_DESTINATIONS";
    public static final String KEY_QUICK_NAV_RECENT_DESTINATIONS = "KEY_QUICK_NAV_RECENT_DESTINATIONS";
    /**
     * Written by setSportTypes as comma-separated integers such as 1,5,9 and split back by
     * getSportTypes; passing null removes the key.
     */
    public final static String KEY_SPORT_DATA_TYPES = "key_sport_data_types";
    /**
     * 绑定的设备是否显示通知
     */
    public final static String KEY_IS_DEVICE_ENABLE_NOTIFICATION = "key_enable_notification";
    /**
     * 运行绑定的设备是否显示来电消息
     */
    public final static String KEY_IS_DEVICE_ENABLE_NOTIFICATION_TELEPHONE = "key_notification_telephone";
    /**
     * 运行绑定的设备是否显示短信消息
     */
    public final static String KEY_IS_DEVICE_ENABLE_NOTIFICATION_MESSAGE = "key_notification_message";
    /**
     * 运行绑定的设备是否显示微信
     */
    public final static String KEY_IS_DEVICE_ENABLE_NOTIFICATION_WECHAT = "key_notification_wechat";
    /**
     * 运行绑定的设备是否显示qq
     */
    public final static String KEY_IS_DEVICE_ENABLE_NOTIFICATION_QQ = "key_notification_qq";

    /**
     * These red-dot flags use bare names without a key_ prefix.
     */
    public static final String HIDDEN_WORKOUT_RED_HOT = "hidden_workout_red_hot";
    public static final String SPORT_SWITCH_MAP_RED_HOT = "sport_switch_map_red_hot";
    public static final String SPOET_SETTING_NEW_RED_HOT = "sport_setting_new_red_hot";
    public static final String MERGE_WORKOUT_RED_HOT = "merge_workout_red_hot";

    //是否开启同步服务在前台运行
    public static final String KEY_SYNC_SERVICE_FOREGROUND = "key_sync_service_foreground";

    /**
     * 运动中手机消息提醒开关
     */
    public static final String KEY_SPORT_MESSAGE_ENABLE = "sport_message_enable";
    /**
     * 运动页面语音播报开、关状态
     * true 开
     * false 关
     */
    public static final String KEY_TTS_SOUND_ENABLE = "key_tts_sound_enabled_v2";
    /**
     * Codes stored as decimal strings under KEY_ALTITUDE_SOURCE_V2, so GPS is saved as "0"; GPS is
     * also the fallback on read.
     */
    public static final int ALTITUDE_SOURCE_GPS = 0;
    public static final int ALTITUDE_SOURCE_PRESSURE = 1;
    /**
     * 悬浮气泡开关
     */
    public static final String KEY_SPORT_FLOAT_PIP_ENABLE = "sport_float_pip_enable";
    /**
     * A separate switch from KEY_SPORT_FLOAT_PIP_ENABLE; both read false when unset.
     */
    public static final String KEY_SPORT_FLOAT_PIP_MAP_ENABLE = "sport_float_pip_map_enable";
    /**
     * GPS声音提示开关
     */
    public static final String KEY_GPS_SOUND_ENABLED = "key_gps_sound_enabled_v2";
    /**
     * 是否开启自动连接手环
     */
    public static final String KEY_BICI_AUTO_CONNECT = "key_bici_auto_connect";
    /**
     * 是否开启电池节能模式
     */
    public static final String KEY_BATTERY_SAVING_MODE = "key_battery_saving_mode";
    /**
     * 天气——风速风向缓存
     */
    public static final String KEY_WEATHER_WIND_SPEED = "key_weather_wind_speed";
    public static final String KEY_WEATHER_WIND_DEG = "key_weather_wind_deg";
    public static final String KEY_WHEEL_LENGTH = "key_wheel_length";//轮周
    //-------------------开屏广告页-------------------
    public static final String KEY_AD_UPDATE_TIME = "key_ad_update_time";
    public static final String KEY_AD_TODAY_DISPLAY = "key_ad_today_display";
    public static final String KEY_AD_TOTAL_DISPLAY = "key_ad_total_display";
    public static final String THIRD_AD_SERVER_OFFSET_TIME = "third_ad_server_offset_time";
    public static final String DISCOVERY_AD_ARRAY_JSON = "discovery_ad_array_json";
    //-------------------X1设置-------------------
    public static final String KEY_X1_PERIMETERS = "key_x1_perimeters";
    public static final String KEY_X1_WEIGHT = "key_x1_weight";
    public static final String KEY_X1_UNIT = "key_x1_unit";
    //-------------------微信支付缓存-------------------
    public static final String WECHAT_PAY_SUCCESS = "wechat_pay_success";
    public static final String WECHAT_PAID_ORDER = "wechat_paid_order";
    public static final String XOSS_G_GUIDE = "xoss_g_guide";
    //-------------------主页底部商城tab控制-------------------
    public static final String MAIN_TAB_SHOP_BADGE_TYPE = "main_tab_shop_badge_type";
    public static final String MAIN_TAB_SHOP_BADGE_TIME = "main_tab_shop_badge_time";
    public static final String MAIN_TAB_SHOP_BADGE_NAME = "main_tab_shop_badge_name";
    public static final String MAIN_TAB_SHOP_BADGE_CLICK = "main_tab_shop_badge_click";
    //-------------------运动-------------------
    public static final String KEY_TTS_DISTANCE = "key_tts_distance";
    /**
     * Read as a code string that defaults to M5 and is turned into a number by TtsParser;
     * KEY_TTS_DISTANCE defaults to KM1 and is parsed the same way.
     */
    public static final String KEY_TTS_DURATION = "key_tts_duration";
    /**
     * Legacy int key kept in SharedManager rather than in RemoteSharedPreference;
     * getHeartRateWarningValue moves its value to KEY_TTS_HEART_WARNING_VALUE and removes it.
     */
    @Deprecated
    public static final String KEY_TTS_HEART_WARNING = "heartrate_warning_value";
    /**
     * The stored names of these warning switches end in _v2 while the constants' names do not, so
     * search by the string.
     */
    public static final String KEY_TTS_HEART_WARNING_ENABLE = "key_heart_rate_warning_enable_v2";
    /**
     * Holds the heart-rate limit as a decimal string with "190" when unset; the speed value below
     * uses "60".
     */
    public static final String KEY_TTS_HEART_WARNING_VALUE = "key_heart_rate_warning_value";
    public static final String KEY_TTS_SPEED_WARNING_ENABLE = "key_speed_warning_enable_v2";
    public static final String KEY_TTS_SPEED_WARNING_VALUE = "key_speed_warning_value";
    public static final String KEY_DASHBOARD_LIGHT_ALWAYS = "key_dashboard_light_always";
    public static final String KEY_APP_AUTO_FRONT = "key_app_auto_front";
    //底部tab上的红点
    public final static String KEY_DISCOVERY_REDDOT_COUNT = "key_discovery_reddot_count";
    public final static String KEY_MINE_REDDOT_COUNT = "key_mine_reddot_count";
    public final static String KEY_SPORT_REDDOT_COUNT = "key_sport_reddot_count";
    public final static String KEY_DORRORIX_REDDOT_COUNT = "key_dorrorix_reddot_count";
    public final static String KEY_CLUB_REDDOT_COUNT = "key_club_reddot_count";


    /**
     * Inner class of int codes 1 to 5, one for each name that also appears among the red-dot count
     * keys above; it holds constants only.
     */
    public class ModuleType {
        public final static int TYPE_SPORT = 1;
        public final static int TYPE_MINE = 2;
        public final static int TYPE_DISCOVERY = 3;
        public final static int TYPE_DORRORIX = 4;
        public final static int TYPE_CLUB = 5;
    }
}
