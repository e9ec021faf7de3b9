/*
 * Computes the club badge from two sources: an in-memory count of join applications per team,
 * gated by a per-team boolean preference, and unread rows in the local chat_message table filtered
 * by user, team and message type. refreshBadgeView combines both and reports the result to a
 * BadgeHost under id 6. The reset methods clear unread flags in the database and should run before
 * a refresh so that the new count reflects them. Application counts live only in a static map, so
 * they are lost when the process ends and must be supplied again through setApplyNotifications.
 */
package im.xingzhe.util.club;

import androidx.collection.LongSparseArray;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.fragment.BaseTabFragment;

public final class ClubNotificationHelper {

    /**
     * The team id is appended to form one preference key per team; a key that was never written
     * reads as enabled.
     */
    private static final String APPLY_NOTIFICATION_KEY_PREFIX = "key_is_show_apply_notification_";

    /**
     * Keyed by team id and kept in memory only for the life of the process.
     */
    private static LongSparseArray<Integer> applyNotificationCounts = new LongSparseArray<>();

    /**
     * Unread rows of these types make the badge show a dot, while the types in the next array add
     * to the numbered count.
     */
    public static final int[] TYPES_FOR_RED_DOT = new int[] {1005, 1011, 1010, 1006, 1007};
    public static final int[] TYPES_FOR_RED_DOT_WITH_COUNT = new int[] {1015};

    public static int getUnreadChatMesgCount() {
        return 0;
    }

    public static int getUnreadNotificationCountByType(long teamId, int... types) {
        if (types == null || types.length == 0) {
            return 0;
        }
        StringBuilder typeStrBuilder = new StringBuilder();
        for (int type : types) {
            typeStrBuilder.append(type);
            typeStrBuilder.append(",");
        }

        // Drops the trailing comma, so types {1005, 1011} become "1005,1011"; the empty-types
        // return above guarantees the builder is not empty here.
        typeStrBuilder.deleteCharAt(typeStrBuilder.length() - 1);

        // Scoping by the logged-in user's id keeps rows of other accounts in the same table out of
        // the count.
        final long uid = App.getContext().getUserId_2();

        return (int) ChatMessage.count(ChatMessage.class, " user_id = ?  AND unread = 1 AND event_id = ? AND type IN(" + typeStrBuilder.toString() + ") ",
                new String[]{String.valueOf(uid), String.valueOf(teamId)
                });
    }

    public static int getApplyNotifications(long teamId) {
        boolean enable = AppPreferences.getInstance().getBoolean(APPLY_NOTIFICATION_KEY_PREFIX + teamId, true);
        // A disabled team reports 0 even if the map holds a count, and that count is kept while it
        // is hidden.
        if (!enable) {
            return 0;
        }
        Integer count = applyNotificationCounts.get(teamId);
        if (count == null) {
            return 0;
        }
        return count;
    }

    public static void refreshBadgeView(BaseTabFragment.BadgeHost listener) {
        if (listener == null) {
            return;
        }
        long currentTeamId = ClubPresenter.getInstance().getPrimaryClubId();

        // -1 means there is no primary club, so the host receives zero with the dot flag set to
        // false.
        if (currentTeamId == -1) {
            listener.onFragmentNewMessageRefresh(6, 0, false);
            return;
        }
        // 入队申请
        boolean applyNotificationEnable = AppPreferences.getInstance().getBoolean(APPLY_NOTIFICATION_KEY_PREFIX + currentTeamId, true);
        // Pending applications plus unread type-1015 messages make up the numbered count.
        int applyCount = applyNotificationEnable ? ClubNotificationHelper.getApplyNotifications(currentTeamId) : 0;
        // 带数量的
        applyCount += getUnreadNotificationCountByType(currentTeamId, TYPES_FOR_RED_DOT_WITH_COUNT);
        // 设置小红点
        long teamId = ClubPresenter.getInstance().getPrimaryClubId();
        int unreadNotifications = getUnreadNotificationCountByType(teamId, TYPES_FOR_RED_DOT);
        unreadNotifications += getUnreadChatMesgCount();

        // The numbered count takes priority over the dot: applyCount 2 with 5 unread dot-type rows
        // sends (6, 2, false), and the dot types are sent with true only when applyCount is 0.
        if (applyCount > 0) {
            listener.onFragmentNewMessageRefresh(6, applyCount, false);
        } else if (unreadNotifications > 0) {
            listener.onFragmentNewMessageRefresh(6, unreadNotifications, true);
        } else {
            listener.onFragmentNewMessageRefresh(6, 0, true);
        }
    }

    /**
     * 指定的类型进行重置, 然后刷新小红点
     */
    public static void refreshBadgeViewAfterReset(BaseTabFragment.BadgeHost listener, long teamId, int... types) {
        // A null array skips the reset and only refreshes; an empty array reaches
        // resetUnreadNotificationByType, which returns without touching the database.
        if (types == null) {
            refreshBadgeView(listener);
            return;
        }
        resetUnreadNotificationByType(teamId, types);
        refreshBadgeView(listener);
    }


    public static void resetUnreadNotificationByType(long teamId, int... types) {
        if (types == null || types.length == 0) {
            return;
        }
        final long uid = App.getContext().getUserId_2();
        String typeCondition;
        // One type uses an equality test, while several are joined into an IN list the same way as
        // in getUnreadNotificationCountByType.
        if (types.length == 1) {
            typeCondition = " type = " + types[0];
        } else {
            StringBuilder typeStrBuilder = new StringBuilder();
            for (int type : types) {
                typeStrBuilder.append(type);
                typeStrBuilder.append(",");
            }

            typeStrBuilder.deleteCharAt(typeStrBuilder.length() - 1);

            typeCondition = " type IN(" + typeStrBuilder.toString() + ")";

        }
        // Only rows still unread for this user and team are cleared, so the next refreshBadgeView
        // count drops by the number of rows updated.
        SugarRecord.executeQuery("UPDATE chat_message SET  unread = 0 WHERE user_id = ?  AND unread = 1 AND event_id = ? AND " + typeCondition,
                String.valueOf(uid), String.valueOf(teamId));
    }

    public static void resetUnreadChatMesg() {
    }

    public static void setApplyNotifications(long teamId, int applyNotifications) {
        applyNotificationCounts.put(teamId, applyNotifications);
    }

    /**
     * An absent count starts at 0, so the first call stores 1, and the preference is set back to
     * true so that a new application shows even after disableApplyNotification.
     */
    public static void increaseApplyNotification(long teamId) {
        Integer count = applyNotificationCounts.get(teamId);
        if (count == null) {
            count = 0;
        }
        applyNotificationCounts.put(teamId, count + 1);
        AppPreferences.getInstance().setValue(APPLY_NOTIFICATION_KEY_PREFIX + teamId, true);
    }

    public static void decreaseApplyNotification(long teamId) {
        Integer count = applyNotificationCounts.get(teamId);
        // The count never goes below 0; an absent or zero entry is left unchanged.
        if (count == null || count < 1) {
            return;
        }
        applyNotificationCounts.put(teamId, count - 1);
    }

    public static void disableApplyNotification(long teamId) {
        // Only the flag changes here, so the stored count remains and reappears once
        // increaseApplyNotification sets the flag back to true.
        AppPreferences.getInstance().setValue(APPLY_NOTIFICATION_KEY_PREFIX + teamId, false);
    }
}
