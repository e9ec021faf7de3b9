/*
 * Maps the remote modes OFF, ON and CUSTOM to raw ints 0, 1 and 2 read via getRaw. getEntries
 * lists them in that order, so each raw value equals its ordinal.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.XossRemoteMode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum XossRemoteMode {
    OFF(0),
    ON(1),
    CUSTOM(2),
    ;

    private static final EnumEntries<XossRemoteMode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.XossRemoteMode.Companion;
    /**
     * A plain int, unlike the short op codes.
     */
    private final int raw;

    XossRemoteMode(int raw) {
        this.raw = raw;
    }

    @NotNull
    public static EnumEntries<XossRemoteMode> getEntries() {
        return entries;
    }

    public final int getRaw() {
        return raw;
    }
}
