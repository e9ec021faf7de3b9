/*
 * Names the stop and pause targets with short values 1, 2 and 3 read via getValue. No constant has
 * 0, so each value is its ordinal plus one.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.TargetStopOrPause.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TargetStopOrPause {
    stop(1),
    pause(2),
    /**
     * unkown takes 3, the slot right after pause, not 255 as in
     * FTMSControlPointStopOrPauseProcedure's catch-all.
     */
    unkown(3),;

    private static final EnumEntries<TargetStopOrPause> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.TargetStopOrPause.Companion;
    private final short value;

    TargetStopOrPause(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<TargetStopOrPause> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
