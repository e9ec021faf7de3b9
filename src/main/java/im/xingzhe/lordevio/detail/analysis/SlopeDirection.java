/*
 * Lists three slope directions, uphill, flat and downhill, and exposes them as a Kotlin
 * EnumEntries list built once from values().
 */
package im.xingzhe.lordevio.detail.analysis;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SlopeDirection {
    UPHILL,
    FLAT,
    DOWNHILL;

    private static final EnumEntries<SlopeDirection> allEntries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SlopeDirection> getEntries() {
        return allEntries;
    }
}
