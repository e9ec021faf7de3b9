/*
 * Declares a fixed set of named feature constants with no fields or per-constant behaviour. Apart
 * from the implicit values() and valueOf(), its only member is a Kotlin EnumEntries list of all
 * constants in declaration order.
 */
package co.lorvodex.xlink.core.model.data.features;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XLinkFeature {
    /**
     * Ordinals follow declaration order starting at zero. Inserting or reordering constants
     * changes the ordinal and entries index of every constant after that point.
     */
    AUTO_SYNC_TIME,
    AUTO_SYNC_UTC_LOCAL_TIME,
    AUTO_SYNC_USER_PROFILE,
    AUTO_SYNC_STORAGE_USAGE,
    AUTO_REGISTRATION,
    AUTO_SYNC_EPHEMERIS,
    AUTO_SYNC_WORKOUTS,
    AUTO_SYNC_WORKOUTS_TOGGLE,
    WORKOUT_LIST_LEGACY,
    WORKOUT_LIST,
    ROUTE_BOOK_LIST_LEGACY,
    ROUTE_BOOK_LIST,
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
    SYNC_TIME,
    SLIDE_STOP_RECORD,
    RESET,
    RESET_ALL,
    RESET_SETTING,
    RESET_DISTANCE,
    RESET_BOND,
    FIRMWARE_UPGRADE_DFU,
    FIRMWARE_UPGRADE_FILE,
    MANUAL,
    HELP_CENTER,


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


    BIKE_PROFILE_MAXIMUM_1,
    BIKE_PROFILE_MAXIMUM_3,


    SETTING_BACKLIGHT,
    SETTING_BRIGHTNESS,
    SETTING_KEY_TONE,
    SETTING_AUTO_PAUSE,
    SETTING_LANGUAGE,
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

    SYNC_ROUTE_BOOK_DURING_MOTION;

    /**
     * Returns the one shared list built when the class is initialised, rather than the fresh array
     * that values() creates on each call.
     */
    public static @NotNull EnumEntries<XLinkFeature> getEntries() {
        return $ENTRIES;
    }

    /**
     * This field is initialised after every constant exists, so values() already holds all of them
     * here. The resulting list is read-only.
     */
    private static final EnumEntries<XLinkFeature> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
