/*
 * Maps the remote types Glass, Camera and Display to raw ints 0, 1 and 2 read via getRaw.
 * getEntries lists them in that order, so each raw value equals its ordinal.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.XossRemoteType.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum XossRemoteType {
    Glass(0),
    Camera(1),
    Display(2),;

    private static final EnumEntries<XossRemoteType> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.XossRemoteType.Companion;
    /**
     * Set once by the constructor and never changed afterwards.
     */
    private final int raw;

    XossRemoteType(int raw) {
        this.raw = raw;
    }

    @NotNull
    public static EnumEntries<XossRemoteType> getEntries() {
        return entries;
    }

    public final int getRaw() {
        return raw;
    }
}
