// Stand-in for the Amap 3D map SDK: whether the SDK may collect device information; nothing is collected here.
package com.amap.apis.utils.core.api;

public class AMapUtilCoreApi {
    private static boolean collectInfo;
    private static boolean collectIP;

    public static void setCollectInfoEnable(boolean enable) {
        collectInfo = enable;
    }

    public static void setCollectIPEnable(boolean enable) {
        collectIP = enable;
    }
}
