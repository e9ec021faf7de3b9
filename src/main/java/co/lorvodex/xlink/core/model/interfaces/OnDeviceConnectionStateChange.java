/*
 * Single-method callback taking a non-null XBluetoothDeviceConnectionState; usable as a lambda.
 */
package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

public interface OnDeviceConnectionStateChange {
    void onChange(@NotNull XBluetoothDeviceConnectionState state);
}
