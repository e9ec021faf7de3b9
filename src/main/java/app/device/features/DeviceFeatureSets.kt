/*
 * Maps a device type, and for some types its serial number, to the set of XLink features the app
 * enables for it. Callers holding only a numeric type id use the Int overload, which converts the
 * id and delegates to the DeviceType overload, where the choice is made. Only XOSS_NAV_PRO yields
 * a non-empty set; every other path, including each XOSS_G serial, returns an empty set.
 */
package app.device.features

import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import im.xingzhe.xlink.device.ability.XLinkFeature

/**
 * Built once when the file is loaded and returned as the same read-only instance on each NAV_PRO
 * lookup; setOf keeps this listing order when iterated, and a duplicate entry would collapse into
 * one.
 */
private val navProFeatures = setOf(
    XLinkFeature.AUTO_SYNC_UTC_LOCAL_TIME,
    XLinkFeature.AUTO_SYNC_USER_PROFILE,
    XLinkFeature.AUTO_SYNC_STORAGE_USAGE,
    XLinkFeature.AUTO_REGISTRATION,
    XLinkFeature.AUTO_SYNC_EPHEMERIS,
    XLinkFeature.AUTO_SYNC_WORKOUTS,
    XLinkFeature.WORKOUT_LIST,
    XLinkFeature.ROUTE_BOOK_LIST,
    XLinkFeature.QUICK_ROUTE_BOOK,
    XLinkFeature.SETTING,
    XLinkFeature.USER_PROFILE,
    XLinkFeature.BIKE_PROFILE,
    XLinkFeature.PANELS,
    XLinkFeature.EPHEMERIS_SYNC,
    XLinkFeature.EPHEMERIS_PROVIDER_STARCOURSE,
    XLinkFeature.SYNC_TIME,
    XLinkFeature.SLIDE_STOP_RECORD,
    XLinkFeature.RESET,
    XLinkFeature.RESET_ALL,
    XLinkFeature.RESET_SETTING,
    XLinkFeature.RESET_DISTANCE,
    XLinkFeature.RESET_BOND,
    XLinkFeature.FIRMWARE_UPGRADE,
    XLinkFeature.FIRMWARE_UPGRADE_FILE,
    XLinkFeature.FIRMWARE_UPGRADE_WIFI,
    XLinkFeature.MANUAL,
    XLinkFeature.HELP_CENTER,
    XLinkFeature.USER_PROFILE_GENDER,
    XLinkFeature.USER_PROFILE_AGE_OR_BIRTHDAY,
    XLinkFeature.USER_PROFILE_HEIGHT,
    XLinkFeature.USER_PROFILE_WEIGHT,
    XLinkFeature.USER_PROFILE_MAX_HR,
    XLinkFeature.USER_PROFILE_LTHR,
    XLinkFeature.USER_PROFILE_FTP,
    XLinkFeature.USER_PROFILE_HR_ALERT,
    XLinkFeature.USER_PROFILE_SPEED_ALERT,
    XLinkFeature.USER_PROFILE_TIMEZONE_LEGACY,
    XLinkFeature.BIKE_PROFILE_MAXIMUM_3,
    XLinkFeature.SETTING_KEY_TONE,
    XLinkFeature.SETTING_LANGUAGE,
    XLinkFeature.SETTING_LANGUAGE_EN,
    XLinkFeature.SETTING_LANGUAGE_KO,
    XLinkFeature.SETTING_LANGUAGE_JA,
    XLinkFeature.SETTING_LANGUAGE_ZH_CN,
    XLinkFeature.SETTING_LANGUAGE_ZH_TW,
    XLinkFeature.SETTING_UNIT,
    XLinkFeature.SETTING_TEMPERATURE_UNIT,
    XLinkFeature.SETTING_LAP_MODE,
    XLinkFeature.SYNC_ROUTE_BOOK_DURING_MOTION,
    XLinkFeature.ANCS,
)

object DeviceFeatureSets {

    /**
     * 获取设备支持的功能集合。
     *
     * @param deviceTypeId DeviceType id
     * @param serialNumber 设备序列号，可为 null
     */
    @JvmStatic
    fun featuresFor(deviceTypeId: Int, serialNumber: String?): Set<XLinkFeature> {
        // The id is converted before any branching, so whatever DeviceType.fromId returns decides
        // the result; the serial is passed through untouched.
        return featuresFor(DeviceType.fromId(deviceTypeId), serialNumber)
    }

    /**
     * 获取设备支持的功能集合。
     *
     * @param deviceType 设备类型
     * @param serialNumber 设备序列号，用于细分设备变体，可为 null
     */
    @JvmStatic
    fun featuresFor(deviceType: DeviceType, serialNumber: String?): Set<XLinkFeature> {
        // The outer when is an expression with no else branch, so it must name every DeviceType;
        // adding a type without listing it here stops compilation.
        return when (deviceType) {
            DeviceType.XOSS_NAV_PRO -> navProFeatures
            // The serial is consulted only for XOSS_G, and it may be null here; the named serials
            // and the else branch both produce an empty set, so any serial, known or not, gives
            // the same result.
            DeviceType.XOSS_G -> when (DeviceSerial.from(deviceType, serialNumber)) {
                DeviceSerial.XOSS_G_N1,
                DeviceSerial.XOSS_G_N2,
                DeviceSerial.XOSS_G_N3,
                DeviceSerial.XOSS_G_N4,
                DeviceSerial.XOSS_G_N5,
                DeviceSerial.XOSS_G_N6,
                DeviceSerial.XOSS_G_N7,
                DeviceSerial.XOSS_G_N8,
                DeviceSerial.XOSS_G_N11,
                DeviceSerial.XOSS_G_N12,
                DeviceSerial.XOSS_G_N13,
                DeviceSerial.XOSS_G_N14 -> emptySet()
                else -> emptySet()
            }
            // These types are listed one by one rather than caught by else, which keeps the
            // exhaustiveness check above in force.
            DeviceType.UNKNOWN,
            DeviceType.QARVYX_500T,
            DeviceType.SPEED_METTER,
            DeviceType.POWER_METTER,
            DeviceType.CADENCE,
            DeviceType.XINGZHE_Q1,
            DeviceType.VORTEX_CADENCE,
            DeviceType.XOSS_ARENA,
            DeviceType.HEART_RATE,
            DeviceType.HR_X2_PRO,
            DeviceType.HR_X2_PRO_PLX,
            DeviceType.XINGZHE_X1,
            DeviceType.XINGZHE_SPRINT,
            DeviceType.IGPS,
            DeviceType.BRYTON,
            DeviceType.DISCOVERY,
            DeviceType.MENCETH_600,
            DeviceType.XOSS_NAV,
            DeviceType.CYCLE_PLUS_M1,
            DeviceType.CYCLE_PLUS_M2,
            DeviceType.X_LAB,
            DeviceType.BATCH_R1,
            DeviceType.BATCH_ROAD,
            DeviceType.COOSPO_BC_102,
            DeviceType.COOSPO_BC_200,
            DeviceType.XDS,
            DeviceType.CYZODA_TX,
            DeviceType.BIKE_BICI,
            DeviceType.LIGHT_CBL_1600X,
            DeviceType.LIGHT_NEBULA,
            DeviceType.LIGHT_SEEMEE_R300,
            DeviceType.RADAR_SR,
            DeviceType.ROCK_BROS_R1,
            DeviceType.GLASS_DEVICE -> emptySet()
        }
    }
}
