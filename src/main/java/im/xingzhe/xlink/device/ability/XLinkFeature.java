/*
 * Declares a flat set of named capability flags with no fields or behaviour of their own. Section
 * comments group them as general, firmware upgrade, manual, user profile, bike profile, basic
 * settings with language codes, and other. Several names come in pairs, such as SETTING_LEGACY and
 * SETTING. Each member of a pair is a separate constant, and one does not imply the other. A
 * Kotlin EnumEntries list is built once from values() and returned by getEntries().
 */
package im.xingzhe.xlink.device.ability;

import org.jetbrains.annotations.NotNull;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum XLinkFeature {
    // ==================== 通用项 ====================
    AUTO_SYNC_TIME,
    AUTO_SYNC_UTC_LOCAL_TIME,
    AUTO_SYNC_USER_PROFILE,
    AUTO_SYNC_STORAGE_USAGE,
    AUTO_REGISTRATION,
    AUTO_SYNC_EPHEMERIS,
    AUTO_SYNC_WORKOUTS,
    AUTO_SYNC_WORKOUTS_TOGGLE,
    /**
     * Each _LEGACY constant is a value separate from its unsuffixed partner.
     */
    WORKOUT_LIST_LEGACY,
    WORKOUT_LIST,
    ROUTE_BOOK_LIST_LEGACY,
    ROUTE_BOOK_LIST,
    QUICK_ROUTE_BOOK,
    SETTING_LEGACY,
    SETTING,
    USER_PROFILE_LEGACY,
    USER_PROFILE,
    BIKE_PROFILE_LEGACY,
    BIKE_PROFILE,
    MAP_LIST_LEGACY,
    PANELS_LEGACY,
    PANELS,
    EPHEMERIS_SYNC,
    X_BUTTON_CUSTOM,
    EPHEMERIS_PROVIDER_UBOX,
    EPHEMERIS_PROVIDER_STARCOURSE,
    SYNC_TIME,

    /**
     * Inserting a constant anywhere above the end shifts the ordinal of every later constant and
     * its place in entries.
     */
    SLIDE_STOP_RECORD,
    RESET,
    RESET_ALL,
    RESET_SETTING,
    RESET_DISTANCE,
    RESET_BOND,
    // ==================== 固件升级模块 ====================
    FIRMWARE_UPGRADE,
    FIRMWARE_UPGRADE_DFU,       // 使用dfu方式升级fw
    FIRMWARE_UPGRADE_FILE,      // 从文件升级fw
    FIRMWARE_UPGRADE_WIFI,
    FIRMWARE_UPGRADE_PHY,
    FIRMWARE_UPGRADE_OKRA,
    // ==================== 使用手册 ====================
    MANUAL,
    HELP_CENTER,
    // ==================== 用户资料 ====================
    USER_PROFILE_GENDER,
    USER_PROFILE_AGE_OR_BIRTHDAY,
    USER_PROFILE_HEIGHT,
    USER_PROFILE_WEIGHT,
    USER_PROFILE_MAX_HR,
    USER_PROFILE_LTHR,
    USER_PROFILE_FTP,
    USER_PROFILE_HR_ALERT,
    USER_PROFILE_SPEED_ALERT,
    USER_PROFILE_TIMEZONE_LEGACY,
    // ==================== 自行车资料 ====================
    BIKE_PROFILE_MAXIMUM_1,
    BIKE_PROFILE_MAXIMUM_3,
    // ==================== 基础设置 ====================
    SETTING_BACKLIGHT,
    SETTING_BRIGHTNESS,
    SETTING_KEY_TONE,
    SETTING_AUTO_PAUSE,
    // 语言
    SETTING_LANGUAGE,
    // 语言 (具体编码)
    SETTING_LANGUAGE_ZH_CN,
    SETTING_LANGUAGE_EN,
    SETTING_LANGUAGE_KO,
    SETTING_LANGUAGE_JA,
    SETTING_LANGUAGE_IT,
    SETTING_LANGUAGE_DE,
    SETTING_LANGUAGE_ES,
    SETTING_LANGUAGE_FR,
    SETTING_LANGUAGE_ZH_HK,
    SETTING_LANGUAGE_ZH_TW,
    SETTING_LANGUAGE_PT_PT,
    SETTING_LANGUAGE_PT_BR,
    SETTING_UNIT,
    SETTING_TEMPERATURE_UNIT,
    SETTING_TIMEZONE,
    SETTING_TIMEZONE_SETTING,
    SETTING_TURN_INDICATOR,
    SETTING_LAP_MODE,
    // ==================== 其他 ====================
    SYNC_ROUTE_BOOK_DURING_MOTION,
    ANCS;
    /**
     * Built once from values(), so its order is declaration order; every getEntries() call returns
     * this same list.
     */
    private static final EnumEntries<XLinkFeature> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XLinkFeature> getEntries() {
        return entries;
    }
}
