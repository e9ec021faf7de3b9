/*
 * Maps light types to raw ints 0 through 4, with reserved entries at both ends and the named light
 * kinds at 1, 2 and 3; getRaw returns the value.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.LightType.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LightType {
    Reserved0(0),
    FrontLight(1),
    TailLight(2),
    HeadLight(3),
    /**
     * Reserved1 at 4 is the highest raw value defined.
     */
    Reserved1(4),
    ;

    private static final EnumEntries<LightType> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.LightType.Companion;
    private final int raw;

    LightType(int raw) {
        this.raw = raw;
    }

    @NotNull
    public static EnumEntries<LightType> getEntries() {
        return entries;
    }

    public final int getRaw() {
        return raw;
    }
}
