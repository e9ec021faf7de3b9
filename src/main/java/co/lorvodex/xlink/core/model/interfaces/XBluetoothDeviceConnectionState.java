/*
 * Lists four device connection states, covering connecting, connected, disconnecting and
 * unconnected.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XBluetoothDeviceConnectionState {
    DEVICE_STATE_CONNECTING,
    DEVICE_STATE_CONNECTED,
    DEVICE_STATE_DISCONNECTING,
    DEVICE_STATE_UNCONNECTED;

    /**
     * getEntries returns this list in declaration order, which also fixes each constant's ordinal.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XBluetoothDeviceConnectionState> getEntries() {
        return $ENTRIES;
    }
}
