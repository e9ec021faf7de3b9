// Stand-in for the Umeng crash SDK: asked for extra text to send with a crash report.
package com.umeng.umcrash;

public interface IUMCrashCallbackWithType {
    enum CrashType {
        CRASH_TYPE_JAVA, CRASH_TYPE_NATIVE, CRASH_TYPE_ANR, CRASH_TYPE_CUSTOM_LOG
    }

    String onCallback(CrashType type);
}
