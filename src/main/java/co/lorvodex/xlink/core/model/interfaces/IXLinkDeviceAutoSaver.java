package co.lorvodex.xlink.core.model.interfaces;

import annotations2.k;

public interface IXLinkDeviceAutoSaver {
    void start();
    void stop();

    // 暂停/继续对某个设备的自动保存
    void pauseAutoSave(@k String deviceAddress);
    /**
     * Pause state is per device address; resume takes the same address string.
     */
    void resumeAutoSave(@k String deviceAddress);
    boolean isAutoSavePaused(@k String deviceAddress);
}
