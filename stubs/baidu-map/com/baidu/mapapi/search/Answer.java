// Stand-in for the Baidu map SDK: delivers a search's answer on the main thread, as the SDK does.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

public final class Answer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Answer() {
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
