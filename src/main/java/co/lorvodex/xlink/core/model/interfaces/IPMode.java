/*
 * Lists the IP modes, each carrying a display string in value.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.jvm.JvmField;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * IP 模式
 */
public enum IPMode {
    DHCP("DHCP"),
    STATIC("Static"),
    PPPOE("PPPoE"),
    PPPOA("PPPoA"),
    AUTO("Auto");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The value field does not always match name(). For example, PPPOE.name() is "PPPOE" while
     * PPPOE.value is "PPPoE", so code that parses strings must compare against value, not name().
     */
    @JvmField
    @NotNull
    public final String value;

    IPMode(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<IPMode> getEntries() {
        return $ENTRIES;
    }
}
