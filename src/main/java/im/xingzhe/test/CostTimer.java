/*
 * Logs the milliseconds elapsed between successive logCost calls through one static timestamp
 * shared by all callers; reset starts a fresh interval without logging.
 */
package im.xingzhe.test;

import android.util.Log;

public class CostTimer {
    private final static String defaultTag = "TimerLogger";

    /**
     * Zero until first set.
     */
    private static long lastTimeMillis;

    public static void logCost(String tag, String msg) {
        long millis = System.currentTimeMillis();

        Log.i(tag, msg + " cost time = " + (millis - lastTimeMillis));

        lastTimeMillis = millis;
    }

    public static void reset() {
        lastTimeMillis = System.currentTimeMillis();
    }

    public static void logCost(String msg) {
        logCost(defaultTag, msg);
    }
}
