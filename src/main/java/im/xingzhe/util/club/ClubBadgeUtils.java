package im.xingzhe.util.club;

import androidx.collection.LongSparseArray;

import im.xingzhe.App;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.fragment.BaseTabFragment;

/**
 * Apply counts are kept in memory per club id. Whether to show them is stored in SharedManager.
 */
public final class ClubBadgeUtils {
    private static final String KEY_IS_SHOW_APPLY_NOTIFICATION = "key_is_show_apply_notification_";

    /**
     * Held only in memory, so the counts start empty again after a process restart.
     */
    private static LongSparseArray<Integer> applyNotifications = new LongSparseArray<>();
    //群消息提醒,但不用展示角标的
    public static final int[] TYPES_FOR_RED_DOT = new int[]{
            1005,
            1011,
            1010,
            1006,
            1007,
    };

    public static final int[] TYPES_FOR_RED_DOT_WITH_COUNT = new int[]{
            1015,
    };

    /**
     * 获取角标
     * @param clubId 俱乐部ID
     * @param types 获取消息类型
     * */
    public static int getUnreadNotificationCountByType(long clubId, int... types) {
        if (types == null || types.length == 0) {
            return 0;
        }

        StringBuilder sb = new StringBuilder();
        for (int type : types) {
            sb.append(type).append(",");
        }
        // Drops the trailing comma. The guard above ensures there is at least one type.
        sb.deleteCharAt(sb.length() - 1);

        long userId = App.getContext().getUserId_2();
        String typesString = sb.toString();
        // The types are ints, so they can be written into the SQL. The user and club ids are bound
        // as arguments.
        return (int) ChatMessage.count(ChatMessage.class,
                " user_id = ?  AND unread = 1 AND event_id = ? AND type IN("+ typesString +") ",
                new String[]{ String.valueOf(userId), String.valueOf(clubId) });
    }

    public static void resetUnreadNotificationByType(long eventId, int... types) {
        if (types == null || types.length == 0) return;

        long userId = App.getContext().getUserId_2();

        String query;
        if (types.length == 1) {
            query = " type = " + types[0];
        } else {
            StringBuilder sb = new StringBuilder();
            for (int type : types) {
                sb.append(type).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);

            String typesString = sb.toString();
            query = " type IN("+ typesString +")";
        }
        // Marks as read only this user's unread rows for this event id.
        String sql = "UPDATE chat_message SET  unread = 0 WHERE user_id = ?  AND unread = 1 AND event_id = ? AND " + query;
        ChatMessage.executeQuery(sql, String.valueOf(userId), String.valueOf(eventId));
    }


    public static void increaseApplyNotification(long primaryTeamId) {
        Integer count = applyNotifications.get(primaryTeamId);
        // The first request starts the count at 1, and showing is switched back on.
        applyNotifications.put(primaryTeamId, count == null ? 1 : count + 1);

        SharedManager.getInstance().setValue(KEY_IS_SHOW_APPLY_NOTIFICATION + primaryTeamId, true);
    }

    public static void decreaseApplyNotification(long primaryTeamId) {
        Integer count = applyNotifications.get(primaryTeamId);

        // The count never goes below zero, and an id with no count stays absent.
        if (count != null && count >= 1) {
            applyNotifications.put(primaryTeamId, count - 1);
        }
    }

    public static int getApplyNotifications(long primaryClubId) {
        // An id that was never set counts as shown.
        boolean isShowNotification = SharedManager.getInstance().getBoolean(KEY_IS_SHOW_APPLY_NOTIFICATION + primaryClubId, true);
        if (!isShowNotification) {
            return 0;
        }

        Integer count = applyNotifications.get(primaryClubId);
        return count != null ? count : 0;
    }

    public static void setApplyNotifications(long primaryTeamId, int count) {
        applyNotifications.put(primaryTeamId, count);
    }

    public static void disableApplyNotification(long primaryTeamId) {
        SharedManager.getInstance().setValue(KEY_IS_SHOW_APPLY_NOTIFICATION + primaryTeamId, false);
    }

    public static int getUnreadChatMesgCount() {
        return 0;
    }

    public static void resetUnreadChatMesg() {
    }

    /**
     * 重置俱乐部角标类型(可同时重置多个子类型)并刷新俱乐部tab上的角标
     */
    public static void refreshBadgeViewAfterReset(BaseTabFragment.OnFragmentInteractionListener listener,  long clubId, int... types) {
        // Null types only refresh the badge. Empty types reach the reset, which returns at once.
        if (types == null) {
            refreshBadgeView(listener);
        } else {
            resetUnreadNotificationByType(clubId, types);
            refreshBadgeView(listener);
        }
    }

    public static void refreshBadgeView(BaseTabFragment.OnFragmentInteractionListener listener) {
        if (listener == null) return;

        long primaryClubId = ClubPresenter.getInstance().getPrimaryClubId();

        // -1 means there is no primary club, so the badge is cleared.
        if (primaryClubId == -1) {
            listener.onFragmentNewMessageRefresh(6, 0, false);
            return;
        }

        //需要通知，且需要显示角标的
        int notificationCount = 0;

        // 是否显示通知
        if (SharedManager.getInstance().getBoolean(KEY_IS_SHOW_APPLY_NOTIFICATION + primaryClubId, true)) {
            notificationCount += ClubBadgeUtils.getApplyNotifications(primaryClubId);
        }

        notificationCount += ClubBadgeUtils.getUnreadNotificationCountByType(primaryClubId, TYPES_FOR_RED_DOT_WITH_COUNT);

        //需要通知，但不需要显示角标的
        int unreadMessageCount;
        // getUnreadChatMesgCount always returns 0 here.
        unreadMessageCount = ClubBadgeUtils.getUnreadNotificationCountByType(ClubPresenter.getInstance().getPrimaryClubId(), TYPES_FOR_RED_DOT) + ClubBadgeUtils.getUnreadChatMesgCount();

        // Counted notifications win over red-dot-only types. The last argument is false only when
        // a count is shown.
        if (notificationCount > 0) {
            listener.onFragmentNewMessageRefresh(6, notificationCount, false);
        } else if (unreadMessageCount > 0) {
            listener.onFragmentNewMessageRefresh(6, unreadMessageCount, true);
        } else {
            listener.onFragmentNewMessageRefresh(6, 0, true);
        }
    }
}
