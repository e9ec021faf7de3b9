/*
 * Lists remote control point result codes 0 through 5 as shorts read via getValue. The values
 * match the ordinals, and unlike the op code enums there is no unknown entry.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.RemoteControlPointResultOpCode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemoteControlPointResultOpCode {
    reserved(0),
    success(1),
    opCodeNotSupported(2),
    invalidParameter(3),
    operationFailed(4),
    /**
     * Code 5 is the highest defined here, and no constant covers any larger value.
     */
    controlNotPermitted(5),;

    private static final EnumEntries<RemoteControlPointResultOpCode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.RemoteControlPointResultOpCode.Companion;
    private final short value;

    RemoteControlPointResultOpCode(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<RemoteControlPointResultOpCode> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
