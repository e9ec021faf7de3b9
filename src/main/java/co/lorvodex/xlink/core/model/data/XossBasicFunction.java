/*
 * Names each basic device capability with its bit position in a capability mask. The bits run from
 * 0 to 10 and follow declaration order, and XossBasicFunctions tests them.
 */
package co.lorvodex.xlink.core.model.data;

import kotlin.jvm.JvmField;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XossBasicFunction {
    GnssSupport(0),
    OfflineEphemerisSupport(1),
    BleOtaSupport(2),
    HardBindingSupport(3),
    AutoSyncSupport(4),
    LanguageSupport(5),
    FontSupport(6),
    TeamModeSupport(7),
    AirTagSupport(8),
    LogSupport(9),
    CustomKeySupport(10);

    /**
     * The right-shift distance that XossBasicFunctions.registerSupport uses to read this function
     * from raw.
     */
    @JvmField
    public final int bit;

    @NotNull
    public static EnumEntries<XossBasicFunction> getEntries() {
        return ENTRIES;
    }

    private XossBasicFunction(int bit) {
        this.bit = bit;
    }

    private static final EnumEntries<XossBasicFunction> ENTRIES = EnumEntriesKt.enumEntries(values());
}
