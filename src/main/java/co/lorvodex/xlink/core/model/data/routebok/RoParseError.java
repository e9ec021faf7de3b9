/*
 * Lists the nine failure kinds a route book parse can report.
 */
package co.lorvodex.xlink.core.model.data.routebok;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * RO 路线书解析错误
 */
public enum RoParseError {
    FILE_NOT_FOUND,
    FILE_NOT_READABLE,
    EMPTY_FILE,
    MALFORMED_DATA,
    INVALID_MAGIC,
    FILE_SIZE_MISMATCH,
    UNSUPPORTED_VERSION,
    OFFSET_OUT_OF_BOUNDS,
    CRC_MISMATCH;

    /**
     * values() is wrapped once when the class loads, so getEntries returns the same read-only list
     * in declaration order on every call. Reordering the constants changes that order and every
     * ordinal.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RoParseError> getEntries() {
        return $ENTRIES;
    }
}
