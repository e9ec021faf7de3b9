/*
 * Holds the string keys under which app settings and UI state are saved, plus a few int codes for
 * stored values. Each constant's string is the literal stored key, so renaming a constant is
 * harmless, but changing its string leaves earlier saved data under the old key. No reading or
 * writing happens here.
 */
package im.xingzhe.manager;

public class SPConstant {

    public static final String KEY_WEATHER_WIND_SPEED  = "key_weather_wind_speed"; // 风速
    public static final String KEY_WEATHER_WIND_DEG    = "key_weather_wind_deg";   // 风向角度

    public static final String KEY_UPLOAD_LOCATION     = "key_upload_location";    // 位置上报

    public static final String KEY_APP_AUTO_FRONT      = "key_app_auto_front";

    public static final String KEY_GPS_LOCATION_INTERVAL = "key_gps_location_interval";     // gps 定位间隔
    public static final String KEY_BAIDU_LOCATION_INTERVAL = "key_baidu_location_interval"; // 百度地图位置获取间隔

    public static final String KEY_SELF_LOCATION_UPLOAD_INTERVAL = "key_self_location_upload_interval"; // 自己的位置上传间隔


    public static final String HIDDEN_WORKOUT_RED_HOT = "hidden_workout_red_hot"; // 隐藏活动小红点
    public static final String MERGE_WORKOUT_RED_HOT = "merge_workout_red_hot"; // 合并活动小红点
    public static final String WECHAT_PAY_SUCCESS = "wechat_pay_success"; // 微信付款成功
    public static final String XOSS_G_GUIDE = "xoss_g_guide"; // XOSS G 引导
    /**
     * Holds a difference between two clocks rather than a timestamp, so a stored value can be zero
     * or negative.
     */
    public static final String THIRD_AD_SERVER_OFFSET_TIME = "third_ad_server_offset_time"; // 服务器和本地时间差值

    public static final String KEY_SPORT_TYPE = "key_sport_type";               // 运动类型
    public static final String KEY_SPORT_DATA_TYPES = "key_sport_data_types";

    // 运动悬浮窗
    public static final String KEY_SPORT_FLOAT_PIP_ENABLE = "sport_float_pip_enable";
    // 运动悬浮窗地图显示
    public static final String KEY_SPORT_FLOAT_PIP_MAP_ENABLE = "sport_float_pip_map_enable";

    public static final String KEY_USER_ID          = "key_user_id";            // 用户id

    public static final String KEY_BLE_CONNECT_ENABLE   = "key_ble_auto_connect_enable";

    public static final String KEY_IS_SIGN_OUT          = "key_is_sign_out";        // 是否已退出登录
    public static final String SPOET_SETTING_NEW_RED_HOT = "sport_setting_new_red_hot"; // 通用运动设置 新功能 红点

    // 运动消息
    public static final String KEY_SPORT_MESSAGE_ENABLE = "sport_message_enable";

    /**
     * These five count keys are named per tab and pair by name with the RedDot type codes further
     * down; the three history keys after them are separate flags for the zone charts.
     */
    public static final String KEY_SPORT_REDDOT_COUNT = "key_sport_reddot_count"; // 运动小红点数量
    public static final String KEY_MINE_REDDOT_COUNT = "key_mine_reddot_count"; // 我的小红点数量
    public static final String KEY_DISCOVERY_REDDOT_COUNT = "key_discovery_reddot_count"; // 发现小红点数量
    public static final String KEY_DORRORIX_REDDOT_COUNT = "key_dorrorix_reddot_count"; // 路书小红点数量
    public static final String KEY_CLUB_REDDOT_COUNT = "key_club_reddot_count"; // 俱乐部小红点数量
    public static final String KEY_HISTORY_POWER_REDDOT = "key_history_power_reddot"; // 历史功率区间分布
    public static final String KEY_HISTORY_HEARTRATE_REDDOT = "key_history_heartrate_reddot"; // 历史心率区间分布
    public static final String KEY_HISTORY_CADENCE_REDDOT = "key_history_cadence_reddot"; // 历史踏频区间分布
    /**
     * Stores the ad list as one JSON string rather than as separate entries, so readers get the
     * whole list back as text to parse.
     */
    public static final String DISCOVERY_AD_ARRAY_JSON = "discovery_ad_array_json"; // 发现广告json
    public static final String SPORT_SWITCH_MAP_RED_HOT = "sport_switch_map_red_hot"; // 运动界面切换地图按钮红点
    /**
     * Regular navigation and the nebula mode keep their off-route distances under separate keys,
     * so each can hold its own threshold.
     */
    public static final String KEY_NAVI_DISTANCE_THRESHOLD = "key_navi_distance_threshold"; // 导航偏航距离
    public static final String KEY_NEBULA_DISTANCE_THRESHOLD = "key_nebula_distance_threshold"; // 星云偏航距离

    /**
     * Plain int codes from 1 to 5, one per tab with a red-dot counter; they are not preference
     * keys. The class is inner and non-static, but its fields are compile-time constants, so they
     * can be read as SPConstant.RedDot.TYPE_SPORT without an instance.
     */
    public class RedDot {
        public static final int TYPE_SPORT = 1;
        public static final int TYPE_MINE = 2;
        public static final int TYPE_DISCOVERY = 3;
        public static final int TYPE_DORRORIX = 4;
        public static final int TYPE_CLUB = 5;
    }

    //BICI自动连接
    public static final String KEY_BICI_AUTO_CONNECT    = "key_bici_auto_connect";
    //ANDROID WEAR
    public static final String KEY_ANDROID_WEAR         = "key_android_wear";               // 是否使用手表
    //PEBBLE WEAR
    public static final String KEY_PEBBLE_WATCH         = "key_pebble_watch";               // 是否连接了PEBBLE
    //TENCENT WATCH
    public static final String KEY_TENCENT_WATCH        = "key_tencent_watch";              // 是否连接了腾讯手表
    //OBNETIA WATCH
    public static final String KEY_OBNETIA_WATCH          = "key_obnetia_watch";                // 是否连接了麦步手表
    //运动播报
    public static final String KEY_TTS_SOUND_ENABLE     = "key_tts_sound_enabled_v2";
    public static final String KEY_TTS_DURATION         = "key_tts_duration";
    /**
     * Marked deprecated; the two keys below hold the heart-rate warning as a separate enable flag
     * and value.
     */
    @Deprecated
    public static final String KEY_TTS_HEART_WARNING       = "heartrate_warning_value";
    public static final String KEY_TTS_HEART_WARNING_ENABLE      = "key_heart_rate_warning_enable_v2";
    public static final String KEY_TTS_HEART_WARNING_VALUE       = "key_heart_rate_warning_value";
    public static final String KEY_TTS_SPEED_WARNING_ENABLE      = "key_speed_warning_enable_v2";
    public static final String KEY_TTS_SPEED_WARNING_VALUE       = "key_speed_warning_value";
    public static final String KEY_POWER_MAX                    = "power_max";
    // 距离播报
    public static final String KEY_GPS_SOUND_ENABLED    = "key_gps_sound_enabled_v2";
    public static final String KEY_TTS_DISTANCE         = "key_tts_distance";
    // 速度提醒
    public static final String KEY_SPEED_ALERT          ="speed_alert_for_device";

    public static final String KEY_IS_DEVICE_DISPLAY    ="key_is_device_display";
    public static final String KEY_IS_FIRST_SHOWN       ="key_is_first_shown";
    public static final String KEY_IS_DEVICE_AUTO_SYNC  ="key_is_device_auto_sync";

    /**
     * Keys for the heart-rate, power and cadence zone settings; the history red-dot keys earlier
     * are separate flags for the matching charts.
     */
    public static final String KEY_HEARTRATE_SECTION = "heartrate_section";
    public static final String KEY_POWER_SECTION = "power_section";
    public static final String KEY_CADENCE_SECTION = "cadence_section";


    public static final String KEY_SYNC_SERVICE_FOREGROUND = "key_sync_service_foreground";

    public static final String KEY_BATTERY_SAVING_MODE = "key_battery_saving_mode";       // 省电模式

    // 高度值来源：GPS或者气压计
    public static final int ALTITUDE_SOURCE_GPS = 0;
    public static final int ALTITUDE_SOURCE_PRESSURE = 1;

    public static final String KEY_LATLNT_SOURCE = "key_latlnt_source";
    /**
     * Deprecated next to its _V2 twin, whose stored string differs, so the two keys keep separate
     * values and reading one never returns the other.
     */
    @Deprecated
    public static final String KEY_ALTITUDE_SOURCE = "key_altitude_source";
    public static final String KEY_ALTITUDE_SOURCE_V2 = "key_altitude_source_v2";
    // 手动校准海拔值
    @Deprecated
    public static final String KEY_ALTITUDE_ADJUST_VALUE = "key_manual_altitude_adjust_value";
    public static final String KEY_ALTITUDE_ADJUST_VALUE_V2 = "key_manual_altitude_adjust_value_v2";

    /**
     * Last known coordinates and region, each under its own key rather than as one record.
     */
    public static final String KEY_CUR_LONGITUDE = "key_cur_longitude";
    public static final String KEY_CUR_LATITUDE = "key_cur_latitude";
    public static final String KEY_CUR_PROVINCE = "key_cur_province";
    public static final String KEY_CUR_CITY = "key_cur_city";

    public static final String KEY_DASHBOARD_LIGHT_ALWAYS = "key_dashboard_light_always"; // 仪表盘常亮

    public static final String KEY_FAILED_REMOVE_DEVICES = "key_failed_remove_devices"; // 删除失败设备集合

    /**
     * These two key strings are upper case, unlike most keys here; the string is used exactly as
     * written, so changing its case points at a different stored entry.
     */
    public static final String KEY_FIRST_SHOW_ROUTE_BOOK_CREATE = "KEY_FIRST_SHOW_ROUTE_BOOK_CREATE"; // 是否显示过创建路书
    public static final String KEY_ROUTE_BOOK_SEARCH_HISTORY = "KEY_ROUTE_BOOK_SEARCH_HISTORY"; // 路书搜索历史记录

    // 车轮信息
    public static final String KEY_WHEEL_LENGTH = "key_wheel_length"; // 车轮周长
    public static final String KEY_X1_PERIMETERS = "key_x1_perimeters"; // 周长
    public static final String KEY_X1_WEIGHT = "key_x1_weight"; // 体重
    public static final String KEY_X1_UNIT = "key_x1_unit"; // 公英制

    public static final String KEY_LAST_REQUEST_BACKGROUND_LOCATION_DATE = "key_last_request_background_location_date";

    // BBP血氧测量数据
    public static final String KEY_BBP_OX_MEASURED_VALUE = "key_bbp_ox_measured_value";
    public static final String KEY_BBP_OX_MEASURED_TIME = "key_bbp_ox_measured_time";

    /**
     * Four keys describe the shop tab badge: its type, name, time, and whether it was clicked.
     */
    public static final String MAIN_TAB_SHOP_BADGE_TYPE = "main_tab_shop_badge_type";
    public static final String MAIN_TAB_SHOP_BADGE_NAME = "main_tab_shop_badge_name";
    public static final String MAIN_TAB_SHOP_BADGE_TIME = "main_tab_shop_badge_time";
    public static final String MAIN_TAB_SHOP_BADGE_CLICK = "main_tab_shop_badge_click";
}
