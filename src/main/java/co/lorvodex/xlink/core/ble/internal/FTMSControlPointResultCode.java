/*
 * Lists FTMS control point result codes 0 to 5 plus a catch-all at 255, each kept as a short and
 * read via getValue, with getEntries giving all constants in declaration order.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.FTMSControlPointResultCode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FTMSControlPointResultCode {
    Reserved(0),
    Success(1),
    OpCodeNotSupported(2),
    InvalidParameter(3),
    OperationFailed(4),
    ControlNotPermitted(5),

    /**
     * Stands apart from 0..5 at 255, and as a short it reads back as 255 rather than the -1 a byte
     * cast would give.
     */
    UnKnown(255);

    private static final EnumEntries<FTMSControlPointResultCode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.FTMSControlPointResultCode.Companion;
    private final short value;

    FTMSControlPointResultCode(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<FTMSControlPointResultCode> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
