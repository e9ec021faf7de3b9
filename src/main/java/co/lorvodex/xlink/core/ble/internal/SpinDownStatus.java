/*
 * Names the spin down status values 0 through 4 and a catch-all at 255, each stored as a short and
 * read via getValue.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.SpinDownStatus.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SpinDownStatus {
    reservedForFutureUse(0),
    spinDownRequested(1),
    success(2),
    error(3),
    stopPedaling(4),
    /**
     * The catch-all sits at 255, apart from 0..4, and as a short it reads back as 255.
     */
    unkonw(255),;

    private static final EnumEntries<SpinDownStatus> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.SpinDownStatus.Companion;
    private final short value;

    SpinDownStatus(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<SpinDownStatus> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
