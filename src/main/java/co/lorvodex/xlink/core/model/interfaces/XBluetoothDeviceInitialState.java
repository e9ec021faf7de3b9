package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.k;

/**
 * Two states only; reported to IInitialStateChangeListener together with the device address.
 */
public enum XBluetoothDeviceInitialState {
    DEVICE_UNINITIALIZED,
    DEVICE_INITIALIZED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @k
    public static EnumEntries<XBluetoothDeviceInitialState> getEntries() {
        return $ENTRIES;
    }
}
