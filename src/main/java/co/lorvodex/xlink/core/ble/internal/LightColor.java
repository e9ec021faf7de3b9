/*
 * Enumerates light color settings as raw ints 0 through 7, read via getRaw, with getEntries
 * exposing them as an ordered list.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.LightColor.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LightColor {
    MonochromaticLight(0),
    PolychromaticLight8(1),
    PolychromaticLight16(2),
    PolychromaticLight256(3),
    PolychromaticLight65535(4),
    PolychromaticLight1600w(5),
    PolychromaticLight1600wAlpha(6),
    /**
     * Raw values run 0..7 without gaps in declaration order, so for every constant ordinal()
     * equals raw, and reordering the constants would break that match.
     */
    Reserved(7),;

    private static final EnumEntries<LightColor> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.LightColor.Companion;
    private final int raw;

    LightColor(int raw) {
        this.raw = raw;
    }

    @NotNull
    public static EnumEntries<LightColor> getEntries() {
        return entries;
    }

    public final int getRaw() {
        return raw;
    }
}
