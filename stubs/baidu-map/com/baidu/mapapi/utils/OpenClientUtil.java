// Stand-in for the Baidu map SDK: offers the Baidu map app's download; no app store is reached here, so nothing opens.
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {
    public static void getLatestBaiduMapApp(Context context) {
    }
}
