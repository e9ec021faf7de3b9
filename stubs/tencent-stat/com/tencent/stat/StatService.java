// Stand-in for the Tencent mobile statistics SDK: page views go to its server, which can't be
// reached here, so nothing is sent.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
