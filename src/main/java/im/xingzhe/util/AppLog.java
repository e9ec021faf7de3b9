/*
 * All the level methods and their longer-named aliases end in println, which drops lines below
 * minLevel, adds any throwable's stack trace and writes one Android log entry. The threshold is
 * one static field that init() can raise at any time, so the change applies to calls on every
 * thread.
 */
package im.xingzhe.util;

import android.util.Log;

import im.xingzhe.BuildConfig;

/**
 * The app's log: lines go to Android's log under their tag, or under the app's tag when none is
 * given. Every level is written until init() runs; from then on debug and verbose lines are kept
 * for debug builds only.
 */
public class AppLog {

    public static final String TAG = "bici_bike";

    /**
     * Volatile so that a level set by init() on one thread is seen by logging calls on other
     * threads without locking.
     */
    private static volatile int minLevel = Log.VERBOSE;

    public static void init() {
        // Android's priorities rise from VERBOSE through DEBUG and INFO to ERROR. In a release
        // build the threshold is INFO, so a d() call at DEBUG fails the level check in isLoggable
        // and is dropped.
        minLevel = BuildConfig.DEBUG ? Log.VERBOSE : Log.INFO;
    }

    public static boolean isLoggable(int level) {
        return level >= minLevel;
    }

    static void println(int level, String tag, String msg, Throwable tr) {
        if (!isLoggable(level)) {
            return;
        }
        // String.valueOf writes a null message as the text "null".
        String line = String.valueOf(msg);
        if (tr != null) {
            // The stack trace goes in the same entry, after a newline, so message and trace stay
            // together in the log.
            line += '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag == null ? TAG : tag, line);
    }

    public static void v(String msg) {
        println(Log.VERBOSE, TAG, msg, null);
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String msg) {
        println(Log.DEBUG, TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String msg) {
        println(Log.INFO, TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void w(String msg) {
        println(Log.WARN, TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void e(String msg) {
        println(Log.ERROR, TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * These longer names only forward to v, d, i, w and e, so the same level check and tag
     * fallback apply to them.
     */
    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debugTagged(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugMessage(String msg) {
        d(msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
