/*
 * Holds string ids, as public static fields, for notification channels, one per kind of
 * notification. CHANNEL_ID_AUTO_SYNC_SERVICE and CHANNEL_ID_SYNC_SERVICE both hold "9", so they
 * name the same channel.
 */
package im.xingzhe.util.noti;

public class NotificationConstants {

    public static String CHANNEL_ID_SPORT = "1";
    public static String CHANNEL_ID_SYNC_WORKOUT = "2";
    public static String CHANNEL_ID_DOWNLOAD = "3";
    public static String CHANNEL_ID_MSG = "4";
    public static String CHANNEL_ID_PUSH = "5";
    public static String CHANNEL_ID_LOG = "6";
    public static String CHANNEL_ID_BBS = "7";
    public static String CHANNEL_ID_SCREEN_RECORD = "8";

    public static String CHANNEL_ID_AUTO_SYNC_SERVICE = "9";

    /**
     * 定时同步服务通知栏
     */
    public static String CHANNEL_ID_SYNC_SERVICE = "9";
}
