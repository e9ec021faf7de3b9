/*
 * Lists RACP response codes 0 through 9 as shorts read via getValue, with getEntries returning
 * them in declaration order so that each ordinal equals its code.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.RACPResponseCodeValues.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RACPResponseCodeValues {
    ReservedForFutureUse(0),
    /**
     * Success is 1, every code from 2 to 9 is named for a failure or unsupported case, and 0 is
     * reserved.
     */
    Success(1),
    OpCodeNotSupported(2),
    InvalidOperator(3),
    OperatorNotSupported(4),
    InvalidOperand(5),
    NoRecordsFound(6),
    AbortUnsuccessful(7),
    ProcedureNotCompleted(8),
    OperandNotSupported(9);

    private static final EnumEntries<RACPResponseCodeValues> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.RACPResponseCodeValues.Companion;
    private final short value;

    RACPResponseCodeValues(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<RACPResponseCodeValues> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
