/*
 * Keeps the app's settings, prompt flags and per-device values as typed getters and setters over
 * key-value preference stores, reached through one lazily created shared instance. Most values go
 * through the inherited getInt, getBoolean, getString and setValue helpers, which the constructor
 * binds to the app's default preferences. Values that other processes must see go through
 * RemoteSharedPreference instead, and a few methods open the default preference file themselves in
 * multi-process mode. Three flags (HTTPS use, transfer logging, personalized push) are read once
 * at construction into fields and then served from memory. Several keys are built at call time by
 * appending a device address, user id or phone number to a prefix, and structured values are
 * stored as JSON text through the shared Gson helper.
 */
package im.xingzhe.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.device.sgdevcie.xpair.uimodel.FailedRemoveBondDevices;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.json.LaunchInfo;
import im.xingzhe.util.Log;
import im.xingzhe.util.map.GeoPoint;
import im.xingzhe.util.ui.GsonUtils;

import kotlin.Pair;

public class SharedManager extends BaseSharedPreference {

    /**
     * Key of the millisecond offset that getCorrectedCurrentTime adds to the device clock. It is
     * written by setServersAndSysTimeSub.
     */
    public static final String KEY_SERVERS_SUB_SYS_TIME = "servers_sub_system_time";
    /**
     * Used only as a prefix. getLogoutTime and setLogoutTime append a phone number, so each number
     * has its own timestamp entry.
     */
    public static final String LOGOUT_SEND_MSG_TIMESTAMP = "LOGOUT_SEND_MSG_TIMESTAMP";
    // 阿里云 TTS token
    public static final String ALI_TTS_TOKEN = "ALI_TTS_TOKEN_STRING";
    /**
     * Kept apart from ALI_TTS_TOKEN. Setting the token does not update this expiry, and setting
     * the expiry does not update the token, so callers must write both.
     */
    public static final String ALI_TTS_TOKEN_EXPIRE_TIMESTAMP = "ALI_TTS_TOKEN_EXPIRE_TIMESTAMP_LONG";

    /**
     * Key for the boolean read by isFromAbnormalStopWorkout, which defaults to false.
     */
    public static final String IS_FROM_ABNORMAL_STOP_WORKOUT = "is_from_abnormal_stop_workout";
    /**
     * Prefix only. The ad flag methods append a uid, so each user id gets its own entry.
     */
    public static final String KEY_USER_G_APP_KILL_AD = "KEY_USER_G_APP_KILL_AD";


    public static final String KEY_COMPASS_ENABLE = "compass_enable";

    public static final String KEY_HUANXIN_ENABLE = "huanxin_enable";

    /**
     * Int marker read and written by the LordeVio download refresh pair. It reads 0 when it was
     * never written.
     */
    public static final String KEY_CREATE_LORDEVIO_DOWNLOADED = "KEY_CREATE_LORDEVIO_DOWNLOADED";

    /**
     * A second int marker with its own key, so it changes independently of
     * KEY_CREATE_LORDEVIO_DOWNLOADED.
     */
    public static final String KEY_CREATE_LORDEVIO_MINE = "KEY_CREATE_LORDEVIO_MINE";

    // 登录方式
    private static String KEY_LOGIN_STYLE = "login_style";
    // 正常登录
    public static final int LOGIN_STYLE_OTHER = -1;
    // QQ登录
    public static final int LOGIN_STYLE_QQ = 0;
    // 微信登录
    public static final int LOGIN_STYLE_WECHAT = 1;
    // 微博登录
    public static final int LOGIN_STYLE_WEIBO = 2;

    // 是否需要显示密码修改
    private static final String KEY_SHOW_PASSWORD_TIMESTAMP = "showPasswordTimestamp";

    // 显示：初次添加徽章
    private static final String KEY_SHOW_MADEL_ADD_PROMPT = "showMadelAddPrompt";

    // 显示：运动页-首次创建运动
    private static final String KEY_SHOW_GUIDE_SPORT = "showGuideSport";
    // 显示：运动地图-首次访问运动地图
    private static final String KEY_SHOW_GUIDE_SPORT_MAP = "showGuideSportMap";
    // 显示：俱乐部-首次未拥有创建俱乐部
    private static final String KEY_SHOW_GUIDE_CREATE_CLUB = "showGuideCreateClub";
    // 显示：俱乐部-首次未加入俱乐部
    private static final String KEY_SHOW_GUIDE_JOIN_CLUB = "showGuideJoinClub";
    // 显示：我：水印效果
    private static final String KEY_SHOW_GUIDE_WAtERMARK = "showGuideWatermark";

    // 隐私协议
    public static final String KEY_USER_AGREEMENT = "KEY_USER_AGREEMENT_";

    /**
     * Returns 0 until the setter below stores a value. The int is stored unchanged, so callers
     * decide what a non-zero value means.
     */
    public int getCreateLordeVioDownloadIsNeedRefresh() {
        return getInt(KEY_CREATE_LORDEVIO_DOWNLOADED, 0);
    }

    public void setCreateLordeVioDownloadIsNeedRefresh(int isNeed) {
        setValue(KEY_CREATE_LORDEVIO_DOWNLOADED, isNeed);
    }

    /**
     * Same int-flag pattern as the download marker, but under KEY_CREATE_LORDEVIO_MINE.
     */
    public int getCreateRouteMineIsNeedRefresh() {
        return getInt(KEY_CREATE_LORDEVIO_MINE, 0);
    }

    public void setCreateRouteMineIsNeedRefresh(int isNeed) {
        setValue(KEY_CREATE_LORDEVIO_MINE, isNeed);
    }

    /**
     * Returns null, not an empty string, when no token has been stored.
     */
    public String getAliTtsToken() {
        return getString(ALI_TTS_TOKEN, null);
    }

    public void setAliTtsToken(String token) {
        setValue(ALI_TTS_TOKEN, token);
    }

    /**
     * 0l is a long literal. 0 comes back when no expiry was ever written.
     */
    public long getAliTtsTokenExpireTimestamp() {
        return getLong(ALI_TTS_TOKEN_EXPIRE_TIMESTAMP, 0l);
    }

    public void setAliTtsTokenExpireTimestamp(long timestamp) {
        setValue(ALI_TTS_TOKEN_EXPIRE_TIMESTAMP, timestamp);
    }

    // 提示红点

    public int getTabRedDotCount(int tabId) {
        // Resolves the tab id to its own key through getTabRedDotKey before reading. Ids outside 1
        // to 5 get a null key.
        String key = getTabRedDotKey(tabId);
        return getInt(key, 0);
    }

    public void setTabRedDotCount(int tabId, int count) {
        String key = getTabRedDotKey(tabId);
        setValue(key, count);
    }

    /**
     * Maps tab ids 1 to 5 to fixed key names; for example, tab 3 reads and writes
     * key_discovery_reddot_count. Any other id falls to the default branch and yields null.
     */
    private String getTabRedDotKey(int tabId) {
        switch (tabId) {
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

    // 显示：关注用户提示
    private static final String KEY_SHOW_FOLLOW_PROMPT = "showFollowPrompt";

    /**
     * Returns false until setShowFollowPrompt stores true.
     */
    public boolean isShowFollowPrompt() {
        return getBoolean(KEY_SHOW_FOLLOW_PROMPT, false);
    }

    public void setShowFollowPrompt(boolean show) {
        setValue(KEY_SHOW_FOLLOW_PROMPT, show);
    }

    public boolean isShowMadelAddPrompt() {
        return getBoolean(KEY_SHOW_MADEL_ADD_PROMPT, false);
    }

    public void setShowMadelAddPrompt(boolean show) {
        setValue(KEY_SHOW_MADEL_ADD_PROMPT, show);
    }

    /**
     * Public so other classes can use the same keys. The getters here read them with defaults 2,
     * false and false.
     */
    public static final String KEY_SPORT_SETTING_DISPLAY_MODE = "key_display_mode";
    public static final String KEY_SPORT_SETTING_NIGHT_MODE = "key_night_mode";
    public static final String KEY_SPORT_SETTING_BIG_FONT_MODE = "key_big_font_mode";

    /**
     * Returns 2 when no mode has been stored. setDisplayMode stores any int without checking it.
     */
    public int getDisplayMode() {
        return getInt(KEY_SPORT_SETTING_DISPLAY_MODE, 2);
    }

    public void setDisplayMode(int mode) {
        setValue(KEY_SPORT_SETTING_DISPLAY_MODE, mode);
    }

    private static final String KEY_CYCLING_OPTION_INDEX = "key_cycling_option_index";
    private static final String KEY_RUNNING_OPTION_INDEX = "key_running_option_index";
    private static final String KEY_WALKING_OPTION_INDEX = "key_walking_option_index";
    private static final String KEY_SWIMMING_OPTION_INDEX = "key_swimming_option_index";
    private static final String KEY_TRAINING_OPTION_INDEX = "key_training_option_index";
    private static final String KEY_SKIING_OPTION_INDEX = "key_skiing_option_index";
    private static final String KEY_OTHER_OPTION_INDEX = "key_other_option_index";

    /**
     * Looks up the per-sport key through getSportDataOptionKey and returns 0 when that key holds
     * nothing. Each mapped sport type keeps its own index.
     */
    public int getSportDataOptionIndex(int sportType){
        String key = getSportDataOptionKey(sportType);
        return getInt(key, 0);
    }

    public void setSportDataOptionIndex(int sportType, int optionId){
        String key = getSportDataOptionKey(sportType);
        setValue(key, optionId);
    }

    /**
     * Sport type codes map to keys: 0 other, 1 walking, 2 running, 3 cycling, 5 swimming, 6
     * skiing, 8 training. Codes without a case, such as 4 or 7, return null.
     */
    private String getSportDataOptionKey(int sportType){
        switch (sportType){
            case 0:
                return KEY_OTHER_OPTION_INDEX;
            case 1:
                return KEY_WALKING_OPTION_INDEX;
            case 2:
                return KEY_RUNNING_OPTION_INDEX;
            case 3:
                return KEY_CYCLING_OPTION_INDEX;
            case 5:
                return KEY_SWIMMING_OPTION_INDEX;
            case 6:
                return KEY_SKIING_OPTION_INDEX;
            case 8:
                return KEY_TRAINING_OPTION_INDEX;
            default:
                return null;
        }
    }

    /**
     * Public key for the dashboard state. setDashboardState writes it only for the values 3, 4 or
     * 5.
     */
    public static final String KEY_SPORT_DASHBOARD_STATE = "key_dashboard_state";
    /**
     * Stored separately from the state, so writing the update time never changes
     * getDashboardState.
     */
    private static final String KEY_DASHBOARD_UPDATE_TIME = "key_dashboard_update_time";


    /**
     * 是否要求密码设置
     * @return
     */
    public long getShowPasswordTimestamp() {
        // Returns 0 when no timestamp was stored. The long is kept as given and not interpreted
        // here.
        return getLong(KEY_SHOW_PASSWORD_TIMESTAMP, 0);
    }

    public void setShowPasswordTimestamp(long value) {
        setValue(KEY_SHOW_PASSWORD_TIMESTAMP, value);
    }

//-----user guide-----
    /**
     * 首次使用运动时操作指引
     * @return
     */
    public boolean isShowGuideSport() {
        // Each guide flag in this group has its own key and returns false until its setter stores
        // true.
        return getBoolean(KEY_SHOW_GUIDE_SPORT, false);
    }

    public void setShowGuideSport(boolean value) {
        setValue(KEY_SHOW_GUIDE_SPORT, value);
    }

    /**
     * 地图运动时操作指引
     * @return
     */
    public boolean isShowGuideSportMap() {
        // Default false, independent of the sport guide flag above.
        return getBoolean(KEY_SHOW_GUIDE_SPORT_MAP, false);
    }

    public void setShowGuideSportMap(boolean value) {
        setValue(KEY_SHOW_GUIDE_SPORT_MAP, value);
    }

    /**
     * 首次创建俱乐部操作指引
     * @return
     */
    public boolean isShowGuideCreateClub() {
        // Default false; the create-club and join-club guides use separate keys.
        return getBoolean(KEY_SHOW_GUIDE_CREATE_CLUB, false);
    }

    public void setShowGuideCreateClub(boolean value) {
        setValue(KEY_SHOW_GUIDE_CREATE_CLUB, value);
    }

    /**
     * 首次加入俱乐部操作指引
     * @return
     */
    public boolean isShowGuideJoinClub() {
        return getBoolean(KEY_SHOW_GUIDE_JOIN_CLUB, false);
    }

    public void setShowGuideJoinClub(boolean value) {
        setValue(KEY_SHOW_GUIDE_JOIN_CLUB, value);
    }

    /**
     * 水印效果操作指引
     * @return
     */
    public boolean isShowGuideWatermark() {
        // The key constant KEY_SHOW_GUIDE_WAtERMARK holds the text showGuideWatermark, which is
        // what is stored.
        return getBoolean(KEY_SHOW_GUIDE_WAtERMARK, false);
    }

    public void setShowGuideWatermark(boolean value) {
        setValue(KEY_SHOW_GUIDE_WAtERMARK, value);
    }

    private static final String KEY_SHOW_SEGMENT_PROMPT = "showSegmentPrompt";

    /**
     * 是否显示：开始路段赛操作引导
     * @return
     */
    public boolean isShowSegmentPrompt() {
        // Returns false until setShowSegmentPrompt stores true.
        return getBoolean(KEY_SHOW_SEGMENT_PROMPT, false);
    }

    public void setShowSegmentPrompt(boolean value) {
        setValue(KEY_SHOW_SEGMENT_PROMPT, value);
    }

    private static final String KEY_POWER_SAVING_MODE_TOAST = "powerSavingModeToast";
    /**
     * 是否显示：开启省电模式提示
     * @return
     */
    public boolean isPowerSavingModeToast() {
        // Returns false until setPowerSavingModeToast stores true.
        return getBoolean(KEY_POWER_SAVING_MODE_TOAST, false);
    }

    public void setPowerSavingModeToast(boolean value) {
        setValue(KEY_POWER_SAVING_MODE_TOAST, value);
    }

    public static final String KEY_USER_SETTING_SYNC_QQ_HEALTH = "sync_qq_health";

    public boolean isSyncQQHealth() {
        // Reads the public sync key with default false.
        return getBoolean(KEY_USER_SETTING_SYNC_QQ_HEALTH, false);
    }

    public void setSyncQQHealth(boolean value) {
        setValue(KEY_USER_SETTING_SYNC_QQ_HEALTH, value);
    }

    public static final String KEY_USER_SETTING_AUTO_UPLOAD_MODE = "auto_upload_mode";

    /**
     * Mode values stored under KEY_USER_SETTING_AUTO_UPLOAD_MODE. 0 also serves as the default
     * when no mode was ever chosen.
     */
    public static final int AUTO_UPLOAD_MODE_NOT_SETTING = 0;
    public static final int AUTO_UPLOAD_MODE_ALL = 1;
    public static final int AUTO_UPLOAD_MODE_WIFI_ONLY = 2;

    public int getAutoUploadMode() {
        // Returns AUTO_UPLOAD_MODE_NOT_SETTING (0) until setAutoUploadMode runs. The setter does
        // not check that the int is 0, 1 or 2.
        return getInt(KEY_USER_SETTING_AUTO_UPLOAD_MODE, AUTO_UPLOAD_MODE_NOT_SETTING);
    }

    public void setAutoUploadMode(int mode) {
        setValue(KEY_USER_SETTING_AUTO_UPLOAD_MODE, mode);
    }

    private static final String KEY_GOOGLE_HOST = "googleHost";

    public String getGoogleHost(){
        // Falls back to a fixed address literal when no host was stored. setGoogleHost replaces it
        // for all later reads.
        return getString(KEY_GOOGLE_HOST, "173.194.79.85");
    }

    public void setGoogleHost(String host) {
        setValue(KEY_GOOGLE_HOST, host);
    }

    public static final String KEY_SHOW_OTHER_SLOPE = "key_show_other_slope";

    /**
     * 夜间模式
     * @return
     */
    public boolean isNightMode() {
        // Reads the public night-mode key with default false.
        return getBoolean(KEY_SPORT_SETTING_NIGHT_MODE, false);
    }

    public void setNightMode(boolean value) {
        setValue(KEY_SPORT_SETTING_NIGHT_MODE, value);
    }

    /**
     * 大字体
     * @return
     */
    public boolean isBigFontMode() {
        // Reads the public big-font key with default false.
        return getBoolean(KEY_SPORT_SETTING_BIG_FONT_MODE, false);
    }

    public void setBigFontMode(boolean value) {
        setValue(KEY_SPORT_SETTING_BIG_FONT_MODE, value);
    }

    /**
     * Returns 3 when nothing has been stored, which is also one of the three values
     * setDashboardState accepts.
     */
    public int getDashboardState() {
        return getInt(KEY_SPORT_DASHBOARD_STATE, 3);
    }

    /**
     * Writes only 3, 4 or 5. Any other state, for example 0, is dropped silently, and the
     * previously stored state (or the default 3) stays in effect.
     */
    public void setDashboardState(int state) {
        // 只保存有效的仪表盘状态
        if(state == 5 || state == 4 || state == 3) {
            setValue(KEY_SPORT_DASHBOARD_STATE, state);
        }
    }

    /**
     * A plain long write with no check. getDashboardUpdateTime returns 0 when it is unset.
     */
    public void setDashboardUpdateTime(long time) {
        setValue(KEY_DASHBOARD_UPDATE_TIME, time);
    }

    public long getDashboardUpdateTime() {
        return getLong(KEY_DASHBOARD_UPDATE_TIME, 0);
    }

    /**
     * KEY_USER_NAME is declared further down. This returns null when no name was stored.
     */
    public String getUsername() {
        return getString(KEY_USER_NAME, null);
    }

    public void setUsername(String username) {
        setValue(KEY_USER_NAME, username);
    }

    public boolean isSignoutFlag() {
        // Kept in RemoteSharedPreference rather than this object's own store. It defaults to true,
        // so before any write the user counts as signed out.
        return RemoteSharedPreference.getInstance().getBoolean("key_is_sign_out", true);
    }

    public void setSignoutFlag(boolean signoutFlag) {
        RemoteSharedPreference.getInstance().setValue("key_is_sign_out", signoutFlag);
    }

    /**
     * Returns 80 when no personal cadence has been stored.
     */
    public int getPersonalCadence() {
        return getInt(KEY_PERSONAL_CADENCE, 80);
    }

    public void setPersonalCadence(int personalCadence) {
        setValue(KEY_PERSONAL_CADENCE, personalCadence);
    }

    /**init*/
    private boolean isUseHttps = true;
    /**
     * Key whose value is mirrored in the isUseHttps field, which is filled from it in
     * getSettingsFromPreferences.
     */
    public static final String KEY_USE_HTTPS = "KEY_USE_HTTPS";
    /**
     * Cached copy of KEY_PERSONALIZED_PUSH. The constructor overwrites it from storage, and after
     * that only setPersonalizedPush changes it.
     */
    private boolean isEnablePersonalizedPush = true;
    public static final String KEY_PERSONALIZED_PUSH = "KEY_personalized_push";
    public static final String KEY_UMENG_PUSH_ENABLE = "umeng_push_enable";
    /**
     * Key whose value is mirrored in the isTransLog field.
     */
    private static final String KEY_TRANS_LOG = "trans_log";
    public static final String KEY_DUMP_LOG_AFTER_STOP_SPORT = "key_dump_log_after_stop_sport";
    /**
     * Cached copy of KEY_TRANS_LOG. The constructor replaces this false initializer with the
     * stored value.
     */
    private boolean isTransLog = false;

    // 用来程序内部之间的标识数据
    public static final String KEY_RADAR_ALARM_DISTANCE = "key_radar_warning_early_distance";// 提前报警距离
    /**
     * These radar keys, and KEY_RADAR_ALARM_DISTANCE above, serve only as prefixes: the radar
     * getters and setters append a device key, so each device has its own settings.
     */
    public static final String KEY_RADAR_WARNING_VIBRATOR = "key_radar_warning_vibrator";
    public static final String KEY_RADAR_WARNING_SOUND = "key_radar_warning_sound";
    public static final String KEY_RADAR_WARNING_DISTANCE = "key_radar_warning_distance";// 雷达报警距离
    public static final String KEY_RADAR_WARNING_SPEED = "key_radar_warning_speed";// 雷达报警速度设置

    public static final String KEY_IS_FW_TEST_MODE = "key_fw_test_mode";
    public static final String KEY_SHOW_MOBILE_BIND = "showMobileBindTips";
    public static final String KEY_MAIN_CLUB_AUTH = "key_main_club_auth";

    public static final String KEY_ANT_PLUS_IS_ENABLED = "key_ant_plus_is_enabled"; // 本地存储 用户连接ANT+权限

    public static final String KEY_LASTET_PROVINCE_ID = "last_province_id";

    public static final String KEY_TEAM_LOCATION_GET_INTERVAL = "team_location_get_interval"; // 团队上传位置信息间隔

    public static final String KEY_SHOW_SPRINT_PROMPT_FIRST = "key_show_sprint_prompt";

    // 冲刺赛首页关于赛制对话框显示过
    public static final String KEY_SHOW_SPRINT_ABOUT_SPRINT_FLAG = "key_show_sprint_about_sprint_flag";

    /**
     * Keys for the event id and event type ints, both read with default 0.
     */
    private static final String KEY_EVENT_ID = "eventId";
    private static final String KEY_EVENT_TYPE = "eventType";

    /**
     * The single shared instance. It is null until getInstance first runs and is replaced
     * wholesale by refresh.
     */
    private static SharedManager instance;
    //蓝牙手环相关
    private long mLastBiciLocationUpdateTime;

    /**
     * Builds a new instance, so the three cached flags are read from storage again. Code that kept
     * a reference to the old instance still sees that instance's old cached values.
     */
    public static void refresh(){
        instance = new SharedManager();
    }

    /**
     * Creates the instance on first use. Later calls return the same object until refresh replaces
     * it.
     */
    public static SharedManager getInstance(){
        if (instance == null){
            instance = new SharedManager();
        }
        return instance;
    }

    /**
     * Binds the inherited helpers to the default preferences before getSettingsFromPreferences
     * runs, since that method reads through them. App.getContext must already return a context
     * when the first instance is built.
     */
    private SharedManager() {
        super(PreferenceManager.getDefaultSharedPreferences(App.getContext()));
        getSettingsFromPreferences();
    }

    /**
     * Copies the stored HTTPS, transfer-log and personalized-push flags into fields, so their
     * getters answer from memory without a preference read.
     */
    private void getSettingsFromPreferences(){
        isUseHttps = getUseHttpsFromPreference();
        isTransLog = getTransLogFromPreference();
        isEnablePersonalizedPush = isEnablePersonalizedPushFromPF();
    }

    //--------------
    public Long getLogoutTime(String phoneNum) {
        // The key is the prefix plus the phone number; for example, phone 123 uses
        // LOGOUT_SEND_MSG_TIMESTAMP123. A null number is concatenated as the text null, and an
        // absent entry returns a boxed 0.
        return getLong(LOGOUT_SEND_MSG_TIMESTAMP + phoneNum
                , 0L);
    }

    public void setLogoutTime(String phoneNum, long verificationCodeBeginTime) {
        setValue(LOGOUT_SEND_MSG_TIMESTAMP + phoneNum, verificationCodeBeginTime);
    }

    private static final String KEY_DISPLAY_WIDTH = "display_width";
    private static final String KEY_MINE_SPORT_TYPE = "mine_sport_type";
    private static final String KEY_RANK_SPORT_TYPE = "rank_sport_type";
    private static final String KEY_RANK_PEOPLE_TYPE = "rank_time_type";
    private static final String KEY_RANK_TEAM_TYPE_INDEX = "rank_team_type_index";
    private static final String KEY_RANK_CITY_ID = "rank_city_id";
    private static final String KEY_RANK_LOCAL_MONTH_ID = "rank_local_month_id";
    private static final String KEY_RANK_LOCAL_YEAR_ID = "rank_local_year_id";
    private static final String KEY_RANK_ADDRESS_TYPE = "rank_address_type";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_USER_PASSWORD = "password";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_LAST_LATITUDE = "lastLatitude";

    private static final String KEY_LAST_LONGITUDE = "lastLongitude";
    private static final String KEY_USER_PHONE = "userPhone";

    private static final String KEY_USER_STATUS = "userStatus";

    private static final String KEY_PROFILE_BG_INDEX = "profileBgIndex";

    private static final String KEY_IS_ZTE_DEVICE = "is_zte_device";

    private static final String KEY_HAS_NEW_SEGMENT = "has_new_segment";

    private static final String KEY_BICI_AUTO_NOTIFY = "bici_auto_notify";

    private static final String KEY_NEED_SHOW_OTHER_SPORT_TIPS = "need_show_other_sport_tips";
    private static final String KEY_NEED_SHOW_TRAINING_TIPS = "need_show_training_tips";

    public static final String KEY_WORKOUT_FIRST_TIME = "first_time_workout";

    public static final String KEY_SHOW_LINE_TYPE_WARN_FIRST_TIME = "first_time_show_line_warning";

    //用户保险
    public static final String KEY_SHOW_User_INSURANCE_BADGE = "key_show_user_insurance_badge";

    private static final String KEY_NEED_SHOW_SETUP_CLUB_DIALOG = "key_need_setup_club";

    // 用户设置的个性化踏频
    private static final String KEY_PERSONAL_CADENCE = "personal_cadence";

    /**
     * Returns the cached field, not a fresh read. It reflects the store as of construction plus
     * any setUseHttps calls on this instance.
     */
    public boolean isUseHttps() {
        return isUseHttps;
    }

    /**
     * Reads storage directly with default true. getSettingsFromPreferences uses it to seed the
     * cached field.
     */
    public boolean getUseHttpsFromPreference(){
        return getBoolean(KEY_USE_HTTPS, true);
    }

    /**
     * Updates the cache and the store together, so isUseHttps and getUseHttpsFromPreference agree
     * afterwards. The Boolean is unboxed when assigned to the field, so passing null throws a
     * NullPointerException before anything is stored.
     */
    public void setUseHttps(Boolean isUseHttps) {
        this.isUseHttps = isUseHttps;
        setValue(KEY_USE_HTTPS, isUseHttps);
    }

    /**
     * Served from the cached field, like isUseHttps.
     */
    public boolean isEnablePersonalizedPush() {
        return isEnablePersonalizedPush;
    }

    /**
     * Reads storage directly with default true, for seeding the cached field.
     */
    public boolean isEnablePersonalizedPushFromPF() {
        return getBoolean(KEY_PERSONALIZED_PUSH, true);
    }

    /**
     * Updates the cached field first, then the store. As with setUseHttps, a null argument fails
     * at unboxing and nothing is written.
     */
    public void setPersonalizedPush(Boolean isEnablePersonalizedPush) {
        this.isEnablePersonalizedPush = isEnablePersonalizedPush;
        setValue(KEY_PERSONALIZED_PUSH, isEnablePersonalizedPush);
    }

    /**
     * Returns the cached flag, which is false unless storage or setTransLog set it.
     */
    public boolean getIsTransLog() {
        return isTransLog;
    }

    private static final String KEY_VERSION_CLICK = "version_click";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_VERSION_NAME = "version_name";

    /**
     * Updates the cached flag before writing, so getIsTransLog reflects the change at once.
     */
    public void setTransLog(boolean transLog) {
        this.isTransLog = transLog;
        setValue(KEY_TRANS_LOG,transLog);
    }

    /**
     * Direct storage read with default false, used to seed the cached flag.
     */
    public boolean getTransLogFromPreference(){
        return getBoolean(KEY_TRANS_LOG,false);
    }

    /**
     * Returns 0 when no click count has been stored.
     */
    public int getVersionClick() {
        return getInt(KEY_VERSION_CLICK,0);
    }

    public void setVersionClick(int versionClick) {
        setValue(KEY_VERSION_CLICK,versionClick);
    }

    public int getVersionCode() {
        return getInt(KEY_VERSION_CODE,0);
    }

    public void setVersionCode(int versionCode) {
        setValue(KEY_VERSION_CODE,versionCode);
    }

    /**
     * Returns an empty string, not null, when no version name is stored; the version code getter
     * above returns 0.
     */
    public String getVersionName() {
        return getString(KEY_VERSION_NAME,"");
    }

    public void setVersionName(String versionName) {
        setValue(KEY_VERSION_NAME,versionName);
    }

    /**
     * Returns 0 when no width has been stored.
     */
    public int getDisplayWidth() {
        return getInt(KEY_DISPLAY_WIDTH,0);
    }

    public void setDisplayWidth(int width) {
        setValue(KEY_DISPLAY_WIDTH,width);
    }

    /**
     * Defaults to 3, the same default as getRankSportType, but under a separate key.
     */
    public int getMineSportType() {
        return getInt(KEY_MINE_SPORT_TYPE,3);
    }

    public void setMineSportType(int type) {
        setValue(KEY_MINE_SPORT_TYPE, type);
    }

    public int getRankSportType() {
        return getInt(KEY_RANK_SPORT_TYPE,3);
    }

    public void setRankSportType(int type) {
        setValue(KEY_RANK_SPORT_TYPE, type);
    }

    /**
     * Stored under the text held by KEY_RANK_PEOPLE_TYPE, with default 0.
     */
    public int getRankPeopleType() {
        return getInt(KEY_RANK_PEOPLE_TYPE, 0);
    }

    public void setRankPeopleType(int type) {
        setValue(KEY_RANK_PEOPLE_TYPE, type);
    }

    public int getRankTeamTypeIndex() {
        return getInt(KEY_RANK_TEAM_TYPE_INDEX, 0);
    }

    public void setRankTeamTypeIndex(int index) {
        setValue(KEY_RANK_TEAM_TYPE_INDEX, index);
    }

    public int getRankCityId() {
        return getInt(KEY_RANK_CITY_ID, 0);
    }

    public void setRankCityId(int cityId) {
        setValue(KEY_RANK_CITY_ID, cityId);
    }

    public int getRankLocalMonthId() {
        return getInt(KEY_RANK_LOCAL_MONTH_ID, 0);
    }

    public void setRankLocalMonthId(int id) {
        setValue(KEY_RANK_LOCAL_MONTH_ID, id);
    }

    public int getRankLocalYearId() {
        return getInt(KEY_RANK_LOCAL_YEAR_ID, 0);
    }

    public void setRankLocalYearId(int id) {
        setValue(KEY_RANK_LOCAL_YEAR_ID, id);
    }

    /** The ranking screen's last page: local, nation or club (activity/more/NewRankingActivity). */
    public int getRankAddressType() {
        return getInt(KEY_RANK_ADDRESS_TYPE, 0);
    }

    public void setRankAddressType(int type) {
        setValue(KEY_RANK_ADDRESS_TYPE, type);
    }

    /**
     * Event id and event type below both return 0 when unset.
     */
    public int getEventId() {
        return getInt(KEY_EVENT_ID, 0);
    }

    public void setEventId(int id) {
        setValue(KEY_EVENT_ID, id);
    }

    public int getEventType() {
        return getInt(KEY_EVENT_TYPE, 0);
    }

    public void setEventType(int type) {
        setValue(KEY_EVENT_TYPE, type);
    }

    /**
     * Default false. This class reads the key but has no method that writes it.
     */
    public boolean isFwTestMode(){
        return getBoolean(KEY_IS_FW_TEST_MODE, false);
    }

    //**for mp**
    public LatLng getCurLatLngWithMP() {
        // Coordinates live in RemoteSharedPreference as floats and are widened back to double.
        // With nothing stored, the result is the point 0,0.
        final double lat = RemoteSharedPreference.getInstance().getFloat("key_cur_latitude", 0.0f);
        final double lng = RemoteSharedPreference.getInstance().getFloat("key_cur_longitude", 0.0f);

        return new LatLng(lat, lng);
    }

    /**
     * Same two float reads as getCurLatLngWithMP, wrapped in a GeoPoint instead of a LatLng.
     */
    public IGeoPoint getCurIGeoPointWithMP() {
        final double lat = RemoteSharedPreference.getInstance().getFloat("key_cur_latitude", 0.0f);
        final double lng = RemoteSharedPreference.getInstance().getFloat("key_cur_longitude", 0.0f);

        return new GeoPoint(0, lat, lng);
    }

    /**
     * Returns null when no city was stored; the province getter below behaves the same way.
     */
    public String getCurCityWithMP() {
        return RemoteSharedPreference.getInstance().getString("key_cur_city", null);
    }

    public String getCurProvinceWithMP() {
        return RemoteSharedPreference.getInstance().getString("key_cur_province", null);
    }

    /**
     * Narrows both coordinates to float before storing. For a latitude between 32 and 64 degrees,
     * one float step is about 4e-6 degree, so finer differences are lost. Each of the four values
     * is written by a separate setValue call.
     */
    public void setCurLocationInfoWithMP(double lat, double lng, String city, String province) {
        Log.d("SharedManager", "setCurLocationInfoWithMP: " + lat + ", " + lng + ", " + city + ", " + province);
        RemoteSharedPreference.getInstance().setValue("key_cur_latitude", (float) lat);
        RemoteSharedPreference.getInstance().setValue("key_cur_longitude", (float) lng);
        RemoteSharedPreference.getInstance().setValue("key_cur_city", city);
        RemoteSharedPreference.getInstance().setValue("key_cur_province", province);
    }

    /**
     * Passes null as the province to the four-argument overload.
     */
    public void setCurLocationInfoWithMP(double lat, double lng, String city) {
        setCurLocationInfoWithMP(lat, lng, city, null);
    }

    public void setX1PerimetersWithMP(float perimeters) {
        RemoteSharedPreference.getInstance().setValue("key_x1_perimeters", perimeters);
    }

    /**
     * Returns 2.171 when no value was stored. The unit and weight getters below default to 1 and
     * 120.
     */
    public float getX1PerimetersWithMP() {
        return RemoteSharedPreference.getInstance().getFloat("key_x1_perimeters", 2.171f);
    }

    public void setX1UnitWithMP(int unit) {
        RemoteSharedPreference.getInstance().setValue("key_x1_unit", unit);
    }

    public int getX1UnitWithMP() {
        return RemoteSharedPreference.getInstance().getInt("key_x1_unit", 1);
    }

    public void setX1WeightWithMP(int weight) {
        RemoteSharedPreference.getInstance().setValue("key_x1_weight", weight);
    }

    public int getX1WeightWithMP() {
        return RemoteSharedPreference.getInstance().getInt("key_x1_weight", 120);
    }

    public void setSelfLocationUploadIntervalWithMP(int interval) {
        RemoteSharedPreference.getInstance().setValue("key_self_location_upload_interval", interval);
    }

    public int getSelfLocationUploadIntervalWithMP() {
        // Returns -1 when unset, as getBaiduLocationIntervalWithMP does.
        // getGpsLocationIntervalWithMP instead defaults to 1000.
        return RemoteSharedPreference.getInstance().getInt("key_self_location_upload_interval", -1);
    }

    public void setBaiduLocationIntervalWithMP(int interval) {
        RemoteSharedPreference.getInstance().setValue("key_baidu_location_interval", interval);
    }

    public int getBaiduLocationIntervalWithMP() {
        return RemoteSharedPreference.getInstance().getInt("key_baidu_location_interval", -1);
    }

    public void setGpsLocationIntervalWithMP(int interval) {
        RemoteSharedPreference.getInstance().setValue("key_gps_location_interval", interval);
    }

    public int getGpsLocationIntervalWithMP() {
        return RemoteSharedPreference.getInstance().getInt("key_gps_location_interval", 1000);
    }

    public void setBleAutoConnectWithMP(boolean enable) {
        RemoteSharedPreference.getInstance().setValue("key_ble_auto_connect_enable", enable);
    }

    public boolean isBleAutoConnectWithMP() {
        // Defaults to false, while isBiCiAutoConnectWithMP defaults to true.
        return RemoteSharedPreference.getInstance().getBoolean("key_ble_auto_connect_enable", false);
    }

    public void setBiCiAutoConnectWithMP(boolean enable) {
        RemoteSharedPreference.getInstance().setValue("key_bici_auto_connect", enable);
    }

    public void setBiCiAutoNotify(boolean enable){
        // Opens the file named by the package name plus _preferences, the file the platform's
        // default preferences use. MODE_MULTI_PROCESS asks the platform to reread the file if
        // another process changed it, and apply writes asynchronously.
        SharedPreferences mPreferences = App.getContext().getSharedPreferences(App.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        mPreferences.edit().putBoolean(KEY_BICI_AUTO_NOTIFY,enable).apply();
    }

    public boolean isBiCiAutoNotify(){
        SharedPreferences mPreferences = App.getContext().getSharedPreferences(App.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        // Defaults to true, unlike most flags in this class.
        return mPreferences.getBoolean(KEY_BICI_AUTO_NOTIFY,true);
    }

    public boolean isFirstClickLineType() {
        SharedPreferences mPreferences = App.getContext().getSharedPreferences(App.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        // Defaults to true. Reads go through the same multi-process file opening as the BiCi
        // notify flag.
        return mPreferences.getBoolean(KEY_SHOW_LINE_TYPE_WARN_FIRST_TIME,true);
    }

    public void setFirstClickLineType(boolean enable) {
        SharedPreferences mPreferences = App.getContext().getSharedPreferences(App.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        mPreferences.edit().putBoolean(KEY_SHOW_LINE_TYPE_WARN_FIRST_TIME,enable).apply();
    }

    /**
     * Defaults to true, while isBleAutoConnectWithMP defaults to false.
     */
    public boolean isBiCiAutoConnectWithMP() {
        return RemoteSharedPreference.getInstance().getBoolean("key_bici_auto_connect", true);
    }

    /**
     * The section text is stored as given. getHeartrateSectionWithMP returns null when nothing is
     * stored.
     */
    public void setHeartrateSectionWithMP(String strSection) {
        RemoteSharedPreference.getInstance().setValue("heartrate_section", strSection);
    }

    /**
     * Shares the key speed_alert_for_device with setDeviceSpeedAlert and returns 0 when it is
     * unset.
     */
    public int getSpeedAlert() {
        return RemoteSharedPreference.getInstance().getInt("speed_alert_for_device", 0);
    }

    public void setDeviceSpeedAlert(int spd) {
        RemoteSharedPreference.getInstance().setValue("speed_alert_for_device", spd);
    }

    public String getHeartrateSectionWithMP() {
        return RemoteSharedPreference.getInstance().getString("heartrate_section", null);
    }

    public void setPowerSectionWithMP(String strSection) {
        RemoteSharedPreference.getInstance().setValue("power_section", strSection);
    }

    /**
     * Returns null when unset; the cadence section getter below does the same.
     */
    public String getPowerSectionWithMP() {
        return RemoteSharedPreference.getInstance().getString("power_section", null);
    }

    public void setCadenceSectionWithMP(String strSection) {
        RemoteSharedPreference.getInstance().setValue("cadence_section", strSection);
    }

    public String getCadenceSectionWithMP() {
        return RemoteSharedPreference.getInstance().getString("cadence_section", null);
    }


    //-**for mp**-

    public int getLastLoginStyle() {
        // Returns LOGIN_STYLE_OTHER (-1) until setLoginStyle stores a value.
        return getInt(KEY_LOGIN_STYLE, LOGIN_STYLE_OTHER);
    }

    public void setLoginStyle(int loginStyle) {
        setValue(KEY_LOGIN_STYLE, loginStyle);
    }

    public String getEmail() {
        // Returns null when no email has been stored.
        return getString(KEY_USER_EMAIL, null);
    }

    public void setEmail(String email) {
        setValue(KEY_USER_EMAIL, email);
    }

    /**
     * Returns null when nothing is stored under KEY_USER_PASSWORD.
     */
    public String getPassword() {
        return getString(KEY_USER_PASSWORD, null);
    }

    /**
     * The password is not kept on the device: any stored one is removed, so getPassword gives null.
     */
    public void setPassword(String password) {
        remove(KEY_USER_PASSWORD);
    }

    /**
     * 多进程取用户ID
     * @return
     */
    public int getUserId() {
        // The user id lives in RemoteSharedPreference and reads 0 when no id was stored.
        return RemoteSharedPreference.getInstance().getInt("key_user_id", 0);
    }

    public void setUserId(int userId){
        RemoteSharedPreference.getInstance().setValue("key_user_id", userId);
    }

    public long getLastBiciLocationUpdateTime(){
        // The field doubles as a cache. While it is 0 or less, the stored value is read. When
        // nothing is stored, the current time becomes the result and is cached in memory but not
        // written back. For example, with nothing stored, the first call returns the clock value
        // at that moment, and every later call returns that same value.
        if (mLastBiciLocationUpdateTime <= 0)
            mLastBiciLocationUpdateTime = getLong("lastBiciTime", System.currentTimeMillis());
        return mLastBiciLocationUpdateTime;
    }

    public void setLastBiciLocationUpdateTime(long time){
        // Updates the cache and the store. Storing 0 or a negative time makes the next getter call
        // read the store again.
        mLastBiciLocationUpdateTime = time;
        setValue("lastBiciTime",time);
    }

    public LatLng getLastBiciLocation(){
        // Read from this object's store as floats. If both are exactly 0, this counts as no stored
        // location, and the multi-process current location is returned instead, which is itself
        // 0,0 when empty.
        float lat = getFloat(KEY_LAST_LATITUDE, 0F);
        float lng = getFloat(KEY_LAST_LONGITUDE, 0F);
        if(lat == 0 && lng == 0){
            return getCurLatLngWithMP();
        }
        return new LatLng(lat, lng);
    }

    /**
     * Narrows both coordinates to float. last must not be null, since its fields are read
     * directly.
     */
    public void setLastBiciLocation(LatLng last){
        setValue(KEY_LAST_LATITUDE, (float)last.latitude);
        setValue(KEY_LAST_LONGITUDE, (float)last.longitude);
    }

    public String getUserPhone() {
        // Returns an empty string rather than null when no phone has been stored.
        return getString(KEY_USER_PHONE, "");
    }

    public void setUserPhone(String phone) {
        setValue(KEY_USER_PHONE, phone);
    }

    public int getUserStatus() {
        // KEY_USER_STATUS is used as a key in RemoteSharedPreference, not in this object's own
        // store. It reads 0 when unset.
        return RemoteSharedPreference.getInstance().getInt(KEY_USER_STATUS, 0);
    }

    public void setUserStatus(int status) {
        RemoteSharedPreference.getInstance().setValue(KEY_USER_STATUS, status);
    }

    public int getProfileBgIndex() {
        // Returns -1 when no background index has been stored.
        return getInt(KEY_PROFILE_BG_INDEX, -1);
    }

    public void setProfileBgIndex(int index) {
        setValue(KEY_PROFILE_BG_INDEX, index);
    }

    public boolean isZTEDevice() {
        return getBoolean(KEY_IS_ZTE_DEVICE, false);
    }

    public void setIsZteDevice(boolean isZteDevice){
        setValue(KEY_IS_ZTE_DEVICE, isZteDevice);
    }

    public boolean hasNewSegment() {
        return getBoolean(KEY_HAS_NEW_SEGMENT, false);
    }

    public void setHasNewSegment(boolean hasNewSegment) {
        setValue(KEY_HAS_NEW_SEGMENT, hasNewSegment);
    }

    public boolean isNeedShowTrainingTips() {
        // Both tip flags here default to true until their setters store false.
        return getBoolean(KEY_NEED_SHOW_TRAINING_TIPS, true);
    }

    public void setNeedShowTrainingTips(boolean need) {
        setValue(KEY_NEED_SHOW_TRAINING_TIPS, need);
    }

    public boolean isNeedShowOtherSportTips() {
        return getBoolean(KEY_NEED_SHOW_OTHER_SPORT_TIPS, true);
    }

    public void setNeedShowOtherSportTips(boolean need) {
        setValue(KEY_NEED_SHOW_OTHER_SPORT_TIPS, need);
    }

    private static final String KEY_BIKE_PLACE_NEED_REFRESH_VIEW = "bike_place_refresh";
    private static final String KEY_BIKE_PLACE_COLLECTION_NEED_REFRESH_VIEW = "bike_place_collection_refresh";

    public boolean isBikePlaceListNeedRefreshView() {
        // The two refresh flags use separate keys and both default to false.
        return getBoolean(KEY_BIKE_PLACE_NEED_REFRESH_VIEW, false);
    }

    public void setBikePlaceListNeedRefreshView(boolean need) {
        setValue(KEY_BIKE_PLACE_NEED_REFRESH_VIEW, need);
    }

    public boolean isBikePlaceCollectionListNeedRefreshView() {
        return getBoolean(KEY_BIKE_PLACE_COLLECTION_NEED_REFRESH_VIEW, false);
    }

    public void setBikePlaceCollectionListNeedRefreshView(boolean need) {
        setValue(KEY_BIKE_PLACE_COLLECTION_NEED_REFRESH_VIEW, need);
    }

    private static final String KEY_MINE_SHOW_NEW_MEDAL_DOT = "show_new_medal";

    public void setShowNewMedalIcon(boolean show){
        setValue(KEY_MINE_SHOW_NEW_MEDAL_DOT,show);
    }

    public boolean isShowNewMedalIcon(){
        // Returns false until setShowNewMedalIcon stores true.
        return getBoolean(KEY_MINE_SHOW_NEW_MEDAL_DOT,false);
    }

    private static final String KEY_CAMERA_FLASH_STATUE = "camera_flash_status";
    private static final String KEY_CAMERA_FULL_SCREEN = "camera_full_screen";

    /**
     * Returns 0 when no flash status has been stored. The full-screen flag below defaults to
     * false.
     */
    public int getCameraFlashStatues() {
        return getInt(KEY_CAMERA_FLASH_STATUE,0);
    }

    public void setCameraFlashStatues(int statue) {
        setValue(KEY_CAMERA_FLASH_STATUE,statue);
    }

    public boolean isCameraFullScreen() {
        return getBoolean(KEY_CAMERA_FULL_SCREEN,false);
    }

    public void setCameraFullScreen(boolean show) {
        setValue(KEY_CAMERA_FULL_SCREEN,show);
    }

    public boolean isNeedShowMainClubTips() {
        // Defaults to true until setNeedShowMainClubTips stores false.
        return getBoolean(KEY_NEED_SHOW_SETUP_CLUB_DIALOG, true);
    }

    public void setNeedShowMainClubTips(boolean show){
        setValue(KEY_NEED_SHOW_SETUP_CLUB_DIALOG, show);
    }

    /**
     * Stores the offset that getCorrectedCurrentTime adds. The value is not checked, so a negative
     * offset moves the corrected time back.
     */
    public void setServersAndSysTimeSub(long time) {
        setValue(KEY_SERVERS_SUB_SYS_TIME, time);
    }

    public long getServersAndSysTimeSub() {
        return getLong(KEY_SERVERS_SUB_SYS_TIME, 0);
    }

    /**
     * Adds the stored offset to the device clock; for example, local 1,000,000 ms with an offset
     * of -2,500 gives 997,500. With nothing stored, the offset is 0 and the local time comes back
     * unchanged.
     */
    public long getCorrectedCurrentTime() {
        return System.currentTimeMillis() + getLong(KEY_SERVERS_SUB_SYS_TIME, 0);
    }

    public boolean isShowUserInsuranceBadge() {
        // Defaults to true. The setter passes its Boolean argument straight to setValue.
        return getBoolean(KEY_SHOW_User_INSURANCE_BADGE, true);
    }

    public void setShowUserInsuranceBadge(Boolean showUserInsuranceBadge) {
        setValue(KEY_SHOW_User_INSURANCE_BADGE, showUserInsuranceBadge);
    }


    //雷达相关
    public int getRadarWarningSpeed(String deviceKey){
        // The key is the prefix plus the device key; for example, device AB reads
        // key_radar_warning_speedAB. Defaults are 30 here, 60 for warning distance, 30 for alarm
        // distance, true for sound and false for vibrator.
        return getInt(SharedManager.KEY_RADAR_WARNING_SPEED + deviceKey,30);
    }

    public int getRadarWarningDistance(String deviceKey){
        return getInt(SharedManager.KEY_RADAR_WARNING_DISTANCE + deviceKey,60);
    }

    public int getRadarAlarmDistance(String deviceKey){
        return getInt(SharedManager.KEY_RADAR_ALARM_DISTANCE + deviceKey,30);
    }

    public boolean getRadarWarningSound(String deviceKey){
        return getBoolean(SharedManager.KEY_RADAR_WARNING_SOUND + deviceKey,true);
    }

    public boolean getRadarWarningVibrator(String deviceKey){
        return getBoolean(SharedManager.KEY_RADAR_WARNING_VIBRATOR + deviceKey,false);
    }


    /**
     * Writes under the same prefix-plus-device key that the matching getter reads, so a prefix
     * change affects both.
     */
    public void setRadarWarningSpeed(String deviceKey , int speed){
        setValue(SharedManager.KEY_RADAR_WARNING_SPEED + deviceKey, speed );
    }

    public void setRadarWarningDistance(String deviceKey , int dis){
        setValue(SharedManager.KEY_RADAR_WARNING_DISTANCE + deviceKey, dis );
    }

    public void setRadarAlarmDistance(String deviceKey , int early){
        setValue(SharedManager.KEY_RADAR_ALARM_DISTANCE + deviceKey, early );
    }

    public void setRadarWarningSound(String deviceKey , boolean isOpened){
        setValue(SharedManager.KEY_RADAR_WARNING_SOUND + deviceKey, isOpened );
    }

    public void setRadarWarningVibrator(String deviceKey , boolean isOpened){
        setValue(SharedManager.KEY_RADAR_WARNING_VIBRATOR + deviceKey, isOpened );
    }


    //region 隐私协议
    public boolean isUseAgreementAgree(int userId) {
        // One flag per user id; for example, user 42 uses KEY_USER_AGREEMENT_42. It stays false
        // until setUserAgreement stores true for that id.
        String key = KEY_USER_AGREEMENT + userId;
        return getBoolean(key, false);
    }

    /**
     * The boolean argument is stored as the flag that isUseAgreementAgree reads for the same user
     * id.
     */
    public void setUserAgreement(int userId, boolean isFirstShown) {
        String key = KEY_USER_AGREEMENT + userId;
        setValue(key, isFirstShown);
    }
    //endregion

    public void setFromAbnormalStopWorkout(boolean isFromAbnormalStopWorkout) {
        setValue(IS_FROM_ABNORMAL_STOP_WORKOUT , isFromAbnormalStopWorkout);
    }


    public boolean isFromAbnormalStopWorkout() {
        return getBoolean(IS_FROM_ABNORMAL_STOP_WORKOUT , false);
    }

    /**
     * 存储 APP被kill之前是否开启过广告的开关
     */
    public void setUserNeedShowGADByAppDied(long uid, boolean isAllowed){
        // One entry per uid, built by appending the uid to KEY_USER_G_APP_KILL_AD. The getter
        // below defaults to false.
        String key = KEY_USER_G_APP_KILL_AD + uid;
        setValue(key, isAllowed);
    }

    public boolean isUserNeedShowGADByAppDied(long uid) {
        String key = KEY_USER_G_APP_KILL_AD + uid;
        return getBoolean(key , false);
    }

    //--region 记录连接失败的设备以便于下次连接时解绑--
    public void removeRemoveFailedDevice(String deviceAddress){
        // Loads the list from the remote store, drops the address via removeOne, then saves the
        // whole list back.
        FailedRemoveBondDevices failedDevices = getRemoveFailedDevices();
        failedDevices.removeOne(deviceAddress);
        saveRemoveFailedDevices(failedDevices);
    }

    /**
     * Same load, change and save sequence as removeRemoveFailedDevice, using addOne.
     */
    public void addRemoveFailedDevice(String deviceAddress){
        FailedRemoveBondDevices failedDevices = getRemoveFailedDevices();
        failedDevices.addOne(deviceAddress);
        saveRemoveFailedDevices(failedDevices);
    }


    /**
     * Never returns null. A null parse result, or any exception while reading or parsing, yields a
     * new empty FailedRemoveBondDevices, and the exception is only printed.
     */
    public FailedRemoveBondDevices getRemoveFailedDevices(){
        try {
            FailedRemoveBondDevices failedDevices = GsonUtils.Companion.getInstance().fromJson(
                    RemoteSharedPreference.getInstance().getString("key_failed_remove_devices",""),
                    FailedRemoveBondDevices.class);
            if(failedDevices == null){
                failedDevices = new FailedRemoveBondDevices();
            }
            return failedDevices;
        }catch (Exception e){
            e.printStackTrace();
            return new FailedRemoveBondDevices();
        }
    }

    /**
     * Serializes the whole object to JSON and overwrites the stored text. Failures are printed and
     * otherwise ignored.
     */
    public void saveRemoveFailedDevices(FailedRemoveBondDevices devices){
        try {
            RemoteSharedPreference.getInstance().setValue("key_failed_remove_devices", GsonUtils.Companion.getInstance().toJson(devices));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //endregion 记录连接失败的设备--

    /**
     * 跨进程读取
     * @param deviceKey
     * @return
     */
    public boolean isThisDeviceFirstConnect(String deviceKey){
        // The per-device key is the prefix plus deviceKey. It returns true until
        // setThisDeviceFirstConnect stores false for that device.
        return RemoteSharedPreference.getInstance().getBoolean("key_is_first_shown" + deviceKey, true);
    }

    /**
     * 跨进程存储
     * @param deviceKey
     */
    public void setThisDeviceFirstConnect(String deviceKey, boolean isFirstConnect){
        RemoteSharedPreference.getInstance().setValue("key_is_first_shown" + deviceKey, isFirstConnect);
    }

    /**
     * 跨进程读取
     * @param deviceKey
     */
    public boolean isThisDeviceAutoSync(String deviceKey, boolean defValue){
        // Returns the caller's defValue when nothing is stored for this device.
        // isThisAlreadySetAutoSync tells an unset entry apart from a stored value that happens to
        // equal the default.
        return RemoteSharedPreference.getInstance().getBoolean("key_is_device_auto_sync" + deviceKey, defValue);
    }

    public boolean isThisAlreadySetAutoSync(String deviceKey){
        // Checks presence of the same key that isThisDeviceAutoSync and setThisDeviceAutoSync use.
        // It becomes true after the first setThisDeviceAutoSync call for that device.
        return RemoteSharedPreference.getInstance().contains("key_is_device_auto_sync" + deviceKey);
    }

    /**
     * 跨进程存储
     * @param deviceKey
     */
    public void setThisDeviceAutoSync(String deviceKey, boolean isAutoSync){
        RemoteSharedPreference.getInstance().setValue("key_is_device_auto_sync" + deviceKey, isAutoSync);
    }

    public void setLordeVioSearchHistory(String userId, String searchHistory){
        // History text is kept per user id, under KEY_ROUTE_BOOK_SEARCH_HISTORY plus the id, in
        // the multi-process store. The getter below returns an empty string when nothing is
        // stored.
        RemoteSharedPreference.getInstance().setValue("KEY_ROUTE_BOOK_SEARCH_HISTORY" + userId, searchHistory);
    }

    public String getLordeVioSearchHistory(String userId){
        return RemoteSharedPreference.getInstance().getString("KEY_ROUTE_BOOK_SEARCH_HISTORY" + userId,"");
    }

    public void setBbpOxMeasuredTimeAndValue(String address, long time, float value){
        // Time and value go to two separate keys built from the same address.
        // getBbpOxMeasuredTimeAndValue pairs them again.
        RemoteSharedPreference.getInstance().setValue("key_bbp_ox_measured_time" + address, time);
        RemoteSharedPreference.getInstance().setValue("key_bbp_ox_measured_value" + address, value);
    }

    public Pair<Long,Float> getBbpOxMeasuredTimeAndValue(String address){
        // Returns (0, 0.0) for an address with nothing stored.
        long time = RemoteSharedPreference.getInstance().getLong("key_bbp_ox_measured_time" + address,0L);
        float value = RemoteSharedPreference.getInstance().getFloat("key_bbp_ox_measured_value" + address,0.0f);
        return new Pair<>(time,value);
    }

    /**
     * 跨进程读取
     * @param mac
     * @return true or false
     */
    public boolean isThisDeviceDisplay(String mac){
        // Defaults to true, so every device counts as displayed until setThisDeviceDisplay stores
        // false for its mac.
        return RemoteSharedPreference.getInstance().getBoolean("key_is_device_display" + mac, true);
    }

    /**
     * 跨进程存储
     * @param mac
     */
    public void setThisDeviceDisplay(String mac, boolean isDisplay){
        RemoteSharedPreference.getInstance().setValue("key_is_device_display" + mac, isDisplay);
    }

    public int getNaviDistanceThreshold(){
        // Returns 30 when unset. The nebula threshold below has its own key and defaults to 50.
        return getInt("key_navi_distance_threshold",30);
    }

    public void setNaviDistanceThreshold(int distance){
        setValue("key_navi_distance_threshold",distance);
    }

    public int getNebulaNaviDistanceThreshold(){
        return getInt("key_nebula_distance_threshold",50);
    }

    public void setNebulaNaviDistanceThreshold(int distance){
        setValue("key_nebula_distance_threshold",distance);
    }

    /**
     * The auth code sent in the bike computer's user-connect command; null (left out of the
     * command) when none is stored.
     */
    public String getBiciAuthcode() {
        return getString("bici_authcode", null);
    }

    public LaunchInfo getLaunchInfo() {
        // Returns null when no launch info was stored. Otherwise it parses the stored JSON, and a
        // parse failure is not caught here.
        String json = getString("key_launch_info", null);
        return json == null ? null : GsonUtils.Companion.getInstance().fromJson(json, LaunchInfo.class);
    }

    public void setLaunchInfo(LaunchInfo launchInfo) {
        // Stores the object as JSON text, replacing any earlier value that getLaunchInfo would
        // have parsed.
        setValue("key_launch_info", GsonUtils.Companion.getInstance().toJson(launchInfo));
    }

}
