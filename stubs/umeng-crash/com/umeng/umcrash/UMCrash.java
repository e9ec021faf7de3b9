// Stand-in for the Umeng crash SDK: crash reports go to Umeng's server, which can't be reached here; it keeps
// the callback and sends nothing.
package com.umeng.umcrash;

public class UMCrash {
    private static IUMCrashCallbackWithType callback;
    private static boolean logBackup;

    public static void enableLogBackup(boolean enable) {
        logBackup = enable;
    }

    public static void registerUMCrashCallback(IUMCrashCallbackWithType crashCallback) {
        callback = crashCallback;
    }
}
