/*
 * Mirrors android.util.Log's static calls but sends each one through AppLog.println with its
 * level, tag, message and throwable, so any filtering or output is decided by AppLog. Only
 * getStackTraceString calls Android's Log directly.
 */
package im.xingzhe.util;

/**
 * Android's log calls under the app's log levels (AppLog): a message without a tag goes under
 * the app's tag.
 */
public class Log {

    /**
     * These hold the same int values as android.util.Log, so a level from either class can be
     * passed to AppLog.println or compared with the other.
     */
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    public static void v(String tag, String msg) {
        // The forms without a throwable pass null as the fourth argument.
        AppLog.println(VERBOSE, tag, msg, null);
    }

    public static void d(String msg) {
        AppLog.println(DEBUG, AppLog.TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        AppLog.println(DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        AppLog.println(INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        AppLog.println(WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        AppLog.println(WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        AppLog.println(ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        AppLog.println(ERROR, tag, msg, tr);
    }

    /**
     * This only formats the throwable as text; nothing is written to the log.
     */
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
