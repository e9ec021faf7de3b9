/*
 * Names the stop or pause parameter values: 0 reserved, 1 stop, 2 pause, and 255 for anything
 * else, each read back as a short via getValue.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.FTMSControlPointStopOrPauseProcedure.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FTMSControlPointStopOrPauseProcedure {
    Reserved(0),
    Stop(1),
    Pause(2),
    UnKnown(255);

    private static final EnumEntries<FTMSControlPointStopOrPauseProcedure> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.FTMSControlPointStopOrPauseProcedure.Companion;
    private final short value;

    /**
     * Narrows the int argument to short, and every literal here lies in 0..255, so the narrowing
     * never changes a value.
     */
    FTMSControlPointStopOrPauseProcedure(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<FTMSControlPointStopOrPauseProcedure> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
