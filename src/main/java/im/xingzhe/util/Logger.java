package im.xingzhe.util;

/**
 * Another name of the app's log calls (AppLog).
 */
public class Logger {

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }
}
