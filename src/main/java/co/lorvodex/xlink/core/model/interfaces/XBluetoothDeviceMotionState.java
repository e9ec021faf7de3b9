package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import annotations2.k;

/**
 * Passed to IMotionStateChangeListener along with the device address.
 */
public enum XBluetoothDeviceMotionState {
    MOTION_NONE,
    IN_MOTION;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @k
    public static EnumEntries<XBluetoothDeviceMotionState> getEntries() {
        return $ENTRIES;
    }
}
