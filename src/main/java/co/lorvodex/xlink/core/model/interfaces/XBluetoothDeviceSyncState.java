/*
 * Lists six sync phases, from SYNC_NONE through workout, route book, ephemeris and normal sync.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XBluetoothDeviceSyncState {
    SYNC_NONE,
    SYNC_WORKOUT_LIST,
    SYNC_WORKOUT_STRUCT,
    SYNC_ROUTE_BOOK_LIST,
    SYNC_EPHEMERIS,
    SYNC_NORMAL;

    /**
     * getEntries returns this list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XBluetoothDeviceSyncState> getEntries() {
        return $ENTRIES;
    }
}
