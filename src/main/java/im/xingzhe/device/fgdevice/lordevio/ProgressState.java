/*
 * Two phases of a progress display, downloading or syncing; getEntries returns one Kotlin
 * EnumEntries list built once from values() and reused.
 */
package im.xingzhe.device.fgdevice.lordevio;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ProgressState {
    STATE_DOWNLOAD,
    STATE_SYNC;

    private static final EnumEntries<ProgressState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ProgressState> getEntries() {
        return $ENTRIES;
    }
}
