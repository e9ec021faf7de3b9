package co.lorvodex.xlink.core.model.interfaces;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 设备自动同步管理器接口。
 */
public interface IXLinkDeviceAutoSyncManager {

    /** 注册任务列表 */
    void registerTasks(@NotNull List<? extends IXLinkAutoSyncTask> tasks);

    /** 启动 */
    void start();

    /** 停止 */
    void stop();

    /** 暂停某个设备的自动同步 */
    void pauseAutoSync(@NotNull String deviceAddress);

    /** 继续某个设备的自动同步 */
    void resumeAutoSync(@NotNull String deviceAddress);

    /** 查询某个设备是否被暂停 */
    boolean isAutoSyncPaused(@NotNull String deviceAddress);

    /** 取消所有自动同步 */
    void cancelAllAutoSync();
}
