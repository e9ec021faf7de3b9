/*
 * Adds observable state to the Bluetooth device contract: the battery status, the battery level
 * and six getDis string values, each exposed as a non-null StateFlow that callers can read now or
 * collect for updates.
 */
package co.lorvodex.xlink.core.model.interfaces;

import co.lorvodex.xlink.core.model.data.BatteryStatus;
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkBluetoothDevice;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.flow.StateFlow;

public interface IXLinkServiceDevice extends IXLinkBluetoothDevice {
    @NotNull
    StateFlow<BatteryStatus> getBatteryStatus();

    /**
     * The level is a separate Integer flow from getBatteryStatus, and this contract sets no range
     * for it.
     */
    @NotNull
    StateFlow<Integer> getBatteryLevel();

    @NotNull
    StateFlow<String> getDisModel();

    @NotNull
    StateFlow<String> getDisSerialNumber();

    @NotNull
    StateFlow<String> getDisHardwareVersion();

    @NotNull
    StateFlow<String> getDisFirmwareVersion();

    @NotNull
    StateFlow<String> getDisSoftwareVersion();

    @NotNull
    StateFlow<String> getDisManufacture();
}
