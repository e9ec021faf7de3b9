// Stand-in for the Umeng share SDK: its log.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    public static void I(String message) {
        Log.i("umengsocial", message);
    }
}
