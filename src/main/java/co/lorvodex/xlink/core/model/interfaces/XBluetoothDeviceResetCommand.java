/*
 * Lists four reset commands: bond, distance, settings, and RESET_ALL.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XBluetoothDeviceResetCommand {
    RESET_BOND,
    RESET_DISTANCE,
    RESET_SETTING,
    RESET_ALL;

    /**
     * Built once, in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XBluetoothDeviceResetCommand> getEntries() {
        return $ENTRIES;
    }
}
