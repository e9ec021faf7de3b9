/*
 * Names twelve sensor and accessory capabilities, each tied to a bit position from 0 to 11 equal
 * to its declaration index; XossSensorFeatures shifts its 64-bit raw value by this number to test
 * support.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XossSensorFeature {
    AntSensorSupport(0),
    BluetoothSensorSupport(1),
    HeartRateSensorSupport(2),
    CadenceSpeedSensorSupport(3),
    PowerSensorSupport(4),
    FitnessMachineSupport(5),
    LightControlSupport(6),
    LightNetworkSupport(7),
    EbikeSupport(8),
    ETapEShiftSupport(9),
    Di2Support(10),
    GlassesSupport(11);

    private static final EnumEntries<XossSensorFeature> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Must stay below 64, because a long shift uses only the low six bits of its count, so 64
     * would test bit 0 again.
     */
    @JvmField
    public final int bit;

    XossSensorFeature(int bit) {
        this.bit = bit;
    }

    @NotNull
    public static EnumEntries<XossSensorFeature> getEntries() {
        return $ENTRIES;
    }
}
