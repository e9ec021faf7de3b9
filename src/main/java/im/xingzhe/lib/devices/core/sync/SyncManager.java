package im.xingzhe.lib.devices.core.sync;

/**
 * getSyncState() and listener callbacks use DeviceFileStatus codes. The numbers below form a
 * separate set, and the same number means different things in each (3 here is success, while in
 * DeviceFileStatus 3 is STATUS_SYNC_FAIL).
 */
public interface SyncManager {
    @Deprecated
    public static final int SYNC_STATUS_GET_FILE = 1;

    @Deprecated
    public static final int SYNC_STATUS_PARSING = 2;

    /**
     * 文件同步成功
     */
    @Deprecated
    public static final int SYNC_STATUS_SUCCESS = 3;

    /**
     * 文件同步失败
     */
    @Deprecated
    public static final int SYNC_STATUS_FAIL = 4;

    /**
     * 文件同步等待中
     */
    @Deprecated
    public static final int SYNC_STATUS_PENDING = 5;

    /**
     * 文件已删除
     */
    @Deprecated
    public static final int SYNC_STATUS_DELETED = 6;

    /**
     * 文件删除失败
     */
    @Deprecated
    public static final int SYNC_STATUS_DELETE_FAIL = 7;

    /**
     * 文件传输
     */
    public static final int SYNC_STATUS_SEND_FILE = 8;

    @Deprecated
    public static final int SYNC_STATUS_DOWNLOADING = 9;

    /**
     * 终止正在同步的文件
     */
    void abort();

    /**
     * 终止所有正在同步的文件
     */
    void abortAll();

    /**
     * 删除指定id的文件
     */
    void delete(long id);

    /**
     * 删除所有文件
     */
    void deleteAll();

    /**
     * 获取文件的本地存放路径
     *
     * @param deviceFileId 文件id
     * @return 文件的存储路径
     */
    String getPath(long deviceFileId);

    /**
     * 读取指定文件的同步状态。
     *
     * @return 同步状态 {@link DeviceFileStatus#getStatus() }
     */
    int getSyncState(long deviceFileId);

    Object getTag();

    /**
     * 判断是否指定id的文件是否已经下载
     *
     * @return true：已下载, false：没有下载或下载失败
     */
    boolean isSynchronised(long deviceFileId);

    /**
     * In AbstractSyncManager, true only while files remain queued.
     */
    boolean isSynchronising();

    /**
     * In AbstractSyncManager, only sync() with no arguments sets this.
     */
    boolean isSynchronisingWithMultiFiles();

    /**
     * 读取设备文件列表
     */
    void readFileList();

    /**
     * 注册DeviceSyncListener
     */
    void registerSyncListener(DeviceSyncListener listener);

    /**
     * 释放状态信息
     */
    void release();

    /**
     * 重新同步指定文件
     */
    public boolean resync(DeviceFile deviceFile);

    /**
     * Read back through SyncHelper.getTag(name, address), letting callers attach state to a
     * running manager.
     */
    void setTag(Object tag);

    /**
     * 同步所有的设备文件
     *
     * @return true:同步开始, false：同步失败
     */
    boolean sync();

    /**
     * 文件同步
     *
     * @param deviceFileId 要同步的文件id
     */
    boolean sync(long deviceFileId);

    /**
     * 文件同步
     *
     * @param deviceFile 文件信息
     */
    boolean sync(DeviceFile deviceFile);

    /**
     * 文件同步
     *
     * @param fileName 文件名
     */
    public boolean sync(String fileName);

    /**
     * 注销DeviceSyncListener
     */
    void unregisterSyncListener(DeviceSyncListener listener);

}
