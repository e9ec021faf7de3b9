/*
 * Stores device firmware and version data in the private SharedPreferences file "device_version"
 * and compares version strings to decide whether a device needs an upgrade. Server-side data such
 * as the latest version, description, download URL, firmware path and last check time is keyed by
 * the integer device type. Per-device data such as local firmware, software, hardware and model is
 * keyed by the string argument, usually a device address. The context-taking isNeedUpdate and
 * isFirstLessThanSecond read the stored local version for an address and the server version for a
 * type, then pass both to the string comparators. refreshLastCheckTime and shouldUpdateVerionInfo
 * together throttle version checks per device type.
 */
package im.xingzhe.lib.devices.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App端管理设备相关的辅助类.
 */

public class DeviceVersionHelper {

    /**
     * Each key below except KEY_LAST_SPRINT_SUPPORTED_VERSION is a prefix: the device type or
     * address is appended, so type 3 reads and writes "key_device_firmware_path_3".
     */
    private final static String KEY_DEVICE_NEW_FIRMWARE_PATH = "key_device_firmware_path_";

    private final static String KEY_DEVICE_NEW_FIRMWARE_VERSION = "key_device_new_firmware_version_";

    private final static String KEY_DEVICE_NEW_FIRMWARE_VERSION_DESC = "key_device_new_firmware_version_desc_";

    private final static String KEY_DEVICE_NEW_FIRMWARE_VERSION_URL = "key_device_new_firmware_version_url_";

    private final static String KEY_DEVICE_LOCAL_FIRMWARE_VERSION = "key_device_firmware_version_";

    private final static String KEY_DEVICE_LOCAL_FIRMWARE_VERSION_DESC = "key_device_firmware_version_desc_";

    private final static String KEY_DEVICE_LAST_CHECK_TIME = "key_device_last_check_time_";

    /**
     * This key has no suffix, so a single value is shared by all devices.
     */
    private final static String KEY_LAST_SPRINT_SUPPORTED_VERSION = "key_last_sprint_supported_version";

    private final static String KEY_DEVICE_LOCAL_MODEL = "key_device_model_";

    private final static String KEY_DEVICE_LOCAL_HW = "key_device_hw_";

    private final static String KEY_DEVICE_LOCAL_SOFTWARE_VERSION = "key_device_software_version_";

    /**
     * Returns null when no path has been stored for this type; the other getters below behave the
     * same way.
     */
    public static String getFirmwarePath(Context context, int deviceType) {
        SharedPreferences sp = preferences(context);
        return sp.getString(KEY_DEVICE_NEW_FIRMWARE_PATH + deviceType, null);
    }

    /**
     * 获取服务器上各设备的最新版本.
     */
    public static String getServerVersion(Context context, int deviceType) {
        SharedPreferences sp = preferences(context);
        return sp.getString(KEY_DEVICE_NEW_FIRMWARE_VERSION + deviceType, null);
    }

    public static String getServerVersionDesc(Context context, int deviceType) {
        SharedPreferences sp = preferences(context);
        return sp.getString(KEY_DEVICE_NEW_FIRMWARE_VERSION_DESC + deviceType, null);
    }

    public static String getUrl(Context context, int deviceType) {
        SharedPreferences sp = preferences(context);
        return sp.getString(KEY_DEVICE_NEW_FIRMWARE_VERSION_URL + deviceType, null);
    }

    /**
     * 设备端本地的即时版本
     */
    public static String getLocalVersion(Context context, String deviceTypeAddress) {
        SharedPreferences sp = preferences(context);
        return sp.getString(KEY_DEVICE_LOCAL_FIRMWARE_VERSION + deviceTypeAddress, null);
    }

    /**
     * 刷新上次检查时间
     */
    public static void refreshLastCheckTime(Context context, int deviceType) {
        // Opens the same file as preferences() and stores wall-clock milliseconds, which
        // shouldUpdateVerionInfo later reads.
        context.getSharedPreferences("device_version", Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_DEVICE_LAST_CHECK_TIME + deviceType, System.currentTimeMillis())
                .apply();
    }

    /**
     * Defaults to 1 when the value has never been set.
     */
    public static int getLastSprintSupportedVersion(Context context) {
        SharedPreferences sp = preferences(context);
        return sp.getInt(KEY_LAST_SPRINT_SUPPORTED_VERSION, 1);
    }

    public static void setLastSprintSuppportedVersion(Context context, int version) {
        SharedPreferences sp = preferences(context);
        sp.edit().putInt(KEY_LAST_SPRINT_SUPPORTED_VERSION, version).apply();
    }

    public static String getModelVersion(Context context, String deviceType){
        SharedPreferences sp = preferences(context);
        return sp.getString(KEY_DEVICE_LOCAL_MODEL + deviceType, null);
    }

    public static void setModelVersion(Context context, String mac, String model){
        SharedPreferences sp = preferences(context);
        sp.edit().putString(KEY_DEVICE_LOCAL_MODEL + mac, model).apply();
    }

    public static String getHwVersion(Context context, String mac){
        SharedPreferences sp = preferences(context);
        return sp.getString(KEY_DEVICE_LOCAL_HW + mac, null);
    }

    public static void setHwVersion(Context context, String mac, String hwVersion){
        SharedPreferences sp = preferences(context);
        sp.edit().putString(KEY_DEVICE_LOCAL_HW + mac, hwVersion).apply();
    }

    public static void setFirmwarePath(Context context, int deviceType, String path) {
        SharedPreferences sp = preferences(context);
        sp.edit().putString(KEY_DEVICE_NEW_FIRMWARE_PATH + deviceType, path).apply();
    }

    public static void setServerVersion(Context context, int deviceType, String newVersion) {
        SharedPreferences sp = preferences(context);
        sp.edit().putString(KEY_DEVICE_NEW_FIRMWARE_VERSION + deviceType, newVersion).apply();
    }

    // 设置新版本描述
    public static void setServerVersionDesc(Context context, int deviceType, String newDesc) {
        SharedPreferences sp = preferences(context);
        sp.edit().putString(KEY_DEVICE_NEW_FIRMWARE_VERSION_DESC + deviceType, newDesc).apply();
    }

    // 设置新版本下载地址
    public static void setUrl(Context context, int deviceType, String url) {
        SharedPreferences sp = preferences(context);
        sp.edit().putString(KEY_DEVICE_NEW_FIRMWARE_VERSION_URL + deviceType, url).apply();
    }

    public static void setLocalVersion(Context context, String address, String newVersion) {
        SharedPreferences sp = preferences(context);
        sp.edit().putString(KEY_DEVICE_LOCAL_FIRMWARE_VERSION + address, newVersion).apply();
    }

    public static void setLocalSoftwareVersion(Context context, String address, String swversion) {
        SharedPreferences sp = preferences(context);
        sp.edit().putString(KEY_DEVICE_LOCAL_SOFTWARE_VERSION + address, swversion).apply();
    }

    public static String getLocalSoftwareVersion(Context context, String address) {
        SharedPreferences sp = preferences(context);
        return sp.getString(KEY_DEVICE_LOCAL_SOFTWARE_VERSION + address, null);
    }

    /**
     * 比较设备版本，判断需不需要升级
     *
     * @param localVersion  本地版本
     * @param serverVersion 最新版本
     * @return 新版本大于本地版本时,返回true, 否则返回false.
     */
    public static boolean isFirstLessThanSecond(String localVersion, String serverVersion) {

        // A missing version on either side means no upgrade is reported.
        if (localVersion == null || serverVersion == null) {
            return false;
        }

        // Every 'v' is removed, not only a leading one, so " V1.2.3" becomes "1.2.3"; Locale.ROOT
        // keeps lowercasing independent of the device language.
        localVersion = localVersion.trim().toLowerCase(Locale.ROOT).replace("v", "");
        serverVersion = serverVersion.trim().toLowerCase(Locale.ROOT).replace("v", "");

        String[] localDigits = localVersion.split("\\.");
        String[] serverDigits = serverVersion.split("\\.");
        try {
            // Missing parts count as 0, so "1.2" equals "1.2.0", and parts after the third are
            // ignored. A non-numeric part, including the empty string from splitting "", throws
            // NumberFormatException, which is caught below and gives false.
            int localVersionLeft = localDigits.length >= 1 ? Integer.parseInt(localDigits[0]) : 0;
            int serverVersionLeft = serverDigits.length >= 1 ? Integer.parseInt(serverDigits[0]) : 0;
            int localVersionMiddle = localDigits.length >= 2 ? Integer.parseInt(localDigits[1]) : 0;
            int serverVersionMiddle = serverDigits.length >= 2 ? Integer.parseInt(serverDigits[1]) : 0;
            int localVersionLast = localDigits.length >= 3 ? Integer.parseInt(localDigits[2]) : 0;
            int serverVersionLast = serverDigits.length >= 3 ? Integer.parseInt(serverDigits[2]) : 0;

            // The first differing part decides, from left to right: local "1.2.9" against server
            // "1.3.0" ties on 1, then 3 > 2 returns true before the last part is looked at.
            if (serverVersionLeft > localVersionLeft) {
                return true;
            } else if (serverVersionLeft < localVersionLeft) {
                return false;
            }

            if (serverVersionMiddle > localVersionMiddle) {
                return true;
            } else if (serverVersionMiddle < localVersionMiddle) {
                return false;
            }

            if (serverVersionLast > localVersionLast) {
                return true;
            } else if (serverVersionLast < localVersionLast) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when all three parts are equal or parsing failed.
        return false;
    }

    public static String getPureVersion(String fullVersion) {

        // Keeps only the first "digits.digits" run, so "V2.15.7-beta" yields "2.15" and the patch
        // part is dropped.
        Matcher matcher = Pattern.compile("(\\d+\\.\\d+)").matcher(fullVersion);
        if (matcher.find()) {
            return matcher.group(1) == null ? "" : matcher.group(1);
        }

        // With no such run the first run of digits is returned, or "" when there is none.
        matcher = Pattern.compile("(\\d+)").matcher(fullVersion);
        if (matcher.find()) {
            return matcher.group(1) == null ? "" : matcher.group(1);
        }

        return "";

    }

    /**
     * update local version to server version.
     */
    public static void updateLocalVersionToServerVersion(Context context, String address, int deviceType){
        SharedPreferences sp = preferences(context);
        // Copies the stored server version for the type onto the address. If no server version is
        // stored, the current local value, or "" if there is none, is written back unchanged.
        String localVersion = sp.getString(KEY_DEVICE_LOCAL_FIRMWARE_VERSION + address, "");
        String serverVersion = sp.getString(KEY_DEVICE_NEW_FIRMWARE_VERSION + deviceType, localVersion);
        sp.edit().putString(KEY_DEVICE_LOCAL_FIRMWARE_VERSION + address, serverVersion).apply();
    }
    
    /**
     * Unlike isFirstLessThanSecond, this compares only the major and minor parts, and empty
     * strings are rejected before getPureVersion is called.
     */
    public static boolean isNeedUpdate(String localVersion, String serverVersion) {

        if (localVersion == null || serverVersion == null) {
            return false;
        }

        if (localVersion.equals("") || serverVersion.equals("")) {
            return false;
        }

        localVersion = getPureVersion(localVersion);
        serverVersion = getPureVersion(serverVersion);

        boolean isNeedUpdate = false;

        // A version reduced to a single number, such as "2", gives one element, so indexing [1] in
        // the second check throws and leaves the result false.
        String[] localDigits = localVersion.split("\\.");
        String[] serverDigits = serverVersion.split("\\.");
        try {
            // A smaller local major number decides at once: "v1.9.4" becomes "1.9" and "2.0" stays
            // "2.0", so 1 < 2 gives true.
            isNeedUpdate =
                    (Integer.valueOf(localDigits[0]) < Integer.valueOf(serverDigits[0])) ? true
                            : false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Numeric comparison means "1.9" against "1.10" gives true (9 < 10), while "1.2.3" against
        // "1.2.9" gives false because the patch part is ignored.
        if (!isNeedUpdate) {
            try {
                // 主版本相同时才比较次版本
                isNeedUpdate =
                        Integer.valueOf(localDigits[0]).intValue() == Integer.valueOf(serverDigits[0]).intValue()
                                && Integer.valueOf(localDigits[1]) < Integer.valueOf(serverDigits[1]) ? true
                                : false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return isNeedUpdate;

    }

    public static boolean isNeedUpdate(Context context, String address, int deviceType) {
        // A null context or address gives false without reading preferences; missing stored values
        // arrive as null and also give false.
        if (context == null || address == null) {
            return false;
        } else {
            String localVersion = getLocalVersion(context, address);
            String serverVersion = getServerVersion(context, deviceType);
            return isNeedUpdate(localVersion, serverVersion);
        }
    }

    public static boolean isFirstLessThanSecond(Context context, String address, int deviceType) {
        if (context == null || address == null) {
            return false;
        } else {
            String localVersion = getLocalVersion(context, address);
            String serverVersion = getServerVersion(context, deviceType);
            return isFirstLessThanSecond(localVersion, serverVersion);
        }
    }

    /**
     * The same file name is used directly in refreshLastCheckTime and shouldUpdateVerionInfo, so
     * all of them share one store.
     */
    private static SharedPreferences preferences(Context context) {

        return context.getSharedPreferences("device_version", Context.MODE_PRIVATE);
    }

    /**
     * 判断是否需要更新版本信息
     */
    public static boolean shouldUpdateVerionInfo(Context context, int deviceType, long timespan) {
        // A type never checked reads 0, so the elapsed time is the whole epoch time and exceeds
        // any realistic timespan, such as 86400000 for one day, giving true.
        long lastCheckTime = context.getSharedPreferences("device_version", Context.MODE_PRIVATE)
                .getLong(KEY_DEVICE_LAST_CHECK_TIME + deviceType, 0);
        return System.currentTimeMillis() - lastCheckTime > timespan;
    }

}
