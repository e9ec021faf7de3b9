package im.xingzhe.device.sync;

import org.jetbrains.annotations.NotNull;

/**
 * 按需实现
 */
public interface XossDeviceAutoSyncTask {

    /**
     * 同步
     */
    void onSync(@NotNull String address, @NotNull String name, int deviceType);

    /**
     * 目标设备类型
     */
    int targetType();
}
