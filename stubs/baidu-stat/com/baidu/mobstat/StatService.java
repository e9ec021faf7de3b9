// Stand-in for the Baidu mobile statistics SDK: page views are reported to its server, which can't be
// reached here, so nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(androidx.fragment.app.Fragment fragment) {
    }

    public static void onPause(androidx.fragment.app.Fragment fragment) {
    }
}
