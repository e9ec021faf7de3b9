/*
 * Single-method callback taking a non-null XBluetoothDeviceOccupationState; usable as a lambda.
 */
package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

public interface OnDeviceOccupationStateChange {
    void onChange(@NotNull XBluetoothDeviceOccupationState state);
}
