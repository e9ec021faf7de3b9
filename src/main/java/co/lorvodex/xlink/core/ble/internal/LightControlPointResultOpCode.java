/*
 * Lists light control point result codes 0 through 6 as shorts read via getValue, and getEntries
 * returns all seven in order. Unlike the FTMS result codes it has no 255 entry, so 6 is the
 * highest code.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.LightControlPointResultOpCode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LightControlPointResultOpCode {
    reserved(0),
    success(1),
    opCodeNotSupported(2),
    invalidParameter(3),
    operationFailed(4),
    controlNotPermitted(5),
    /**
     * reserved and reserved1 are distinct constants, at 0 and 6.
     */
    reserved1(6);

    private static final EnumEntries<LightControlPointResultOpCode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.LightControlPointResultOpCode.Companion;
    private final short value;

    LightControlPointResultOpCode(int value) {
        this.value = (short) value;
    }

    @NotNull
    public static EnumEntries<LightControlPointResultOpCode> getEntries() {
        return entries;
    }

    public final short getValue() {
        return value;
    }
}
