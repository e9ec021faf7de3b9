/*
 * Forwards each call to AppLog's d, i or e with its arguments unchanged. Several names share one
 * level, so debug, info and error differ from d, i and e only in name.
 */
package im.xingzhe.util;

import im.xingzhe.App;

/**
 * Older names of the app's log calls (AppLog); log() and print() write at debug level, logRes()
 * writes a string resource.
 */
public class LogUtil {

    public static void d(String msg) {
        AppLog.d(msg);
    }

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void i(String msg) {
        AppLog.i(msg);
    }

    public static void i(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }

    /**
     * The throwable is passed on to AppLog.e together with the tag and message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        AppLog.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        AppLog.e(tag, msg);
    }

    /**
     * Behaves the same as d(msg).
     */
    public static void log(String msg) {
        AppLog.d(msg);
    }

    public static void log(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void print(String msg) {
        AppLog.d(msg);
    }

    public static void logRes(int resId) {
        // The resource is resolved through the App context at call time; an unknown id makes
        // getString throw Resources.NotFoundException before anything is logged.
        AppLog.d(App.getContext().getString(resId));
    }
}
