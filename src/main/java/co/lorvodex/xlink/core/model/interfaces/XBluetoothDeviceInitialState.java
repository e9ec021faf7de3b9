/*
 * Two-value initialization state, uninitialized or initialized, reported through
 * IInitialStateChangeListener.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XBluetoothDeviceInitialState {
    DEVICE_UNINITIALIZED,
    DEVICE_INITIALIZED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XBluetoothDeviceInitialState> getEntries() {
        return $ENTRIES;
    }
}
