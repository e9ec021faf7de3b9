/*
 * Callback for a targeted device search.
 */
package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IXLinkDeviceScanCallback {
    void onDeviceFound(@NotNull IPeripheralDevice device);
    /**
     * Both arguments are nullable, which mirrors the nullable deviceName and dbId that
     * IXLinkScanner.find accepts.
     */
    void onDeviceNotFound(@Nullable String deviceName, @Nullable Long dbId);
}
