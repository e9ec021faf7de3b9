package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;
import annotations2.l_2;

public interface IXLinkDeviceScanCallback {
    void onDeviceFound(@NotNull IPeripheralDevice device);
    /**
     * Either argument may be null, matching the optional name and ID criteria of find.
     */
    void onDeviceNotFound(@l_2 String deviceName, @l_2 Long dbId);
}
