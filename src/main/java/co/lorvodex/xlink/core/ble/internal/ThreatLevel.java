/*
 * Grades threat levels 0 through 7 as ints read via getValue. The left and right variants each
 * repeat the medium and high risk pair.
 */
package co.lorvodex.xlink.core.ble.internal;

import org.jetbrains.annotations.NotNull;

import co.lorvodex.xlink.core.model.data.ThreatLevel.Companion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThreatLevel {
    NoThreat(0),
    MediumRisk(1),
    HighRisk(2),
    LeftMediumRisk(3),
    LeftHighRisk(4),
    RightMediumRisk(5),
    RightHighRisk(6),
    Reserve(7);

    private static final EnumEntries<ThreatLevel> entries = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static final Companion Companion = co.lorvodex.xlink.core.model.data.ThreatLevel.Companion;
    /**
     * An int here, unlike the short-valued op code enums in this package.
     */
    private final int value;

    ThreatLevel(int value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<ThreatLevel> getEntries() {
        return entries;
    }

    public final int getValue() {
        return value;
    }
}
