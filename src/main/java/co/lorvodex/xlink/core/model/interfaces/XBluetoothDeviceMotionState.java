/*
 * Two-value motion state, none or in motion, reported through IMotionStateChangeListener.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XBluetoothDeviceMotionState {
    MOTION_NONE,
    IN_MOTION;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XBluetoothDeviceMotionState> getEntries() {
        return $ENTRIES;
    }
}
