package im.xingzhe.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The message settings of the message center (MessageCenterSettingActivity) and of the pushes
 * that GTActionPresenter shows: each kind of notification on or off, sound and vibration. Every
 * setting is on until turned off.
 */
public class DemoModel {

    private static final String PREFS = "chat_message_settings";
    private static final String CURRENT_USER_NAME = "current_user_name";

    private final SharedPreferences preferences;

    public DemoModel(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean get(String key) {
        return preferences.getBoolean(key, true);
    }

    private void set(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getSettingMsgNotification() {
        return get("msg_notification");
    }

    public void setSettingMsgNotification(boolean value) {
        set("msg_notification", value);
    }

    public boolean getSettingGroupNotification() {
        return get("group_notification");
    }

    public void setSettingGroupNotification(boolean value) {
        set("group_notification", value);
    }

    public boolean getSettingTopicNotification() {
        return get("topic_notification");
    }

    public void setSettingTopicNotification(boolean value) {
        set("topic_notification", value);
    }

    public boolean getSettingClubNotification() {
        return get("club_notification");
    }

    public void setSettingClubNotification(boolean value) {
        set("club_notification", value);
    }

    public boolean getSettingRoadBookNotification() {
        return get("road_book_notification");
    }

    public void setSettingRoadBookNotification(boolean value) {
        set("road_book_notification", value);
    }

    public boolean getSettingTrackCommentNotification() {
        return get("track_comment_notification");
    }

    public void setSettingTrackCommentNotification(boolean value) {
        set("track_comment_notification", value);
    }

    public boolean getSettingBikePlaceNotification() {
        return get("bike_place_notification");
    }

    public void setSettingBikePlaceNotification(boolean value) {
        set("bike_place_notification", value);
    }

    public boolean getSettingMsgSound() {
        return get("msg_sound");
    }

    public void setSettingMsgSound(boolean value) {
        set("msg_sound", value);
    }

    public boolean getSettingMsgVibrate() {
        return get("msg_vibrate");
    }

    public void setSettingMsgVibrate(boolean value) {
        set("msg_vibrate", value);
    }

    public void setSettingMessageCenter(boolean value) {
        set("message_center", value);
    }

    void setCurrentUserName(String name) {
        preferences.edit().putString(CURRENT_USER_NAME, name).apply();
    }
}
