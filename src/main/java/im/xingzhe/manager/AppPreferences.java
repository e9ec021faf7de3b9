/*
 * Wraps the app's key-value settings behind one shared object, turning each setting into a typed
 * getter and setter pair. Values go to one of three stores. The first is the default shared
 * preferences, reached through the inherited getBoolean, getInt, getString, getLong, getFloat and
 * setValue. The second is RemoteSharedPreference, used by the methods ending in WithMP and by most
 * per-device settings. The third, used for two flags, is a MODE_MULTI_PROCESS handle opened
 * directly on the package's default preferences file. Many keys are a fixed prefix followed by a
 * device address, user id or medal id, so each entity gets its own entry. Two flags and one
 * timestamp are also kept in fields so their getters skip the store, and refresh rebuilds the
 * object to reload them.
 */
package im.xingzhe.manager;

import android.content.Context;
import android.preference.PreferenceManager;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.device.sgdevcie.xpair.uimodel.FailedRemoveBondDevices;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.logging.LogCategory;
import im.xingzhe.util.logging.XLogManager;
import im.xingzhe.util.ui.GsonUtils;

import kotlin.Pair;

/**
 * Built only through getInstance or refresh, so the whole app shares one object and its cached
 * fields.
 */
public class AppPreferences extends BaseSharedPreference{

    // 用户信息.
    private static final String userStatusKey = "userStatus";
    /**
     * These user keys live in the default preferences store, while userStatusKey above is read and
     * written through RemoteSharedPreference instead.
     */
    private static final String usernameKey = "username";
    private static final String userPhoneKey = "userPhone";
    private static final String personalCadenceKey = "personal_cadence";
    private static final String showGuideSportKey = "showGuideSport";
    /**
     * Backs isFromAbnormalStopWorkout and setFromAbnormalStopWorkout; an unset value reads as
     * false.
     */
    public static final String IS_FROM_ABNORMAL_STOP_WORKOUT = "is_from_abnormal_stop_workout";
    private static final String showGuideSportMapKey = "showGuideSportMap";
    private static final String showGuideCreateClubKey = "showGuideCreateClub";
    private static final String showGuideJoinClubKey = "showGuideJoinClub";
    private static final String showGuideWatermarkKey = "showGuideWatermark";
    private static final String showSegmentPromptKey = "showSegmentPrompt";
    private static final String showFollowPromptKey = "showFollowPrompt";
    private static final String showMadelAddPromptKey = "showMadelAddPrompt";
    private static final String profileBgIndexKey = "profileBgIndex";
    private static final String showPasswordTimestampKey = "showPasswordTimestamp";
    private static final String biciAutoNotifyKey = "bici_auto_notify";
    private static final String needSetupClubKey = "key_need_setup_club";
    private static final String showNewMedalKey = "show_new_medal";
    /**
     * Only a prefix: isNewMedalClicked appends medal type, an underscore and medal id, so type 2
     * with id 15 becomes "new_medal_clicked_2_15".
     */
    private static final String newMedalClickedPrefixKey = "new_medal_clicked_";
    private static final String hasNewSegmentKey = "has_new_segment";
    private static final String isZteDeviceKey = "is_zte_device";
    private static final String bikePlaceRefreshKey = "bike_place_refresh";
    private static final String bikePlaceCollectionRefreshKey = "bike_place_collection_refresh";
    private static final String needShowTrainingTipsKey = "need_show_training_tips";
    private static final String needShowOtherSportTipsKey = "need_show_other_sport_tips";
    private static final String cameraFlashStatusKey = "camera_flash_status";
    private static final String cameraFullScreenKey = "camera_full_screen";
    /**
     * Both coordinates are stored as floats, and getLastBiciLocation treats the pair 0 and 0 as
     * never written.
     */
    private static final String lastLatitudeKey = "lastLatitude";
    private static final String lastLongitudeKey = "lastLongitude";
    // 显示/隐藏省电模式提示
    private static final String powerSavingModeToastKey = "powerSavingModeToast";
    /**
     * Key under which the code of the last sign-in style is kept.
     */
    private static String loginStyleKey = "login_style";

    /**
     * Codes stored under loginStyleKey; getLastLoginStyle returns LOGIN_STYLE_OTHER when none has
     * been saved yet.
     */
    public static final int LOGIN_STYLE_QQ = 0;
    public static final int LOGIN_STYLE_WECHAT = 1;
    public static final int LOGIN_STYLE_WEIBO = 2;
    public static final int LOGIN_STYLE_OTHER = -1;

    /**
     * Prefix only; setLogoutTime and getLogoutTime append a phone number, so each number keeps its
     * own timestamp.
     */
    public static final String LOGOUT_SEND_MSG_TIMESTAMP = "LOGOUT_SEND_MSG_TIMESTAMP";
    /**
     * 我的徽章,显示用户保险小红点
     */
    public static final String KEY_SHOW_User_INSURANCE_BADGE = "key_show_user_insurance_badge";

     // 与服务器的时间差
    public static final String KEY_SERVERS_SUB_SYS_TIME = "servers_sub_system_time";

    /**
     * Read once into the useHttps field when the object is built, and rewritten together with that
     * field by setUseHttps.
     */
    public static final String KEY_USE_HTTPS = "KEY_USE_HTTPS";
    public static final String KEY_WORKOUT_FIRST_TIME = "first_time_workout";
    public static final String KEY_SHOW_LINE_TYPE_WARN_FIRST_TIME = "first_time_show_line_warning";
    public static final String KEY_CREATE_LORDEVIO_DOWNLOADED = "KEY_CREATE_LORDEVIO_DOWNLOADED";
    public static final String KEY_CREATE_LORDEVIO_MINE = "KEY_CREATE_LORDEVIO_MINE";
    public static final String KEY_SPORT_DASHBOARD_STATE = "key_dashboard_state";
    public static final String KEY_SPORT_SETTING_NIGHT_MODE = "key_night_mode";
    public static final String KEY_SPORT_SETTING_BIG_FONT_MODE = "key_big_font_mode";
    public static final String KEY_SPORT_SETTING_DISPLAY_MODE = "key_display_mode";
    public static final String KEY_SHOW_SPRINT_PROMPT_FIRST = "key_show_sprint_prompt";
    public static final String KEY_SHOW_SPRINT_ABOUT_SPRINT_FLAG = "key_show_sprint_about_sprint_flag";
    public static final String KEY_SHOW_OTHER_SLOPE = "key_show_other_slope";
    public static final String KEY_DUMP_LOG_AFTER_STOP_SPORT = "key_dump_log_after_stop_sport";
    public static final String KEY_MAIN_CLUB_AUTH = "key_main_club_auth";
    public static final String KEY_COMPASS_ENABLE = "compass_enable";
    public static final String KEY_ANT_PLUS_IS_ENABLED = "key_ant_plus_is_enabled";


    public static final String KEY_HUANXIN_ENABLE = "huanxin_enable";
    public static final String KEY_IS_FW_TEST_MODE = "key_fw_test_mode";

    // 各运动类型的数据选项索引
    private static final String cyclingOptionIndexKey = "key_cycling_option_index";
    /**
     * These option-index keys are picked by sportTypeOptionKey from a numeric sport type code.
     */
    private static final String runningOptionIndexKey = "key_running_option_index";
    private static final String walkingOptionIndexKey = "key_walking_option_index";
    private static final String trainingOptionIndexKey = "key_training_option_index";
    private static final String swimmingOptionIndexKey = "key_swimming_option_index";
    private static final String skiingOptionIndexKey = "key_skiing_option_index";
    private static final String otherOptionIndexKey = "key_other_option_index";
    /**
     * Holds the timestamp written by setDashboardUpdateTime; an unset value reads as 0.
     */
    private static final String dashboardUpdateTimeKey = "key_dashboard_update_time";

    private static final String googleHostKey = "googleHost";
    private static final String passwordKey = "password";
    private static final String emailKey = "email";
    private static final String eventIdKey = "eventId";
    private static final String eventTypeKey = "eventType";
    private static final String mineSportTypeKey = "mine_sport_type";
    private static final String rankSportTypeKey = "rank_sport_type";
    private static final String rankTimeTypeKey = "rank_time_type";
    private static final String rankTeamTypeIndexKey = "rank_team_type_index";
    private static final String displayWidthKey = "display_width";
    private static final String versionClickKey = "version_click";
    private static final String versionCodeKey = "version_code";
    private static final String versionNameKey = "version_name";
    /**
     * Mirrored by the personalizedPush field; the stored copy is read only at construction and by
     * isEnablePersonalizedPushFromPF.
     */
    public static final String KEY_PERSONALIZED_PUSH = "KEY_personalized_push";

    /**
     * Each radar key is a prefix with the device address appended, so two radars keep separate
     * distances, speed, sound and vibration settings.
     */
    public final static String KEY_RADAR_WARNING_DISTANCE = "key_radar_warning_distance";
    public final static String  KEY_RADAR_ALARM_DISTANCE = "key_radar_warning_early_distance";
    public final static String KEY_RADAR_WARNING_SOUND = "key_radar_warning_sound";
    public final static String KEY_RADAR_WARNING_VIBRATOR = "key_radar_warning_vibrator";
    public final static String KEY_RADAR_WARNING_SPEED  = "key_radar_warning_speed";

    // 开启GAD的开关
    public final static String KEY_USER_G_APP_KILL_AD = "KEY_USER_G_APP_KILL_AD";
    // 用户使用软件的协议
    public final static String KEY_USER_AGREEMENT = "KEY_USER_AGREEMENT_";
    /**
     * Prefix with the user id appended, so uid 42 reads and writes "AGREEMENT_VERSION_42";
     * KEY_USER_AGREEMENT works the same way for the consent flag.
     */
    public final static String KEY_USER_AGREEMENT_VERSION = "AGREEMENT_VERSION_";

    // 团队位置数据获取频率
    public static final String KEY_TEAM_LOCATION_GET_INTERVAL = "team_location_get_interval";
    // umeng push
    public final static String KEY_UMENG_PUSH_ENABLE = "umeng_push_enable";
    // 上一个显示的省的id
    public final static String KEY_LASTET_PROVINCE_ID = "last_province_id";
    // 显示绑定手机号码
    public final static String KEY_SHOW_MOBILE_BIND = "showMobileBindTips";

    /**
     * The token and its expiry are kept under separate keys; nothing here compares them, so
     * checking expiry is left to the caller.
     */
    public static final String ALI_TTS_TOKEN = "ALI_TTS_TOKEN_STRING";
    public static final String ALI_TTS_TOKEN_EXPIRE_TIMESTAMP = "ALI_TTS_TOKEN_EXPIRE_TIMESTAMP_LONG";

    public static final String KEY_USER_SETTING_AUTO_UPLOAD_MODE = "auto_upload_mode";
    /**
     * Codes for the auto-upload setting; getAutoUploadMode returns AUTO_UPLOAD_MODE_NOT_SETTING
     * until a value is saved.
     */
    public static final int AUTO_UPLOAD_MODE_NOT_SETTING = 0;
    public static final int  AUTO_UPLOAD_MODE_ALL = 1;
    public static final int  AUTO_UPLOAD_MODE_WIFI_ONLY = 2;

    public static final String KEY_USER_SETTING_SYNC_QQ_HEALTH = "sync_qq_health";

    /**
     * Zero or below means not yet loaded, which makes getLastBiciLocationUpdateTime read the
     * stored value on its next call.
     */
    private long cachedLastBiciTime;
    /**
     * Both defaults are overwritten by loadCachedFlags in the constructor, so they only matter
     * before that call finishes.
     */
    private boolean useHttps = true;
    private boolean personalizedPush = true;

    /**
     * Shared object; getInstance creates it on first use and refresh replaces it.
     */
    private static AppPreferences instance;

    /**
     * Opens the default preferences through App.getContext, so the application context must
     * already exist when getInstance is first called.
     */
    private AppPreferences(){
        super(PreferenceManager.getDefaultSharedPreferences(App.getContext()));
        // Must follow super, because the two getters it calls read through the store that super
        // has just set up.
        loadCachedFlags();
    }

    /**
     * Copies the HTTPS and personalized-push flags from the store into fields, so isUseHttps and
     * isEnablePersonalizedPush can return them without a read.
     */
    private void loadCachedFlags() {
        useHttps = getUseHttpsFromPreference();
        personalizedPush = isEnablePersonalizedPushFromPF();
    }

    /**
     * Maps a sport type code to its option-index key: 3 gives the cycling key, 0 the other-sport
     * key, and any code not listed gives null.
     */
    private String sportTypeOptionKey(int sportType){
        switch (sportType){
            case 3:
                return cyclingOptionIndexKey;
            case 2:
                return runningOptionIndexKey;
            case 1:
                return walkingOptionIndexKey;
            case 8:
                return trainingOptionIndexKey;
            case 5:
                return swimmingOptionIndexKey;
            case 6:
                return skiingOptionIndexKey;
            case 0:
                return otherOptionIndexKey;
            default:
                return null;
        }
    }

    /**
     * Maps tab types 1 to 5 to their red-dot counter keys; any other type gives null.
     */
    private String tabRedDotKey(int type){
        switch (type) {
            case 1:
                return "key_sport_reddot_count";
            case 2:
                return "key_mine_reddot_count";
            case 3:
                return "key_discovery_reddot_count";
            case 4:
                return "key_dorrorix_reddot_count";
            case 5:
                return "key_club_reddot_count";
            default:
                return null;
        }
    }

    /**
     * Creates the object on the first call and returns the same one after that, so every caller
     * shares the cached flags.
     */
    public static AppPreferences getInstance(){
        if(instance == null){
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Replaces the shared object with a new one that reloads its cached flags from the store;
     * callers still holding the old reference keep its old field values.
     */
    public static void refresh(){
        instance = new AppPreferences();
    }

    /**
     * Kept in RemoteSharedPreference like every WithMP method; an unset value reads as true.
     */
    public boolean isBiCiAutoConnectWithMP() {
        return RemoteSharedPreference.getInstance().getBoolean("key_bici_auto_connect", true);
    }

    public void setBiCiAutoConnectWithMP(boolean enable) {
        RemoteSharedPreference.getInstance().setValue("key_bici_auto_connect", enable);
    }

    /**
     * The cadence, power and heart-rate section strings are stored as given, and each reads as
     * null until it is set.
     */
    public String getCadenceSectionWithMP(){
        return RemoteSharedPreference.getInstance().getString("cadence_section", null);
    }


    public void setCadenceSectionWithMP(String strSection){
        RemoteSharedPreference.getInstance().setValue("cadence_section", strSection);

    }

    public String getPowerSectionWithMP(){
        return RemoteSharedPreference.getInstance().getString("power_section", null);
    }


    public void setPowerSectionWithMP(String strSection){
        RemoteSharedPreference.getInstance().setValue("power_section", strSection);
    }

    public String getHeartrateSectionWithMP(){
        return RemoteSharedPreference.getInstance().getString("heartrate_section", null);
    }

    public void setHeartrateSectionWithMP(String strSection){
        RemoteSharedPreference.getInstance().setValue("heartrate_section", strSection);

    }

    /**
     * Defaults to 1000 when unset; the next two interval getters default to -1 instead.
     */
    public int getGpsLocationIntervalWithMP(){
        return RemoteSharedPreference.getInstance().getInt("key_gps_location_interval", 1000);
    }

    public void setGpsLocationIntervalWithMP(int interval){
        RemoteSharedPreference.getInstance().setValue("key_gps_location_interval", interval);
    }

    public int getBaiduLocationIntervalWithMP(){
        return RemoteSharedPreference.getInstance().getInt("key_baidu_location_interval", -1);
    }

    public void setBaiduLocationIntervalWithMP(int interval){
        RemoteSharedPreference.getInstance().setValue("key_baidu_location_interval", interval);
    }

    public int getSelfLocationUploadIntervalWithMP(){
        return RemoteSharedPreference.getInstance().getInt("key_self_location_upload_interval", -1);
    }

    public void setSelfLocationUploadIntervalWithMP(int interval){
        RemoteSharedPreference.getInstance().setValue("key_self_location_upload_interval", interval);
    }

    /**
     * Reads as false until a value has been saved.
     */
    public boolean isBleAutoConnectWithMP(){
        return RemoteSharedPreference.getInstance().getBoolean("key_ble_auto_connect_enable", false);
    }

    public void setBleAutoConnectWithMP(boolean enable){
        RemoteSharedPreference.getInstance().setValue("key_ble_auto_connect_enable", enable);
    }

    public String getCurCityWithMP(){
        return RemoteSharedPreference.getInstance().getString("key_cur_city", null);
    }

    /**
     * Coordinates are saved as floats and widened back to double here; with nothing stored both
     * default to 0, giving the point (0, 0).
     */
    public LatLng getCurLatLngWithMP(){
        double latitude = RemoteSharedPreference.getInstance().getFloat("key_cur_latitude", 0);
        double longitude = RemoteSharedPreference.getInstance().getFloat("key_cur_longitude", 0);
        return new LatLng(latitude, longitude);
    }

    /**
     * Reads the same two keys as getCurLatLngWithMP and passes 0 as the GeoPoint's first argument.
     */
    public IGeoPoint getCurIGeoPointWithMP(){
        double latitude = RemoteSharedPreference.getInstance().getFloat("key_cur_latitude", 0);
        double longitude = RemoteSharedPreference.getInstance().getFloat("key_cur_longitude", 0);
        return new GeoPoint(0, latitude, longitude);
    }

    public String getCurProvinceWithMP(){
        return RemoteSharedPreference.getInstance().getString("key_cur_province", null);
    }

    /**
     * Passes null for the province, so this overload overwrites any stored province with null.
     */
    public void setCurLocationInfoWithMP(double latitude, double longitude, String city){
        setCurLocationInfoWithMP(latitude,longitude,city,null);
    }

    /**
     * Logs the four values, then writes them one key at a time; each coordinate is narrowed to
     * float, so only about seven significant digits survive.
     */
    public void setCurLocationInfoWithMP(double latitude, double longitude, String city,String province){
        AppLog.d("zdf", "setCurLocationInfoWithMP: "+latitude+", "+longitude+", " +city+", "+province);
        RemoteSharedPreference.getInstance().setValue("key_cur_latitude", (float) latitude);
        RemoteSharedPreference.getInstance().setValue("key_cur_longitude", (float) longitude);
        RemoteSharedPreference.getInstance().setValue("key_cur_city", city);
        RemoteSharedPreference.getInstance().setValue("key_cur_province", province);
    }

    /**
     * Reads as true when the key has never been written, so a fresh install counts as signed out.
     */
    public boolean isSignoutFlag(){
        return RemoteSharedPreference.getInstance().getBoolean("key_is_sign_out", true);
    }

    public void setSignoutFlag(boolean signoutFlag){
        RemoteSharedPreference.getInstance().setValue("key_is_sign_out", signoutFlag);
    }

    /**
     * Reads the value stored by setDeviceSpeedAlert, whose parameter is named in km/h; unset gives
     * 0.
     */
    public int getSpeedAlert(){
        return RemoteSharedPreference.getInstance().getInt("speed_alert_for_device", 0);
    }

    public void setDeviceSpeedAlert(int speedKmH){
        RemoteSharedPreference.getInstance().setValue("speed_alert_for_device", speedKmH);
    }

    /**
     * Every guide and prompt flag from here to setShowMadelAddPrompt reads as false until set.
     */
    public boolean isShowGuideSport(){
        return getBoolean(showGuideSportKey, false);
    }

    public void setShowGuideSport(boolean showGuide){
        setValue(showGuideSportKey, showGuide);
    }

    public boolean isFromAbnormalStopWorkout(){
        return getBoolean(IS_FROM_ABNORMAL_STOP_WORKOUT, false);
    }

    public void setFromAbnormalStopWorkout(boolean isNeed){
        setValue(IS_FROM_ABNORMAL_STOP_WORKOUT, isNeed);
    }

    public boolean isShowGuideSportMap(){
        return getBoolean(showGuideSportMapKey, false);
    }

    public void setShowGuideSportMap(boolean showGuide){
        setValue(showGuideSportMapKey, showGuide);
    }

    public boolean isShowGuideCreateClub(){
        return getBoolean(showGuideCreateClubKey, false);
    }

    public void setShowGuideCreateClub(boolean show){
        setValue(showGuideCreateClubKey, show);
    }

    public boolean isShowGuideJoinClub(){
        return getBoolean(showGuideJoinClubKey, false);
    }

    public void setShowGuideJoinClub(boolean show){
        setValue(showGuideJoinClubKey, show);
    }

    public boolean isShowGuideWatermark(){
        return getBoolean(showGuideWatermarkKey, false);
    }

    public void setShowGuideWatermark(boolean show){
        setValue(showGuideWatermarkKey, show);
    }

    public boolean isShowSegmentPrompt(){
        return getBoolean(showSegmentPromptKey, false);
    }

    public void setShowSegmentPrompt(boolean show){
        setValue(showSegmentPromptKey, show);
    }

    public boolean isShowFollowPrompt(){
        return getBoolean(showFollowPromptKey, false);
    }

    public void setShowFollowPrompt(boolean showFollowPrompt){
        setValue(showFollowPromptKey, showFollowPrompt);
    }

    public boolean isShowMadelAddPrompt(){
        return getBoolean(showMadelAddPromptKey, false);
    }

    public void setShowMadelAddPrompt(boolean show){
        setValue(showMadelAddPromptKey, show);
    }

    /**
     * Reads as -1 when no background index has been saved.
     */
    public int getProfileBgIndex(){
        return getInt(profileBgIndexKey, -1);
    }

    public void setProfileBgIndex(int profileBgIndex){
        setValue(profileBgIndexKey, profileBgIndex);
    }

    /**
     * Reads as 0 when no timestamp has been saved.
     */
    public long getShowPasswordTimestamp(){
        return getLong(showPasswordTimestampKey, 0);
    }

    public void setShowPasswordTimestamp(long showPasswordTimestamp){
        setValue(showPasswordTimestampKey, showPasswordTimestamp);
    }

    /**
     * User status and user id live in RemoteSharedPreference, unlike username, password and email
     * below, which use the default store.
     */
    public void setUserStatus(int userStatus){
        RemoteSharedPreference.getInstance().setValue(userStatusKey, userStatus);
    }

    public int getUserStatus(){
        return RemoteSharedPreference.getInstance().getInt(userStatusKey, 0);
    }

    /**
     * Reads as 0 when no user id has been stored.
     */
    public int getUserId(){
        return RemoteSharedPreference.getInstance().getInt("key_user_id", 0);
    }

    public void setUserId(int userId){
        RemoteSharedPreference.getInstance().setValue("key_user_id", userId);
    }

    /**
     * Username, password and email each read as null until set.
     */
    public String getUsername(){
        return getString(usernameKey, null);
    }

    public void setUsername(String username){
        setValue(usernameKey, username);
    }

    public String getPassword(){
        return getString(passwordKey, null);
    }

    public void setPassword(String password){
        setValue(passwordKey, password);
    }

    public String getEmail(){
        return getString(emailKey, null);
    }

    public void setEmail(String email){
        setValue(emailKey, email);
    }

    /**
     * Event id and event type both read as 0 until set.
     */
    public int getEventId(){
        return getInt(eventIdKey, 0);
    }

    public void setEventId(int eventId){
        setValue(eventIdKey, eventId);
    }

    public int getEventType(){
        return getInt(eventTypeKey, 0);
    }

    public void setEventType(int eventType){
        setValue(eventTypeKey, eventType);
    }

    /**
     * Uses contains rather than a read, so it tells a device that was never configured apart from
     * one explicitly set to false.
     */
    public boolean isThisAlreadySetAutoSync(String mAddress){
        return RemoteSharedPreference.getInstance().contains("key_is_device_auto_sync"+ mAddress);
    }

    public void setThisDeviceAutoSync(String mAddress, boolean autoSync){
        RemoteSharedPreference.getInstance().setValue("key_is_device_auto_sync"+ mAddress, autoSync);
    }

    /**
     * The caller supplies the value returned when this address has no stored entry.
     */
    public boolean isThisDeviceAutoSync(String mAddress, boolean defaultValue){
        return RemoteSharedPreference.getInstance().getBoolean("key_is_device_auto_sync"+ mAddress, defaultValue);
    }


    /**
     * Key is the prefix followed directly by the address; unset reads as true, so a new device
     * counts as first connected.
     */
    public void setThisDeviceFirstConnect(String mAddress, boolean isFirst){
        RemoteSharedPreference.getInstance().setValue("key_is_first_shown"+ mAddress, isFirst);
    }

    public boolean isThisDeviceFirstConnect(String mAddress){
        return RemoteSharedPreference.getInstance().getBoolean("key_is_first_shown"+ mAddress, true);
    }

    /**
     * Unset reads as true, so a device is displayed until this flag is saved as false.
     */
    public void setThisDeviceDisplay(String mAddress, boolean isDisplay){
        RemoteSharedPreference.getInstance().setValue("key_is_device_display"+ mAddress, isDisplay);
    }

    public boolean isThisDeviceDisplay(String mAddress){
        return RemoteSharedPreference.getInstance().getBoolean("key_is_device_display"+ mAddress, true);
    }

    /**
     * This and the per-app notification flags below are all keyed by prefix plus address and read
     * as false until enabled.
     */
    public void setThisDeviceEnableNotification(String mAddress, boolean isEnable){
        RemoteSharedPreference.getInstance().setValue("key_enable_notification"+ mAddress, isEnable);
    }

    public boolean isThisDeviceEnableNotification(String mAddress){
        return RemoteSharedPreference.getInstance().getBoolean("key_enable_notification"+ mAddress, false);
    }

    /**
     * 根据设备的 Mac 地址,存储设备是否开启来电提醒的状态
     * @param mAddress 设备的 Mac 地址
     * @param isEnable 设备是否开启来电提醒
     */
    public void setThisDeviceEnableTelephoneNotification(String mAddress,boolean isEnable){
        // Key is the prefix with the address appended and no separator between them.
        RemoteSharedPreference.getInstance().setValue("key_notification_telephone"+mAddress,isEnable);
    }

    /**
     * 根据设备的 Mac 地址,判断设备是否开启了来电提醒
     * @param mAddress 设备的 Mac 地址
     * @return 返回设备的来电提醒状态
     */
    public boolean isThisDeviceEnableTelephoneNotification(String mAddress){
        return RemoteSharedPreference.getInstance().getBoolean("key_notification_telephone"+mAddress,false);
    }

    /**
     * 根据设备的 Mac 地址,存储设备是否开启微信提醒的状态
     * @param mAddress 设备的 Mac 地址
     * @param isEnable 设备是否开启微信提醒
     */
    public void setThisDeviceEnableWechatNotification(String mAddress,boolean isEnable){
        RemoteSharedPreference.getInstance().setValue("key_notification_wechat"+mAddress,isEnable);
    }

    /**
     * 根据设备的 Mac 地址,判断设备是否开启了微信提醒
     * @param mAddress 设备的 Mac 地址
     * @return 返回设备的微信提醒状态
     */
    public boolean isThisDeviceEnableWechatNotification(String mAddress){
        return RemoteSharedPreference.getInstance().getBoolean("key_notification_wechat"+mAddress,false);
    }

    /**
     * 根据设备的 Mac 地址,存储设备是否开启 QQ 提醒的状态
     * @param mAddress 设备的 Mac 地址
     * @param isEnable 设备是否开启 QQ 提醒
     */
    public void setThisDeviceEnableQQNotification(String mAddress,boolean isEnable){
        RemoteSharedPreference.getInstance().setValue("key_notification_qq"+mAddress,isEnable);
    }

    /**
     * 根据设备的 Mac 地址,判断设备是否开启了 QQ 提醒
     * @param mAddress 设备的 Mac 地址
     * @return 返回设备的 QQ 提醒状态
     */
    public boolean isThisDeviceEnableQQNotification(String mAddress){
        return RemoteSharedPreference.getInstance().getBoolean("key_notification_qq"+mAddress,false);
    }

    /**
     * 根据设备的 Mac 地址,存储设备是否开启信息提醒的状态
     * @param mAddress 设备的 Mac 地址
     * @param isEnable 设备是否开启信息提醒
     */
    public void setThisDeviceEnableMessageNotification(String mAddress,boolean isEnable){
        RemoteSharedPreference.getInstance().setValue("key_notification_message"+mAddress,isEnable);
    }

    /**
     * 根据设备的 Mac 地址,判断设备是否开启了信息提醒
     * @param mAddress 设备的 Mac 地址
     * @return 返回设备的信息提醒状态
     */
    public boolean isThisDeviceEnableMessageNotification(String mAddress){
        return RemoteSharedPreference.getInstance().getBoolean("key_notification_message"+mAddress,false);
    }

    /**
     * Full-screen reads as false and flash status as 0 when unset.
     */
    public boolean isCameraFullScreen(){
        return getBoolean(cameraFullScreenKey, false);
    }

    public void setCameraFullScreen(boolean value){
        setValue(cameraFullScreenKey, value);
    }

    public int getCameraFlashStatues(){
        return getInt(cameraFlashStatusKey, 0);
    }

    public void setCameraFlashStatues(int cameraFlashStatues){
        setValue(cameraFlashStatusKey, cameraFlashStatues);
    }

    /**
     * Defaults to 3, the same code that sportTypeOptionKey maps to the cycling option key.
     */
    public int getMineSportType(){
        return getInt(mineSportTypeKey, 3);
    }

    public void setMineSportType(int type){
        setValue(mineSportTypeKey, type);
    }

    /**
     * Also defaults to 3 when unset.
     */
    public int getRankSportType(){
        return getInt(rankSportTypeKey, 3);
    }

    public void setRankSportType(int rankSportType){
        setValue(rankSportTypeKey, rankSportType);
    }

    /**
     * Stored under rankTimeTypeKey; unset reads as 0.
     */
    public int getRankPeopleType(){
        return getInt(rankTimeTypeKey, 0);
    }

    public void setRankPeopleType(int rankPeopleType){
        setValue(rankTimeTypeKey, rankPeopleType);
    }

    /**
     * Unset reads as 0.
     */
    public int getRankTeamTypeIndex(){
        return getInt(rankTeamTypeIndexKey, 0);
    }

    public void setRankTeamTypeIndex(int rankTeamTypeIndex){
        setValue(rankTeamTypeIndexKey, rankTeamTypeIndex);
    }

    /**
     * Unset reads as 0.
     */
    public int getDisplayWidth() {
        return getInt(displayWidthKey, 0);
    }

    public void setDisplayWidth(int displayWidth){
        setValue(displayWidthKey, displayWidth);
    }

    /**
     * Returns the saved point, unless both stored floats are exactly 0; then it falls back to
     * getCurLatLngWithMP, which itself gives (0, 0) if that is also unset.
     */
    public LatLng getLastBiciLocation(){
        float lat = getFloat(lastLatitudeKey, 0);
        float lng = getFloat(lastLongitudeKey, 0);
        if(lat == 0 && lng == 0){
            return getCurLatLngWithMP();
        }else{
            return new LatLng(lat, lng);
        }
    }

    /**
     * lastLatLng must be non-null; both coordinates are narrowed to float before they are written.
     */
    public void setLastBiciLocation(LatLng lastLatLng){
        setValue(lastLatitudeKey, (float) lastLatLng.latitude);
        setValue(lastLongitudeKey, (float) lastLatLng.longitude);
    }

    /**
     * Loads lazily. If "lastBiciTime" was never written, the current time becomes the cached
     * value: a first call at 1,000,000 ms keeps returning 1,000,000 until the setter runs.
     */
    public long getLastBiciLocationUpdateTime(){
        if(cachedLastBiciTime <= 0){
            cachedLastBiciTime = getLong("lastBiciTime", System.currentTimeMillis());
        }
        return cachedLastBiciTime;
    }

    /**
     * Updates the field first so later reads skip the store, then persists the same value.
     */
    public void setLastBiciLocationUpdateTime(long lastTime){
        cachedLastBiciTime = lastTime;
        setValue("lastBiciTime", lastTime);
    }

    /**
     * Unset reads as 80.
     */
    public int getPersonalCadence() {
        return getInt(personalCadenceKey, 80);
    }

    public void setPersonalCadence(int personalCadence) {
        setValue(personalCadenceKey, personalCadence);
    }

    /**
     * Returns the field filled at construction or by setPersonalizedPush, not a fresh store read.
     */
    public boolean isEnablePersonalizedPush() {
        return personalizedPush;
    }

    /**
     * Reads the store directly and defaults to true; loadCachedFlags uses it to seed the field.
     */
    public boolean isEnablePersonalizedPushFromPF() {
        return getBoolean(KEY_PERSONALIZED_PUSH, true);
    }

    /**
     * enable must be non-null, since it is unboxed into the boolean field; the field and the store
     * are updated together.
     */
    public void setPersonalizedPush(Boolean enable) {
        personalizedPush = enable;
        setValue(KEY_PERSONALIZED_PUSH, enable);
    }

    /**
     * Each X1 setting has a fixed default: 2.171 for perimeters, 1 for unit and 120 for weight.
     */
    public float getX1PerimetersWithMP() {
        return RemoteSharedPreference.getInstance().getFloat("key_x1_perimeters", 2.171f);
    }

    public void setX1PerimetersWithMP(float perimeters) {
        RemoteSharedPreference.getInstance().setValue("key_x1_perimeters", perimeters);
    }

    public int getX1UnitWithMP() {
        return RemoteSharedPreference.getInstance().getInt("key_x1_unit", 1);
    }

    public void setX1UnitWithMP(int unit) {
        RemoteSharedPreference.getInstance().setValue("key_x1_unit", unit);
    }

    public int getX1WeightWithMP() {
        return RemoteSharedPreference.getInstance().getInt("key_x1_weight", 120);
    }

    public void setX1WeightWithMP(int weight) {
        RemoteSharedPreference.getInstance().setValue("key_x1_weight", weight);
    }

    /**
     * Writes the time and the value under two keys, both suffixed with the same address, so the
     * pair can be read back together.
     */
    public void setBbpOxMeasuredTimeAndValue(String address, long time, float value) {
        RemoteSharedPreference.getInstance().setValue("key_bbp_ox_measured_time"+address, time);
        RemoteSharedPreference.getInstance().setValue("key_bbp_ox_measured_value"+address, value);
    }

    /**
     * @return first: measuredTime; second: float type ox value
     */
    public Pair<Long, Float> getBbpOxMeasuredTimeAndValue(String address) {
        long measureTime = RemoteSharedPreference.getInstance().getLong("key_bbp_ox_measured_time"+address, 0);
        float oxVaule = RemoteSharedPreference.getInstance().getFloat("key_bbp_ox_measured_value"+address, 0);
        return new Pair<>(measureTime, oxVaule);
    }

    /**
     * Unset reads as 30 here and as 50 for the nebula threshold.
     */
    public int getNaviDistanceThreshold(){
        return getInt("key_navi_distance_threshold", 30);
    }

    public void setNaviDistanceThreshold(int threshold){
        setValue("key_navi_distance_threshold", threshold);
    }

    public int getNebulaNaviDistanceThreshold(){
        return getInt("key_nebula_distance_threshold", 50);
    }

    public void setNebulaNaviDistanceThreshold(int threshold){
        setValue("key_nebula_distance_threshold", threshold);
    }

    /**
     * Returns the cached field, so a value written to the store by other means is seen only after
     * refresh.
     */
    public boolean isUseHttps() {
        return useHttps;
    }


    /**
     * isUse must be non-null for the unboxing into the field; the field and the key change
     * together.
     */
    public void setUseHttps(Boolean isUse) {
        useHttps = isUse;
        setValue(KEY_USE_HTTPS, isUse);
    }

    /**
     * Direct store read that defaults to true; loadCachedFlags uses it for the cached field.
     */
    public boolean getUseHttpsFromPreference() {
        return getBoolean(KEY_USE_HTTPS, true);
    }

    /**
     * Both trans-log getters ask XLogManager for the TRANS category; this class stores nothing for
     * them.
     */
    public boolean getTransLogFromPreference() {
        return XLogManager.isEnabled(LogCategory.TRANS);
    }

    public boolean getIsTransLog(){
        return XLogManager.isEnabled(LogCategory.TRANS);
    }

    /**
     * Delegates to XLogManager, so the setting is kept wherever that class keeps it.
     */
    public void setTransLog(boolean isTransLog) {
        XLogManager.setEnabled(LogCategory.TRANS, isTransLog);
    }

    /**
     * Unset reads as an empty string, not null.
     */
    public String getVersionName() {
        return getString(versionNameKey, "");
    }

    public void setVersionName(String versionName) {
        setValue(versionNameKey, versionName);
    }

    /**
     * Version click count and version code both read as 0 until set.
     */
    public int getVersionClick() {
        return getInt(versionClickKey, 0);
    }

    public void setVersionClick(int versionClick) {
        setValue(versionClickKey, versionClick);
    }

    public int getVersionCode() {
        return getInt(versionCodeKey, 0);
    }

    public void setVersionCode(int versionCode) {
        setValue(versionCodeKey, versionCode);
    }

    // 是否是 ZTE 设备
    public boolean isZTEDevice(){
        return getBoolean(isZteDeviceKey, false);
    }

    public void setIsZteDevice(boolean isZTEDevice){
        setValue(isZteDeviceKey, isZTEDevice);
    }

    /**
     * Unset reads as false.
     */
    public boolean isPowerSavingModeToast() {
        return getBoolean(powerSavingModeToastKey, false);
    }

    public void setPowerSavingModeToast(boolean powerSavingModeToast) {
        setValue(powerSavingModeToastKey, powerSavingModeToast);
    }

    /**
     * Both tip flags read as true until set, so the tips show until turned off.
     */
    public boolean isNeedShowTrainingTips() {
        return getBoolean(needShowTrainingTipsKey, true);
    }

    public void setNeedShowTrainingTips(boolean needShowTrainingTips) {
        setValue(needShowTrainingTipsKey, needShowTrainingTips);
    }

    public boolean isNeedShowOtherSportTips() {
        return getBoolean(needShowOtherSportTipsKey, true);
    }

    public void setNeedShowOtherSportTips(boolean needShowOtherSportTips) {
        setValue(needShowOtherSportTipsKey, needShowOtherSportTips);
    }

    /**
     * Read-only here; unset gives false.
     */
    public boolean isFwTestMode() {
        return getBoolean(KEY_IS_FW_TEST_MODE, false);
    }

    /**
     * Opens packageName + "_preferences", the file name Android uses for default preferences, with
     * MODE_MULTI_PROCESS so the file is reloaded from disk and writes from another process are
     * seen; unset gives true.
     */
    public boolean isFirstClickLineType() {
        return App.getContext().getSharedPreferences(App.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).getBoolean(KEY_SHOW_LINE_TYPE_WARN_FIRST_TIME, true);
    }

    public void setFirstClickLineType(boolean bool) {
        // apply() queues the disk write asynchronously, so a read from another process right after
        // may still see the old value.
        App.getContext().getSharedPreferences(App.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).edit().putBoolean(KEY_SHOW_LINE_TYPE_WARN_FIRST_TIME, bool).apply();
    }

    /**
     * 设置用户是否同意隐私协议
     *
     * @param isAgree 是否同意
     */
    public void setPrivacyAgreement(int uid, boolean isAgree) {
        // Key is the prefix plus uid, so uid 42 writes "KEY_USER_AGREEMENT_42"; this overload
        // leaves the stored version alone.
        setValue(KEY_USER_AGREEMENT + uid, isAgree);
    }

    /**
     * 设置用户是否同意隐私协议
     *
     * @param isAgree 是否同意
     */
    public void setPrivacyAgreement(int uid, boolean isAgree, int version) {
        // Writes the consent flag first, then the version under the uid-suffixed version key.
        setValue(KEY_USER_AGREEMENT + uid, isAgree);
        setPrivacyVersion(uid, version);
    }


    /**
     * Unset reads as false, so a user counts as not agreed until a flag is written.
     */
    public boolean isPrivacyAgree(int uid) {
        return getBoolean(KEY_USER_AGREEMENT + uid, false);
    }

    /**
     * @param version 隐私政策的版本号
     */
    public void setPrivacyVersion(int uid, int version) {
        setValue(KEY_USER_AGREEMENT_VERSION + uid, version);
    }

    /**
     * Unset reads as 2.
     */
    public int getPrivacyVersion(int uid) {
        return getInt(KEY_USER_AGREEMENT_VERSION + uid, 2);
    }

    /**
     * Unset reads as true, so the main-club tip shows until this is saved as false.
     */
    public void setNeedShowMainClubTips(boolean showDialog){
        setValue(needSetupClubKey, showDialog);
    }

    public boolean isNeedShowMainClubTips(){
        return getBoolean(needSetupClubKey, true);
    }

    /**
     * Unset reads as false.
     */
    public boolean isShowNewMedalIcon() {
        return getBoolean(showNewMedalKey, false);
    }

    public void setShowNewMedalIcon(boolean showNewMedalIcon) {
        setValue(showNewMedalKey, showNewMedalIcon);
    }

    /**
     * Ids of 0 or below always report false without reading the store.
     */
    public boolean isNewMedalClicked(int medalType, long medalId) {
        if (medalId <= 0) {
            return false;
        }
        return getBoolean(newMedalClickedPrefixKey + medalType + "_" + medalId, false);
    }

    public void setNewMedalClicked(int medalType, long medalId, boolean clicked) {
        // Ids of 0 or below are ignored, so no key is ever written for them.
        if (medalId <= 0) {
            return;
        }
        setValue(newMedalClickedPrefixKey + medalType + "_" + medalId, clicked);
    }

    /**
     * Unset reads as false.
     */
    public boolean hasNewSegment() {
        return getBoolean(hasNewSegmentKey, false);
    }

    public void setHasNewSegment(boolean hasNewSegment){
        setValue(hasNewSegmentKey, hasNewSegment);
    }

    /**
     * Unset reads as false.
     */
    public boolean isNightMode() {
        return getBoolean(KEY_SPORT_SETTING_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        setValue(KEY_SPORT_SETTING_NIGHT_MODE, nightMode);
    }

    public boolean isBigFontMode() {
        return getBoolean(KEY_SPORT_SETTING_BIG_FONT_MODE, false);
    }

    /**
     * Writes only the big-font key, whatever the parameter is called.
     */
    public void setBigFontMode(boolean nightMode) {
        setValue(KEY_SPORT_SETTING_BIG_FONT_MODE, nightMode);
    }

    /**
     * Unset reads as 2.
     */
    public int getDisplayMode() {
        return getInt(KEY_SPORT_SETTING_DISPLAY_MODE, 2);
    }

    public void setDisplayMode(int displayMode) {
        setValue(KEY_SPORT_SETTING_DISPLAY_MODE, displayMode);
    }

    /**
     * The key comes from sportTypeOptionKey, which gives null for any code it does not list; a
     * known but unset type reads as 0.
     */
    public int getSportDataOptionIndex(int sportType){
        return getInt(sportTypeOptionKey(sportType), 0);
    }

    public void setSportDataOptionIndex(int sportType, int index){
        setValue(sportTypeOptionKey(sportType), index);
    }

    /**
     * Reads the offset that getCorrectedCurrentTime adds; unset gives 0.
     */
    public long getServersAndSysTimeSub() {
        return getLong(KEY_SERVERS_SUB_SYS_TIME, 0);
    }

    /**
     * Adds the stored offset to the device clock: with the clock at 1,000,000 ms and an offset of
     * 1,500, the result is 1,001,500; with no offset stored it is the plain clock.
     */
    public long getCorrectedCurrentTime() {
        long subTime = getLong(KEY_SERVERS_SUB_SYS_TIME, 0);
        return System.currentTimeMillis() + subTime;
    }

    public void setServersAndSysTimeSub(long subTime) {
        setValue(KEY_SERVERS_SUB_SYS_TIME, subTime);
    }

    /**
     * Stored as one of the AUTO_UPLOAD_MODE codes; this setter does not check the value.
     */
    public void setAutoUploadMode(int autoUploadMode) {
        setValue(KEY_USER_SETTING_AUTO_UPLOAD_MODE, autoUploadMode);
    }

    public int getAutoUploadMode() {
        return getInt(KEY_USER_SETTING_AUTO_UPLOAD_MODE, AUTO_UPLOAD_MODE_NOT_SETTING);
    }

    /**
     * Unset reads as false.
     */
    public boolean isSyncQQHealth() {
        return getBoolean(KEY_USER_SETTING_SYNC_QQ_HEALTH, false);
    }

    public void setSyncQQHealth(boolean syncQQHealth) {
        setValue(KEY_USER_SETTING_SYNC_QQ_HEALTH, syncQQHealth);
    }

    /**
     * Unset reads as null.
     */
    public String getAliTtsToken() {
        return getString(ALI_TTS_TOKEN, null);
    }

    public void setAliTtsToken(String token) {
        setValue(ALI_TTS_TOKEN, token);
    }

    /**
     * Unset reads as 0.
     */
    public long getAliTtsTokenExpireTimestamp() {
        return getLong(ALI_TTS_TOKEN_EXPIRE_TIMESTAMP, 0);
    }

    public void setAliTtsTokenExpireTimestamp(long timestamp) {
        setValue(ALI_TTS_TOKEN_EXPIRE_TIMESTAMP, timestamp);
    }

    /**
     * Uses the same MODE_MULTI_PROCESS handle as isFirstClickLineType; unset reads as true.
     */
    public boolean isBiCiAutoNotify() {
        return App.getContext().getSharedPreferences(App.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).getBoolean(biciAutoNotifyKey, true);
    }

    public void setBiCiAutoNotify(boolean biCiAutoNotify) {
        // apply() makes the write asynchronous.
        App.getContext().getSharedPreferences(App.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).edit().putBoolean(biciAutoNotifyKey, biCiAutoNotify).apply();
    }

    /**
     * Both bike-place refresh flags read as false until set.
     */
    public void setBikePlaceListNeedRefreshView(boolean bikePlaceListNeedRefreshView) {
        setValue(bikePlaceRefreshKey, bikePlaceListNeedRefreshView);
    }

    public boolean isBikePlaceListNeedRefreshView() {
        return getBoolean(bikePlaceRefreshKey, false);
    }

    public void setBikePlaceCollectionListNeedRefreshView(boolean bikePlaceCollectionListNeedRefreshView) {
        setValue(bikePlaceCollectionRefreshKey, bikePlaceCollectionListNeedRefreshView);
    }

    public boolean isBikePlaceCollectionListNeedRefreshView() {
        return getBoolean(bikePlaceCollectionRefreshKey, false);
    }

    /**
     * The key comes from tabRedDotKey, which maps types 1 to 5 and gives null for any other; an
     * unset count reads as 0.
     */
    public int getTabRedDotCount(int type) {
        return getInt(tabRedDotKey(type), 0);
    }

    public void setTabRedDotCount(int type, int count) {
        this.setValue(tabRedDotKey(type), count);
    }

    /**
     * Unset reads as LOGIN_STYLE_OTHER, which is -1.
     */
    public int getLastLoginStyle() {
        return getInt(loginStyleKey, LOGIN_STYLE_OTHER);
    }

    public void setLoginStyle(int loginStyle) {
        setValue(loginStyleKey, loginStyle);
    }

    /**
     * Each search history is one string per uid in RemoteSharedPreference, stored as given and
     * read back as an empty string when unset.
     */
    public String getLordeVioSearchHistory(String uid) {
        return RemoteSharedPreference.getInstance().getString("KEY_ROUTE_BOOK_SEARCH_HISTORY" + uid, "");
    }

    public void setLordeVioSearchHistory(String uid, String searchKey) {
        RemoteSharedPreference.getInstance().setValue("KEY_ROUTE_BOOK_SEARCH_HISTORY"+uid, searchKey);
    }

    public String getMyLordeVioSearchHistory(String uid) {
        return RemoteSharedPreference.getInstance().getString("KEY_MYROUTE_BOOK_SEARCH_HISTORY" + uid, "");
    }

    public void setMyLordeVioSearchHistory(String uid, String searchKey) {
        RemoteSharedPreference.getInstance().setValue("KEY_MYROUTE_BOOK_SEARCH_HISTORY"+uid, searchKey);
    }

    public String getSportMapDestinationSearchHistory(String uid) {
        return RemoteSharedPreference.getInstance().getString("KEY_SPORT_MAP_DESTINATION_SEARCH_HISTORY" + uid, "");
    }

    public void setSportMapDestinationSearchHistory(String uid, String searchKey) {
        RemoteSharedPreference.getInstance().setValue("KEY_SPORT_MAP_DESTINATION_SEARCH_HISTORY"+uid, searchKey);
    }

    public String getQuickNavSearchHistory(String uid) {
        return RemoteSharedPreference.getInstance().getString("KEY_QUICK_NAV_SEARCH_HISTORY" + uid, "");
    }

    public void setQuickNavSearchHistory(String uid, String searchKey) {
        RemoteSharedPreference.getInstance().setValue("KEY_QUICK_NAV_SEARCH_HISTORY"+uid, searchKey);
    }

    public String getQuickNavRecentDestinations(String uid) {
        return RemoteSharedPreference.getInstance().getString("KEY_QUICK_NAV_RECENT_DESTINATIONS" + uid, "");
    }

    /**
     * The destinations JSON is saved verbatim; writing and parsing the JSON are left to callers.
     */
    public void setQuickNavRecentDestinations(String uid, String destinationsJson) {
        RemoteSharedPreference.getInstance().setValue("KEY_QUICK_NAV_RECENT_DESTINATIONS"+uid, destinationsJson);
    }

    public String getQuickNavFavoriteDestinations(String uid) {
        return RemoteSharedPreference.getInstance().getString("KEY_QUICK_NAV_FAVORITE_DESTINATIONS" + uid, "");
    }

    public void setQuickNavFavoriteDestinations(String uid, String destinationsJson) {
        RemoteSharedPreference.getInstance().setValue("KEY_QUICK_NAV_FAVORITE_DESTINATIONS"+uid, destinationsJson);
    }


    /**
     * Unset reads as 3, one of the three states setDashboardState accepts.
     */
    public int getDashboardState() {
        // default state
        return getInt(KEY_SPORT_DASHBOARD_STATE, 3);
    }

    public void setDashboardState(int state) {
        // Only 3, 4 and 5 are stored; any other value is dropped silently and the previous state
        // stays.
        if (state == 5 || state == 4 || state == 3) {
            setValue(KEY_SPORT_DASHBOARD_STATE, state);
        }
    }

    /**
     * Unset reads as 0.
     */
    public void setDashboardUpdateTime(long timestamp) {
        setValue(dashboardUpdateTimeKey, timestamp);
    }

    public long getDashboardUpdateTime() {
        return getLong(dashboardUpdateTimeKey, 0);
    }


    /**
     * Each of the three ad keys has the uid appended; the update time reads as null and the two
     * counters as 0 until set.
     */
    public String getAdDisplayUpdateTime(int uid) {
        return getString("key_ad_update_time" + uid, null);
    }


    public void setAdDisplayUpdateTime(int uid, String timeStr) {
        setValue("key_ad_update_time" + uid, timeStr);
    }


    public int getAdTodayDisplay(int uid) {
        return getInt("key_ad_today_display" + uid, 0);
    }


    public void setAdTodayDisplay(int uid, int today) {
        setValue("key_ad_today_display" + uid, today);
    }


    public int getAdTotalDisplay(int uid) {
        return getInt("key_ad_total_display" + uid, 0);
    }


    public void setAdTotalDisplay(int uid, int total) {
        setValue("key_ad_total_display" + uid, total);
    }


    /**
     * Per-address radar defaults: sound on, vibration off, speed 30 and warning distance 60.
     */
    public boolean getRadarWarningSound(String address) {
        return getBoolean(KEY_RADAR_WARNING_SOUND + address, true);
    }

    public void setRadarWarningSound(String address, boolean sound) {
        setValue(KEY_RADAR_WARNING_SOUND + address, sound);
    }

    public boolean getRadarWarningVibrator(String address) {
        return getBoolean(KEY_RADAR_WARNING_VIBRATOR + address, false);
    }

    public void setRadarWarningVibrator(String address, boolean shake) {
        setValue(KEY_RADAR_WARNING_VIBRATOR + address, shake);
    }

    public int getRadarWarningSpeed(String address) {
        return getInt(KEY_RADAR_WARNING_SPEED + address, 30);
    }

    public void setRadarWarningSpeed(String address, int speed) {
        setValue(KEY_RADAR_WARNING_SPEED + address, speed);
    }

    public int getRadarWarningDistance(String address) {
        return getInt(KEY_RADAR_WARNING_DISTANCE + address, 60);
    }


    public void setRadarWarningDistance(String address, int dis) {
        setValue(KEY_RADAR_WARNING_DISTANCE + address, dis);
    }

    /**
     * Returns the stored host string, or a fixed literal address if none has been saved.
     */
    public String getGoogleHost(){
        return getString(googleHostKey, "173.194.79.85");
    }

    public void setGoogleHost(String googleHost){
        setValue(googleHostKey, googleHost);
    }

    /**
     * Stored under the key string "key_radar_warning_early_distance" plus the address; unset reads
     * as 30.
     */
    public int getRadarAlarmDistance(String address) {
        return getInt(KEY_RADAR_ALARM_DISTANCE + address, 30);
    }

    public void setRadarAlarmDistance(String address, int earlyDistance) {
        setValue(KEY_RADAR_ALARM_DISTANCE + address, earlyDistance);
    }

    /**
     * Key is the prefix followed by the long uid; unset reads as false.
     */
    public boolean isUserNeedShowGADByAppDied(long uid){
        return getBoolean(KEY_USER_G_APP_KILL_AD + uid, false);
    }

    public void setUserNeedShowGADByAppDied(long uid, boolean isNeed){
        setValue(KEY_USER_G_APP_KILL_AD + uid, isNeed);
    }


    /**
     * Unset reads as an empty string.
     */
    public String getUserPhone() {
        return getString(userPhoneKey, "");
    }

    public void setUserPhone(String userPhone) {
        setValue(userPhoneKey, userPhone);
    }

    /**
     * One timestamp per phone number, stored under the prefix plus the number.
     */
    public void setLogoutTime(String phoneNum, long timestamp) {
        setValue(LOGOUT_SEND_MSG_TIMESTAMP + phoneNum, timestamp);
    }

    /**
     * Returns a boxed Long, which is 0 when no timestamp was saved for this number.
     */
    public Long getLogoutTime(String phoneNum) {
        return getLong(LOGOUT_SEND_MSG_TIMESTAMP + phoneNum,0);
    }

    /**
     * Unset reads as true, so the badge shows until it is turned off.
     */
    public boolean isShowUserInsuranceBadge() {
       return getBoolean(KEY_SHOW_User_INSURANCE_BADGE,true);
    }

    public void setShowUserInsuranceBadge(Boolean isShow) {
        setValue(KEY_SHOW_User_INSURANCE_BADGE, isShow);
    }

    /**
     * Never returns null: an empty or unparsable stored string, a null parse result, or any
     * exception all yield a new empty FailedRemoveBondDevices.
     */
    public FailedRemoveBondDevices getRemoveFailedDevices(){
        FailedRemoveBondDevices ret = null;
        String cache = "";

        try{
            cache = RemoteSharedPreference.getInstance().getString("key_failed_remove_devices", "");
            // Parses the JSON string that saveRemoveFailedDevices wrote under the same key.
            ret = GsonUtils.Companion.getInstance().fromJson(cache, FailedRemoveBondDevices.class);
            // Parsing an empty string can give null instead of throwing, so this check covers the
            // never-saved case.
            if(ret == null){
                ret = new FailedRemoveBondDevices();
            }
        }catch (Exception e){
            e.printStackTrace();
            // An exception is printed and replaced with an empty set, so a corrupt entry is
            // overwritten on the next save.
            ret = new FailedRemoveBondDevices();
        }
        return ret;
    }

    /**
     * Serialises the whole object and replaces the stored string; if serialising throws, the trace
     * is printed and the stored value stays as it was.
     */
    public void saveRemoveFailedDevices(FailedRemoveBondDevices failedRemoveBondDevices){
        String json = "";
        try{
            json = GsonUtils.Companion.getInstance().toJson(failedRemoveBondDevices);
            RemoteSharedPreference.getInstance().setValue("key_failed_remove_devices", json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does a full read, change and write each time, going through getRemoveFailedDevices and then
     * saveRemoveFailedDevices.
     */
    public void addRemoveFailedDevice(final String address){
        FailedRemoveBondDevices failedRemoveBondDevices = getRemoveFailedDevices();
        failedRemoveBondDevices.addOne(address);
        saveRemoveFailedDevices(failedRemoveBondDevices);
    }

    /**
     * Same read, change and write as addRemoveFailedDevice, but calls removeOne for the address.
     */
    public void removeRemoveFailedDevice(final String address){
        FailedRemoveBondDevices failedRemoveBondDevices = getRemoveFailedDevices();
        failedRemoveBondDevices.removeOne(address);
        saveRemoveFailedDevices(failedRemoveBondDevices);
    }
}
