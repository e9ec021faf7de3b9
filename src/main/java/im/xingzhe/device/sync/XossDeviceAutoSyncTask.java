package im.xingzhe.device.sync;

import annotations2.NotNull2;

/**
 * 按需实现
 */
public interface XossDeviceAutoSyncTask {

    /**
     * 同步
     */
    void onSync(@NotNull2 String address, @NotNull2 String name, int deviceType);

    /**
     * 目标设备类型
     */
    int targetType();
}
