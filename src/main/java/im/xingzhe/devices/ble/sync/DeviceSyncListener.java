package im.xingzhe.devices.ble.sync;

import java.util.List;

/**
 * 设备数据同步的回调接口
 */
public interface DeviceSyncListener {

    /**
     * 当读取到设备端的文件列表时被调用
     * @param deviceFiles
     */
    void onReadFile(List<DeviceFile> deviceFiles);

    /**
     * 当同步状态改变时调用
     * @param fitId fit文件id
     * @param status same as {@link SyncManager#SYNC_STATUS_GET_FILE} ...
     */
    void onSyncStatus(long fitId, int status);

    /**
     * 当同步过程中读取进度发生变化
     * @param fitId
     * @param progress
     */
    void onProgressUpdate(long fitId, int progress);
}
