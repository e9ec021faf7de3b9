package co.lorvodex.xlink.core.model.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.NotNull2;

/**
 * No explicit codes: ordinal() and getEntries() follow declaration order, so inserting or
 * reordering constants shifts both.
 */
public enum XossStatusGroup {
    Base,
    Hardware,
    Sport,
    Navigation,
    Sensor,
    Route,
    DataAccess,
    Climb,
    Training,
    DeviceRequest,
    Unknown;

    private static final EnumEntries<XossStatusGroup> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull2
    public static EnumEntries<XossStatusGroup> getEntries() {
        return $ENTRIES;
    }
}
