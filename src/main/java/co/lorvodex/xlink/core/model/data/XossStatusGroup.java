/*
 * Enumerates eleven status groups with no attached data, so each constant's only fixed value is
 * its ordinal, from Base at 0 to Unknown at 10.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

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

    @NotNull
    public static EnumEntries<XossStatusGroup> getEntries() {
        return $ENTRIES;
    }
}
