/*
 * Numbers light modes from 0 to 24 as raw ints read via getRaw. The values are contiguous and
 * follow declaration order, so each raw value equals the constant's ordinal.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.LightMode.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LightMode {
    Off(0),
    /**
     * Brightness bands run from the highest at 1 down to the lowest at 5, so a larger raw value
     * here means a lower band.
     */
    Intensity81_100(1),
    Intensity61_80(2),
    Intensity41_60(3),
    Intensity21_40(4),
    Intensity20(5),
    SlowFlash(6),
    FastFlash(7),
    RandomFlash(8),
    Auto(9),
    LeftSignalOnTemp(10),
    LeftSignalOn(11),
    RightSignalOnTemp(12),
    RightSignalOn(13),
    DoubleFlash(14),
    LightOn(15),
    FallDetection(16),
    SOSFlash(17),
    Flash3Hz(18),

    WarningFlash(19),
    FallWarningFlash(20),
    DynamicFlash(21),
    DynamicColor(22),
    Charging(23),
    ChargeDone(24);

    private static final EnumEntries<LightMode> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.LightMode.Companion;
    private final int raw;

    LightMode(int raw) {
        this.raw = raw;
    }

    @NotNull
    public static EnumEntries<LightMode> getEntries() {
        return entries;
    }

    public final int getRaw() {
        return raw;
    }
}
