/*
 * Lists the kinds of device operation as plain constants with no data. Declaration order fixes
 * each constant's ordinal() and the order returned by values() and getEntries(), so inserting or
 * moving a constant shifts the ordinals of those after it.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OperationType {
    TERMINATE_FILE_TRANSMISSION,
    RESET_DEVICE,
    REFRESH_DEVICE_STATUS,
    FORCE_STOP_DEVICE_MOTION,

    SYNC_DEVICE_STORAGE_USAGE,
    SEND_UTC_TIME,
    SYNC_EPHEMERIS_EXPIRED_TIME,
    SEND_EPHEMERIS_FILE,

    SYNC_WORKOUT_LIST,
    GET_FIT_FILES,

    SYNC_ROUTE_BOOK_LIST,

    SYNC_SETTINGS,
    SEND_SETTINGS,

    SYNC_USER_PROFILE,
    SEND_USER_PROFILE,

    SYNC_GEAR_PROFILE,
    SEND_GEAR_PROFILE,

    SYNC_PANELS,
    SEND_PANELS,

    SYNC_WIFI_CONFIG,
    SEND_WIFI_CONFIG,

    SYNC_AUTH_CONFIG,
    SEND_AUTH_CONFIG,

    DELETE_FILE,
    OTA,

    SYNC_KEY_MAP_SETTING,

    GET_DEVICE_LOG,

    SYNC_WORKOUT_LIST_LEGACY,
    SYNC_ROUTE_BOOK_LIST_LEGACY,
    SYNC_SETTINGS_LEGACY,
    SEND_SETTINGS_LEGACY,
    RESET_DEVICE_LEGACY;

    @NotNull
    public static EnumEntries<OperationType> getEntries() {
        return ENTRIES;
    }
    /**
     * Built once from values() when the class initialises, after all constants exist; getEntries
     * returns this same list on every call.
     */
    private static final EnumEntries<OperationType> ENTRIES = EnumEntriesKt.enumEntries(values());
}
