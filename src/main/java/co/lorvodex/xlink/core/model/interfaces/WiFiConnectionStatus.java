/*
 * Lists Wi-Fi connection states, each carrying a lowercase string in value.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.jvm.JvmField;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * WiFi 连接状态
 */
public enum WiFiConnectionStatus {
    /**
     * Each value is the constant name in lowercase, for example CONNECTED.value is "connected".
     * Keep this pattern when adding a constant if string matching relies on it.
     */
    DISCONNECTED("disconnected"),
    SCANNING("scanning"),
    CONNECTING("connecting"),
    CONNECTED("connected"),
    FAILED("failed"),
    TIMEOUT("timeout"),
    RECONNECTING("reconnecting"),
    AUTHENTICATING("authenticating");

    /**
     * This list is built once and keeps declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @JvmField
    @NotNull
    public final String value;

    WiFiConnectionStatus(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<WiFiConnectionStatus> getEntries() {
        return $ENTRIES;
    }
}
