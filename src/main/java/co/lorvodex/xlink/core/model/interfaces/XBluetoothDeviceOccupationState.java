/*
 * Two-value occupation state for a device, either idle or busy.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XBluetoothDeviceOccupationState {
    DEVICE_STATE_IDLE,
    DEVICE_STATE_BUSY;

    /**
     * Built once and kept in declaration order, so IDLE is ordinal 0 and BUSY is ordinal 1.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XBluetoothDeviceOccupationState> getEntries() {
        return $ENTRIES;
    }
}
