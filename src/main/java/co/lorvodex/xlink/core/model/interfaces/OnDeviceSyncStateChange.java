/*
 * Single-method callback taking a non-null XBluetoothDeviceSyncState; usable as a lambda.
 */
package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

public interface OnDeviceSyncStateChange {
    void onChange(@NotNull XBluetoothDeviceSyncState state);
}
