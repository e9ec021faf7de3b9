/*
 * Holds a log tag and a try count as compile-time constants.
 */
package im.xingzhe.lib.kt;

public final class PingKt {
    public static final String TAG = "Ping";
    public static final int TimesToTry = 1;
}
