package im.xingzhe.lib.devices.core.sync;

import java.util.List;

/**
 * status is the value passed to SyncStatusNotifier.notifyDeviceStatus(byte).
 */
public interface DeviceSyncListener {

    void onDeviceStatus(byte status);

    /**
     * 文件下载进度更新
     *
     * @param deviceFile 对应的设备文件
     * @param percent    下载的进度
     */
    public void onProgressUpdate(DeviceFile deviceFile, float percent);

    /**
     * 读取到的文件列表
     *
     * @param deviceFiles 读取到的文件列表
     */
    public void onReadFile(List<DeviceFile> deviceFiles);

    /**
     * 同步状态变更
     *
     * @param deviceFile 文件对应的DeviceFile
     * @param status     同步状态 {@link DeviceFileStatus#getStatus()}
     * @param path       附加信息，可能为null
     */
    public void onSyncStatus(DeviceFile deviceFile, int status, String path);

}
