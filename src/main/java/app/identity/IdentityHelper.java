/*
 * Static wrappers that fetch device identifiers from DeviceIdentity, one current and one legacy,
 * for callers that pass a Context.
 */
package app.identity;

import android.content.Context;

import device.DeviceIdentity;

/**
 * 设备身份工具类
 */
public class IdentityHelper {

    @Deprecated
    public static String getLegacyToken(Context context) {
        return DeviceIdentity.getLegacyId(context);
    }

    /**
     * Each call asks DeviceIdentity again, because nothing is cached in this class.
     */
    public static String getToken(Context context) {
        return DeviceIdentity.getId(context);
    }

    @Deprecated
    public static String getLegacyTokenFor(String packageName, String deviceId, Context context) {
        return "";
    }
    @Deprecated
    public static void notifyLegacy(String addio, String groupStream, Context context, IdentityCallback identity) {
    }

}
