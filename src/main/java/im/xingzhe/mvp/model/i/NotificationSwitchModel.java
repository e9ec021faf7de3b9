/*
 * Declares notification switch settings: nine String keys, three int status values, Observable
 * upload and request calls, and a synchronous getStatus that returns an int for a key.
 */
package im.xingzhe.mvp.model.i;

import android.util.Pair;

import java.util.List;

import rx.Observable;

public interface NotificationSwitchModel {

    String KEY_CHAT_MESSAGE = "notification_settings_personal_chat";
    String KEY_GROUP_CHAT_MESSAGE = "notification_settings_group_chat";
    String KEY_FOLLOWER_SWITCH_STATUS = "notification_settings_follower";
    String KEY_WORKOUT_SWITCH_STATUS = "notification_settings_workout";
    String KEY_CLUB_SWITCH_STATUS = "notification_settings_club";
    String KEY_SHOP_SWITCH_STATUS = "notification_settings_shop";
    String KEY_ACTIVITY_SWITCH_STATUS = "notification_settings_activity";
    String KEY_ROUTE_BOOK_SWITCH_STATUS = "notification_settings_route_book";
    String KEY_TOPIC_SWITCH_STATUS = "notification_settings_forum";

    /**
     * 推送并接收消息
     */
    int NOTIFICATION_TYPE_RECEIVE = 0;
    /**
     * 显示新消息数
     */
    int NOTIFICATION_TYPE_SHOW_MESSAGE_COUNT = 1;
    /**
     * 屏蔽消息，不接收消息
     */
    int NOTIFICATION_TYPE_BLOCK_MESSAGE = 2;

    /**
     * Takes no key or value, unlike the overload below, which uploads one notifyId and value.
     */
    Observable<Boolean> uploadSwitchStatus();

    /**
     * Each emitted pair holds a String and an Integer, the same types as the keys and status
     * constants declared here.
     */
    Observable<List<Pair<String, Integer>>> requestSwitchStatus();

    Observable<Boolean> uploadSwitchStatus(String notifyId, int value);

    /**
     * Returns a plain int, the same type as the NOTIFICATION_TYPE constants.
     */
    int getStatus(String key);

    void release();

}
