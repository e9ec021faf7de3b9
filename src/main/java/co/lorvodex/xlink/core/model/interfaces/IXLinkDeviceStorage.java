package co.lorvodex.xlink.core.model.interfaces;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import annotations2.l_2;

public interface IXLinkDeviceStorage {
    boolean isDeviceStored(@NotNull String address);

    /**
     * Lookup is by address; handle a null result.
     */
    @l_2
    XLinkDeviceRecord getStoredDevice(@NotNull String address);

    @NotNull
    List<XLinkDeviceRecord> getStoredDevices();

    /**
     * Only the version, part number and uuid fields may be null. The int fields cannot be null, so
     * pass a real value.
     */
    void saveDevice(@NotNull String address,
                    @NotNull String name,
                    int deviceType,
                    @l_2 Integer packPartNumber,
                    @l_2 Integer chainPartNumber,
                    int hardwareVersion,
                    @l_2 String softwareVersion,
                    @l_2 String softModVersion,
                    @l_2 String softLibVersion,
                    @l_2 String bootLoaderVersion,
                    @l_2 String disVersion,
                    @l_2 String uuid);

    void removeDevice(@NotNull String address);

    void clear();
}
