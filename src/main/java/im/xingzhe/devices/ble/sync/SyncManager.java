package im.xingzhe.devices.ble.sync;

import java.io.File;

/**
 * Status goes from GET_FILE to PARSING and then to SUCCESS or FAIL.
 */
public interface SyncManager {
    /** 正在获取fit文件 */
    int SYNC_STATUS_GET_FILE = 1;
    /** 正在解析fit文件 */
    int SYNC_STATUS_PARSING = 2;
    /** 解析完成 */
    int SYNC_STATUS_SUCCESS = 3;
    /** 解析出错 */
    int SYNC_STATUS_FAIL = 4;

    /**
     * 是否在获取设备数据
     * @return
     */
    boolean isSynchronising();

    /**
     * 释放资源
     */
    void release();

    /**
     * 读取fit列表
     */
    void readFileList();

    /**
     * 同步
     * @return
     */
    boolean sync();


    /**
     * 同步
     * @param file
     * @return
     */
    boolean sync(File file);

    /**
     * 同步
     * @param deviceFile
     * @return
     */
    boolean sync(DeviceFile deviceFile);

    boolean resync(DeviceFile deviceFile);

    /**
     * 获取正在同步的DeviceFile
     * @return
     */
    DeviceFile getCurrentItem();

    int getSyncState(long fitId);

    void registerSyncListener(DeviceSyncListener fitListListener);

    void unregisterSyncListener(DeviceSyncListener fitListListener);


}
