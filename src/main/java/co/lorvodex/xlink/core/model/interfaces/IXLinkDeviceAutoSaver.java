/*
 * Auto-save contract with a start and stop lifecycle and per-device pause control keyed by device
 * address.
 */
package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

public interface IXLinkDeviceAutoSaver {
    void start();
    void stop();

    // 暂停/继续对某个设备的自动保存
    void pauseAutoSave(@NotNull String deviceAddress);
    /**
     * resumeAutoSave undoes pauseAutoSave for the same address string.
     */
    void resumeAutoSave(@NotNull String deviceAddress);
    boolean isAutoSavePaused(@NotNull String deviceAddress);
}
