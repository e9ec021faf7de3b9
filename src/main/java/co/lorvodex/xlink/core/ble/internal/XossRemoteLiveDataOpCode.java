/*
 * Assigns short op codes to the live data kinds listed here, read via getValue, with getEntries
 * returning them in declaration order.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.XossRemoteLiveDataOpCode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum XossRemoteLiveDataOpCode {
    sendWorkoutData(0),
    sendQuateFen(1),
    sendOverlayData(2),
    sendDynamicWorkoutData(3),
    sendDynamicQuateFen(4),
    sendNotificationData(5),
    /**
     * Codes 0 through 5 are contiguous, then the DFU entry jumps to 223. That is the same code
     * setDfu uses in RemoteControlPointOpCode and setupDFU uses in LightControlPointOpCode.
     */
    sendDfuData(223),
    ;

    private static final EnumEntries<XossRemoteLiveDataOpCode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.XossRemoteLiveDataOpCode.Companion;
    private final short value;

    XossRemoteLiveDataOpCode(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<XossRemoteLiveDataOpCode> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
