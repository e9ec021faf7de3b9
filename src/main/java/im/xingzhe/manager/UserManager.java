package im.xingzhe.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;

/**
 * The signed-in user's settings as the older screens read them, over the app's default
 * preferences. What SharedManager and the workout settings (RemoteSharedPreference) already keep
 * is read from and written to them, so both see the same values.
 */
public class UserManager extends BaseSharedPreference {

    private static final String KEY_TEAM_ID = "team_id";
    private static final String KEY_TEAM_TYPE = "team_type";
    private static final String KEY_TEAM_LOCATION_ENABLED = "team_location_enabled";
    private static final String KEY_MESSAGE_ENABLED = "message_enabled";
    private static final String KEY_SYNC_MODE = "sync_mode";
    private static final String KEY_INTERFACE_MODE = "interface_mode";
    private static final String KEY_SETTINGS_NEW = "settings_new";
    private static final String KEY_QQ_SIGNIN = "qq_signin";
    private static final String KEY_UNREAD_DISCOVERY_COUNT = "unread_discovery_count";
    private static final String KEY_SPORT_MAP_GUIDE_SHOWN = "sport_map_guide_shown";
    private static final String KEY_BATTERY_SAVING_TIP_SHOWN = "battery_saving_tip_shown";
    private static final String KEY_LAST_COMPLETE_INFO_PROMPT_TIME = "last_complete_info_prompt_time";
    private static final String KEY_HEARTRATE_ALERT_ENABLED = "heartrate_alert_enabled";
    private static final String KEY_HEARTRATE_THRESHOLD = "heartrate_threshold";
    private static final String KEY_SEGMENTS_HR = "segments_hr";
    private static final String KEY_SEGMENTS_CA = "segments_ca";

    private static UserManager instance;

    private final SharedPreferences preferences;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager(PreferenceManager.getDefaultSharedPreferences(App.getContext()));
        }
        return instance;
    }

    private UserManager(SharedPreferences preferences) {
        super(preferences);
        this.preferences = preferences;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public int getUserId() {
        return SharedManager.getInstance().getUserId();
    }

    public void setUserId(int userId) {
        SharedManager.getInstance().setUserId(userId);
    }

    public void setUid(int uid) {
        setUserId(uid);
    }

    public void setUserName(String name) {
        SharedManager.getInstance().setUsername(name);
    }

    public void setPhone(String phone) {
        SharedManager.getInstance().setUserPhone(phone);
    }

    public String getEmail() {
        return SharedManager.getInstance().getEmail();
    }

    public void setEmail(String email) {
        SharedManager.getInstance().setEmail(email);
    }

    public String getPassword() {
        return SharedManager.getInstance().getPassword();
    }

    public void setPassword(String password) {
        SharedManager.getInstance().setPassword(password);
    }

    public void setSignedIn(boolean signedIn) {
        SharedManager.getInstance().setSignoutFlag(signedIn);
    }

    public void setQqSignin(boolean qqSignin) {
        setValue(KEY_QQ_SIGNIN, qqSignin);
    }

    /**
     * The last known position (not converted to Baidu's coordinates).
     */
    public LatLng getLastLocation() {
        return SharedManager.getInstance().getCurLatLngWithMP();
    }

    public String getCity() {
        return SharedManager.getInstance().getCurCityWithMP();
    }

    public int getScreenWidth() {
        return App.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public long getTeamId() {
        return getLong(KEY_TEAM_ID, 0);
    }

    public void setTeamId(long teamId) {
        setValue(KEY_TEAM_ID, teamId);
    }

    public int getTeamType() {
        return getInt(KEY_TEAM_TYPE, 0);
    }

    public void setTeamType(int teamType) {
        setValue(KEY_TEAM_TYPE, teamType);
    }

    public void setTeamLocationEnabled(boolean enabled) {
        setValue(KEY_TEAM_LOCATION_ENABLED, enabled);
    }

    public boolean isMessageEnabled() {
        return getBoolean(KEY_MESSAGE_ENABLED, true);
    }

    public void setMessageEnabled(boolean enabled) {
        setValue(KEY_MESSAGE_ENABLED, enabled);
    }

    /**
     * 0 syncs on Wi-Fi only, 1 on any network, 2 never by itself.
     */
    public int getSyncMode() {
        return getInt(KEY_SYNC_MODE, 0);
    }

    public void setSyncMode(int mode) {
        setValue(KEY_SYNC_MODE, mode);
    }

    /**
     * 1 is the night (dark) display.
     */
    public int getInterfaceMode() {
        return getInt(KEY_INTERFACE_MODE, 0);
    }

    public void setInterfaceMode(int mode) {
        setValue(KEY_INTERFACE_MODE, mode);
    }

    public boolean isNightMode() {
        return SharedManager.getInstance().isNightMode();
    }

    public void setNightMode(boolean nightMode) {
        SharedManager.getInstance().setNightMode(nightMode);
    }

    public int getProfileBgIndex() {
        return SharedManager.getInstance().getProfileBgIndex();
    }

    public void setProfileBgIndex(int index) {
        SharedManager.getInstance().setProfileBgIndex(index);
    }

    public void setSettingsNew(boolean settingsNew) {
        setValue(KEY_SETTINGS_NEW, settingsNew);
    }

    public void setUnreadDiscoveryCount(int count) {
        setValue(KEY_UNREAD_DISCOVERY_COUNT, count);
    }

    public boolean isSportMapGuideShown() {
        return getBoolean(KEY_SPORT_MAP_GUIDE_SHOWN, false);
    }

    public void setSportMapGuideShown(boolean shown) {
        setValue(KEY_SPORT_MAP_GUIDE_SHOWN, shown);
    }

    public boolean isBatterySaving() {
        return RemoteSharedPreference.getInstance().getBoolean(SpForWorkout.KEY_BATTERY_SAVING_MODE, false);
    }

    public void setBatterySavingEnabled(boolean enabled) {
        RemoteSharedPreference.getInstance().setValue(SpForWorkout.KEY_BATTERY_SAVING_MODE, enabled);
    }

    public boolean isBatterySavingTipShown() {
        return getBoolean(KEY_BATTERY_SAVING_TIP_SHOWN, false);
    }

    public void setBatterySavingTipShown(boolean shown) {
        setValue(KEY_BATTERY_SAVING_TIP_SHOWN, shown);
    }

    public long getLastCompleteInfoPromptTime() {
        return getLong(KEY_LAST_COMPLETE_INFO_PROMPT_TIME, 0);
    }

    public void setLastCompleteInfoPromptTime(long time) {
        setValue(KEY_LAST_COMPLETE_INFO_PROMPT_TIME, time);
    }

    public boolean isHeartrateAlertEnabled() {
        return getBoolean(KEY_HEARTRATE_ALERT_ENABLED, false);
    }

    public int getHeartrateThreshold() {
        return getInt(KEY_HEARTRATE_THRESHOLD, 180);
    }

    public boolean isAutoConnectEnabled() {
        return RemoteSharedPreference.getInstance().getBoolean(SpForWorkout.KEY_BLE_CONNECT_ENABLE, true);
    }

    public boolean isBiciAutoConnectEnabled() {
        return RemoteSharedPreference.getInstance().getBoolean(SpForWorkout.KEY_BICI_AUTO_CONNECT, true);
    }

    public String getSegmentsHr() {
        return getString(KEY_SEGMENTS_HR, null);
    }

    public String getSegmentsCa() {
        return getString(KEY_SEGMENTS_CA, null);
    }
}
