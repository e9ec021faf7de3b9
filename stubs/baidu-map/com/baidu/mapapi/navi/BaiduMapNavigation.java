// Stand-in for the Baidu map SDK: hands navigation to the Baidu map app; that app is not on this host, so each call
// throws BaiduMapAppNotSupportNaviException as the SDK does without it.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("the Baidu map app is not installed");
    }

    public static void openBaiduMapWalkNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("the Baidu map app is not installed");
    }

    public static void openBaiduMapBikeNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("the Baidu map app is not installed");
    }

    public static void finish(Context context) {
    }
}
