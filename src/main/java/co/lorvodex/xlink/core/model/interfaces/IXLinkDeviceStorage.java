/*
 * Device record store keyed by address. It can test whether a record exists, fetch one record or
 * all of them, save, remove one, or clear all.
 */
package co.lorvodex.xlink.core.model.interfaces;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IXLinkDeviceStorage {
    boolean isDeviceStored(@NotNull String address);

    /**
     * Returns null when no record is stored for the address.
     */
    @Nullable
    XLinkDeviceRecord getStoredDevice(@NotNull String address);

    @NotNull
    List<XLinkDeviceRecord> getStoredDevices();

    void saveDevice(@NotNull String address,
                    @NotNull String name,
                    int deviceType,
                    @Nullable Integer packPartNumber,
                    @Nullable Integer chainPartNumber,
                    int hardwareVersion,
                    @Nullable String softwareVersion,
                    @Nullable String softModVersion,
                    @Nullable String softLibVersion,
                    @Nullable String bootLoaderVersion,
                    @Nullable String disVersion,
                    @Nullable String uuid);

    void removeDevice(@NotNull String address);

    void clear();
}
