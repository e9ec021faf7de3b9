/*
 * Lists four Wi-Fi signal strength levels, ordered from EXCELLENT to POOR, each with a lowercase
 * string value.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.jvm.JvmField;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * WiFi 信号强度
 */
public enum WiFiSignalStrength {
    /**
     * Ordinals run from 0 for EXCELLENT to 3 for POOR, so inserting a constant shifts any
     * ordinal-based comparison.
     */
    EXCELLENT("excellent"),
    GOOD("good"),
    FAIR("fair"),
    POOR("poor");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @JvmField
    @NotNull
    public final String value;

    WiFiSignalStrength(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<WiFiSignalStrength> getEntries() {
        return $ENTRIES;
    }
}
