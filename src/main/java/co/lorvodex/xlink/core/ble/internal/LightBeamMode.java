/*
 * Pairs the two beam settings with raw ints 0 and 1, returned by getRaw, and getEntries lists them
 * in declaration order, so an entry's position matches its raw value.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.LightBeamMode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LightBeamMode {
    LowBeam(0),
    HighBeam(1);

    private static final EnumEntries<LightBeamMode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.LightBeamMode.Companion;
    /**
     * Kept as an int, unlike the short op code fields in the other enums of this package.
     */
    private final int raw;

    LightBeamMode(int raw) {
        this.raw = raw;
    }

    @NotNull
    public static EnumEntries<LightBeamMode> getEntries() {
        return entries;
    }

    public final int getRaw() {
        return raw;
    }
}
