/*
 * Reads and syncs notification switch settings. Each switch has a String key constant, and
 * getStatus reads that switch's status as an int. The Observable methods fetch the remote statuses
 * as key and value pairs, or upload all statuses or a single one.
 */
package app.service.api;

import android.util.Pair;

import java.util.List;

import rx.Observable;

/**
 * 通知相关设置
 */
public interface NotificationSettingsService {

    String KEY_ACTIVITY_SWITCH_STATUS = "notification_settings_activity";


    String KEY_FOLLOWER_SWITCH_STATUS = "notification_settings_follower";

    String KEY_CHAT_MESSAGE = "notification_settings_personal_chat";

    String KEY_GROUP_CHAT_MESSAGE = "notification_settings_group_chat";

    String KEY_TOPIC_SWITCH_STATUS = "notification_settings_forum";

    //推送朋友的骑行
    String KEY_WORKOUT_SWITCH_STATUS = "notification_settings_workout";

    //推送社群消息
    String KEY_CLUB_SWITCH_STATUS = "notification_settings_club";


    //推送路书
    String KEY_ROUTE_BOOK_SWITCH_STATUS = "notification_settings_route_book";

    // 店铺
    String KEY_SHOP_SWITCH_STATUS = "notification_settings_shop";

    /**
     * These are three distinct int codes, 0 to 2. They use the same int type that getStatus
     * returns and that uploadSwitchStatus(key, data) takes.
     */
    int NOTIFICATION_TYPE_RECEIVE = 0;
    int NOTIFICATION_TYPE_SHOW_MESSAGE_COUNT = 1;
    int NOTIFICATION_TYPE_BLOCK_MESSAGE = 2;

    /**
     * 查询远程服务器的配置
     */
    Observable<List<Pair<String, Integer>>> requestSwitchStatus();

    /**
     * 上传设置状态
     */
    Observable<Boolean> uploadSwitchStatus();

    /**
     * 上传指定key的状态
     */
    Observable<Boolean> uploadSwitchStatus(String key, int data);

    void release();

    int getStatus(String key);
}
