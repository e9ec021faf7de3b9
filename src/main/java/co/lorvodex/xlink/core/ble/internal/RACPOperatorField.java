/*
 * Gives the RACP operator values 0 through 6 as shorts read via getValue. getEntries lists them in
 * declaration order, so each ordinal equals its value.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.RACPOperatorField.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RACPOperatorField {
    /**
     * Null at 0 is an ordinary constant, not a Java null, and getValue on it returns 0.
     */
    Null(0),
    AllRecords(1),
    LessThanOrEqualTo(2),
    GreaterThanOrEqualTo(3),
    WithinRangeOf(4),
    FirstRecord(5),
    LastRecord(6);

    private static final EnumEntries<RACPOperatorField> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.RACPOperatorField.Companion;
    private final short value;

    RACPOperatorField(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<RACPOperatorField> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
