/*
 * Pairs each light function setting with a one-byte code and a size, exposed through getValue and
 * getSize, so a caller can read both from one constant.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.LightFunctionType.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LightFunctionType {
    AutoSleep((byte) 0x10, 1),
    AutoWake((byte) 0x11, 1),
    /**
     * The only entry with size 2. Most others use 1, and the two animation ID entries use 4.
     */
    AutoSleepTime((byte) 0x12, 2),
    Brake((byte) 0x13, 1),
    BrakeIntensity((byte) 0x14, 1),
    AmbientLight((byte) 0x15, 1),
    TeamAnimation((byte) 0x16, 1),
    Navigation((byte) 0x17, 1),
    /**
     * Code 0x18 has no constant, so the codes jump from 0x17 to 0x19.
     */
    AnimationID((byte) 0x19, 4),
    TeamAnimationID((byte) 0x1A, 4),
    ;

    private static final EnumEntries<LightFunctionType> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.LightFunctionType.Companion;
    private final byte code;
    private final int size;

    LightFunctionType(byte code, int size) {
        this.code = code;
        this.size = size;
    }

    @NotNull
    public static EnumEntries<LightFunctionType> getEntries() {
        return entries;
    }

    public final int getSize() {
        return size;
    }

    public final byte getValue() {
        return code;
    }
}
