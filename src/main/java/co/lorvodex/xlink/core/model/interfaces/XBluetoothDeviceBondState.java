/*
 * Lists six bond states, including BOND_UNKNOW and BOND_NONE_EXPIRED, in addition to the usual
 * none, bonding, bonded and unbonding states.
 */
package co.lorvodex.xlink.core.model.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum XBluetoothDeviceBondState {
    BOND_UNKNOW,
    BOND_NONE,
    BOND_NONE_EXPIRED,
    BOND_BONDING,
    BOND_BONDED,
    BOND_UNBONDING;

    /**
     * Built once, in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XBluetoothDeviceBondState> getEntries() {
        return $ENTRIES;
    }
}
