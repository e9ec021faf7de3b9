/*
 * Names the RACP operand variants 0 through 8 as shorts read via getValue, with getEntries listing
 * them in order, and ordinal and value coincide for every constant.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.RACPOperandField.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RACPOperandField {
    Null(0),
    FilterParameters(1),
    /**
     * Numbered suffixes keep names unique where one kind repeats, such as FilterParameters at 1,
     * 2, 4 and 7 and NumberOfRecords at 5 and 8.
     */
    FilterParameters2(2),
    NotIncluded(3),
    FilterParameters3(4),
    NumberOfRecords(5),
    RequestOpCode(6),
    FilterParameters4(7),
    NumberOfRecords2(8);

    private static final EnumEntries<RACPOperandField> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.RACPOperandField.Companion;
    private final short value;

    RACPOperandField(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<RACPOperandField> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
