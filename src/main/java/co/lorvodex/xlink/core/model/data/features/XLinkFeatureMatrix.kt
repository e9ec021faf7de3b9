/*
 * Decides which XLink features the app treats a device as supporting, returning null where no
 * feature set is defined. The Int overload converts the id through DeviceType.fromId and
 * delegates, so both overloads give the same answer. Only XOSS_NAV_PRO yields a set. XOSS_G looks
 * up the serial, but every serial still gives null. Every other type gives null, and the serial is
 * read only for XOSS_G.
 */
package co.lorvodex.xlink.core.model.data.features

import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import im.xingzhe.xlink.device.ability.XLinkFeature

object XLinkFeatureMatrix {
    /**
     * What an unmatched id turns into is decided by DeviceType.fromId.
     */
    fun featuresFor(
        deviceType: Int,
        serial: String?
    ): Set<XLinkFeature>? = featuresFor(DeviceType.fromId(deviceType), serial)

    /**
     * A null result means no feature set is defined, which is different from an empty set.
     */
    fun featuresFor(
        deviceType: DeviceType,
        serial: String?
    ): Set<XLinkFeature>? {
        // The XOSS_G branch has only an else, so every serial returns null, including a null or
        // blank one, which DeviceSerial.from maps to UNKNOWN.
        return when (deviceType) {
            // No XOSS G serial has a feature set yet
            DeviceType.XOSS_G -> when (DeviceSerial.from(serial)) {
                else -> null
            }
            // This set does not depend on the serial, so a NAV_PRO with a null serial still gets
            // every feature listed here.
            DeviceType.XOSS_NAV_PRO -> setOf(
                XLinkFeature.AUTO_SYNC_UTC_LOCAL_TIME,
                XLinkFeature.AUTO_SYNC_USER_PROFILE,
                XLinkFeature.AUTO_SYNC_STORAGE_USAGE,
                XLinkFeature.AUTO_REGISTRATION,
                XLinkFeature.AUTO_SYNC_EPHEMERIS,
                XLinkFeature.AUTO_SYNC_WORKOUTS,
                XLinkFeature.WORKOUT_LIST,
                XLinkFeature.ROUTE_BOOK_LIST,
                XLinkFeature.SETTING,
                XLinkFeature.USER_PROFILE,
                XLinkFeature.BIKE_PROFILE,
                XLinkFeature.PANELS,
                XLinkFeature.EPHEMERIS_SYNC,
                XLinkFeature.X_BUTTON_CUSTOM,
                XLinkFeature.SYNC_TIME,
                XLinkFeature.SLIDE_STOP_RECORD,
                XLinkFeature.RESET,
                XLinkFeature.RESET_ALL,
                XLinkFeature.RESET_SETTING,
                XLinkFeature.RESET_DISTANCE,
                XLinkFeature.RESET_BOND,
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
                XLinkFeature.SETTING_AUTO_PAUSE,
                XLinkFeature.SETTING_LANGUAGE,
                XLinkFeature.SETTING_LANGUAGE_EN,
                XLinkFeature.SETTING_LANGUAGE_KO,
                XLinkFeature.SETTING_LANGUAGE_JA,
                XLinkFeature.SETTING_LANGUAGE_ZH_CN,
                XLinkFeature.SETTING_LANGUAGE_ZH_TW,
                XLinkFeature.SETTING_UNIT,
                XLinkFeature.SETTING_TEMPERATURE_UNIT,
                XLinkFeature.SETTING_LAP_MODE,
                XLinkFeature.SYNC_ROUTE_BOOK_DURING_MOTION
            )
            else -> null
        }
    }
}
