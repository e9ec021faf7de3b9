/*
 * Keeps a first-in, first-out queue of device files waiting to sync and hands them one at a time
 * to the subclass's onSync. setDeviceFiles fills a list and an id-keyed map, and the id, name,
 * path and state lookups read from these. Status codes are recorded in stateMap as they are
 * notified. getSyncState falls back to checking whether the local file exists. Status, progress
 * and file-list events reach listeners only after registerSyncListener has created the notifier.
 */
package im.xingzhe.lib.devices.core.sync;

import androidx.collection.LongSparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractSyncManager implements SyncManager {

    /**
     * 待同步的文件队列
     */
    private final LinkedList<DeviceFile> deviceFileQueue = new LinkedList<>();

    protected SyncStatusNotifier notifier;
    /**
     * Shared by all instances; only generateSeq changes it.
     */
    private static long seq = 0;

    /**
     * 是否正在同步多个文件，该标志只与外部调用同步多个文件的sync()重载方法有关
     */
    private boolean isSynchronisingWithMultiFiles;

    /**
     * 保存所有的DeviceFile，方便从id找到DeviceFile
     */
    private LongSparseArray<DeviceFile> deviceFilesMap;

    /**
     * 保存所有的DeviceFile
     */
    private List<DeviceFile> deviceFiles;

    /**
     * 保存每个文件的同步状态
     */
    private LongSparseArray<Integer> stateMap;

    /**
     * Opaque value stored by setTag and returned by getTag; nothing else here reads it.
     */
    private Object object;

    private LinkedList<DeviceFile> tempDeviceFileQueue;


    public static long generateSeq() {
        // Pre-increments, so the first call returns 1; the call that brings the counter to
        // Long.MAX_VALUE returns 0 because of the remainder.
        return ++seq % Long.MAX_VALUE;
    }


    /**
     * 清空待同步的文件队列
     */
    public void clearPendingFiles() {
        // Drops queued files without notifying listeners and without touching stateMap, so a
        // dropped file keeps the pending status that enqueue recorded for it.
        deviceFileQueue.clear();
    }

    @Override
    public void deleteAll() {
    }

    public boolean enqueue(DeviceFile deviceFile) {
        if (deviceFile == null) {
            return false;
        }
        // contains relies on DeviceFile equality, so a file already waiting is neither announced
        // again nor added twice, yet the call still returns true. The pending status is recorded
        // and sent before the file is appended.
        if (!deviceFileQueue.contains(deviceFile)) {
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_PENDING.getStatus());
            deviceFileQueue.addLast(deviceFile);
        }
        return true;
    }


    protected DeviceFile getDeviceFileById(long deviceFileId) {
        // Null until setDeviceFiles has run, so every id lookup misses before then.
        return deviceFilesMap != null ? deviceFilesMap.get(deviceFileId) : null;
    }

    /**
     * 通过名称获取DeviceFile
     */
    protected DeviceFile getDeviceFileByName(String deviceFileName) {
        // Linear scan of deviceFiles that returns the first entry whose name matches; null or
        // empty names never match.
        if (deviceFileName == null || "".equals(deviceFileName)) {
            return null;
        }

        if (deviceFiles == null) {
            return null;
        }

        for (int i = 0; i < deviceFiles.size(); i++) {
            DeviceFile dFile = deviceFiles.get(i);
            if (dFile != null) {
                if (deviceFileName.equals(dFile.getName())) {
                    return dFile;
                }
            }
        }

        return null;
    }

    public List<DeviceFile> getDeviceFiles() {
        return deviceFiles;
    }

    public int getItemCount() {
        return deviceFileQueue.size();
    }

    @Override
    public String getPath(long id) {
        // Returns null for an id the map does not know, which isSynchronised then treats as not
        // synced.
        DeviceFile fileInfo = this.getDeviceFileById(id);
        if (fileInfo != null) {
            return fileInfo.getPath();
        }
        return null;
    }

    @Override
    public int getSyncState(long id) {
        // A recorded status wins over the file check, so a file marked pending or failed reports
        // that code even if its local file exists. With no record, an existing file gives 1
        // (synced) and anything else gives 0 (none).
        Integer state = stateMap != null ? stateMap.get(id) : null;
        if (state == null) {
            state = isSynchronised(id) ? DeviceFileStatus.STATUS_SYNCED.getStatus() : DeviceFileStatus.STATUS_NONE.getStatus();
        }
        return state;
    }

    @Override
    public Object getTag() {
        return object;
    }

    @Override
    public boolean isSynchronised(long id) {
        DeviceFile deviceFile = getDeviceFileById(id);
        if (deviceFile == null) {
            return false;
        }
        // Goes through getPath, so a subclass override of the path decides which local file counts
        // as synced; a null path means not synced.
        String path = getPath(deviceFile.getId());
        if (path != null) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * 指定id的文件是否正在同步
     */
    protected boolean isSynchronising(long id) {
        // valueOf gives null for codes not in the enum, and null simply compares unequal here.
        return DeviceFileStatus.valueOf(getSyncState(id)) == DeviceFileStatus.STATUS_SYNCING;
    }

    @Override
    public boolean isSynchronisingWithMultiFiles() {
        return isSynchronisingWithMultiFiles;
    }

    public boolean next() {
        // Hands only the head of the queue to onSync. Unlike pop, it does not move on to the next
        // file when onSync returns false.
        if (getItemCount() <= 0) {
            return false;
        }
        DeviceFile deviceFile = deviceFileQueue.removeFirst();
        return onSync(deviceFile);
    }

    protected void notifyDeviceFiles(List<DeviceFile> deviceFiles) {
        if (notifier != null && deviceFiles != null) {
            notifier.notifyReadFileList(deviceFiles);
        }
    }

    protected void notifyDeviceStatus(byte deviceStatus) {
        if (notifier != null) {
            notifier.notifyDeviceStatus(deviceStatus);
        }
    }

    protected void notifyProgressUpdate(DeviceFile deviceFile, float percent) {
        if (notifier != null && deviceFile != null) {
            notifier.notifyProgressUpdate(deviceFile, percent);
        }
    }

    /**
     * 通知同步状态
     */
    protected void notifySyncStatus(DeviceFile deviceFile, int status, String message, boolean updateStatus) {
        if (deviceFile == null) {
            return;
        }
        // With updateStatus false, listeners hear the status but stateMap keeps its previous
        // value, so getSyncState does not change.
        if (updateStatus) {
            updateStatus(deviceFile.getId(), status);
        }
        if (notifier != null) {
            notifier.notifySyncStatus(deviceFile, status, message);
        }
    }

    /**
     * 通知同步状态
     */
    protected void notifySyncStatus(DeviceFile deviceFile, int status) {
        if (deviceFile == null) {
            return;
        }
        notifySyncStatus(deviceFile, status, null, true);
    }

    public DeviceFile pop() {
        if (getItemCount() <= 0) {
            return null;
        }

        // Files whose onSync returns false are skipped by recursing to the next one. The result is
        // the first accepted file, or null once the queue runs dry. Example: with queue A, B and
        // onSync(A) false, pop returns B.
        DeviceFile deviceFile = deviceFileQueue.removeFirst();
        boolean isOnSync = onSync(deviceFile);
        if (!isOnSync) {
            return pop();
        }

        return deviceFile;
    }

    @Override
    public void registerSyncListener(DeviceSyncListener listener) {
        // The notifier is created on the first registration; notify calls made before then are
        // dropped.
        if (notifier == null) {
            notifier = new SyncStatusNotifier();
        }
        notifier.registerSyncListener(listener);
    }

    @Override
    public void release() {
        // Clears listeners, the file list and map, and the recorded states, but leaves the pending
        // queue and the tag as they are.
        if (notifier != null) {
            notifier.release();
        }
        if (deviceFilesMap != null) {
            deviceFilesMap.clear();
        }
        if (deviceFiles != null) {
            deviceFiles.clear();
        }
        if (stateMap != null) {
            stateMap.clear();
        }
    }

    /**
     * 移除指定id的DeviceFile
     */
    protected void removeById(long deviceFileId) {
        DeviceFile deviceFile = getDeviceFileById(deviceFileId);
        // Unknown ids are ignored. The pending queue and stateMap keep any entry they hold for the
        // removed file.
        if (deviceFile != null) {
            if (this.deviceFilesMap != null) {
                this.deviceFilesMap.remove(deviceFileId);
            }

            if (deviceFiles != null) {
                deviceFiles.remove(deviceFile);
            }

        }
    }

    /**
     * 设置同步文件
     */
    protected void setDeviceFiles(List<DeviceFile> deviceFiles) {
        // The list is copied, so later changes to the caller's list do not reach this manager. The
        // map is rebuilt on each call and is left empty when the list is null. If two files share
        // an id, the map keeps the later one while the list keeps both.
        this.deviceFiles = deviceFiles != null ? new ArrayList<>(deviceFiles) : null;
        deviceFilesMap = new LongSparseArray<>();
        if (this.deviceFiles != null) {
            for (DeviceFile deviceFile : this.deviceFiles) {
                deviceFilesMap.put(deviceFile.getId(), deviceFile);
            }
        }
    }

    @Override
    public void setTag(Object tag) {
        this.object = tag;
    }


    /**
     * 同步文件
     *
     * @param deviceFile 设备文件信息对象
     */
    @Override
    public final boolean sync(DeviceFile deviceFile) {

        if (deviceFile == null) {
            return false;
        }

        // 如果文件已下载，则什么都不做
        if (this.isSynchronised(deviceFile.getId())) {
            return false;
        }

        // 如果文件正在下载，则返回false
        if (this.isSynchronising(deviceFile.getId())) {
            return false;
        }

        // 下载文件
        boolean isSynchronising = isSynchronising();
        enqueue(deviceFile);
        if (!isSynchronising) {
            isSynchronisingWithMultiFiles = false;
            next();
        }

        return true;
    }

    @Override
    public void unregisterSyncListener(DeviceSyncListener listener) {
        if (notifier != null) {
            notifier.unregisterSyncListener(listener);
        }
    }

    @Override
    public final boolean sync(long deviceFileId) {
        // Only ids present in the map built by setDeviceFiles can be synced this way.
        DeviceFile deviceFile = getDeviceFileById(deviceFileId);
        if (deviceFile == null) {
            return false;
        }
        return sync(deviceFile);
    }

    @Override
    public final boolean sync() {

        // Refused while any file is still queued. Otherwise every file not yet on disk is queued
        // in list order and the first one is started.
        if (isSynchronising()) {
            return false;
        }

        List<DeviceFile> deviceFileList = getDeviceFiles();

        if (deviceFileList == null || deviceFileList.isEmpty()) {
            return false;
        }
        for (DeviceFile deviceFile : deviceFileList) {
            if (!this.isSynchronised(deviceFile.getId())) {
                enqueue(deviceFile);
            }
        }
        // This is set even when every file was already synced and nothing was queued; next() then
        // returns false. A later single-file sync clears it.
        isSynchronisingWithMultiFiles = true;
        next();

        return true;
    }

    protected void updateStatus(long deviceFileId, int status) {
        if (stateMap == null) {
            stateMap = new LongSparseArray<>();
        }
        // The map is created on the first status; a later status for the same id replaces the
        // earlier one.
        stateMap.put(deviceFileId, status);
    }


    /**
     * 是否正在同步
     */
    @Override
    public boolean isSynchronising() {
        // True only while files wait in the queue. Each file is removed before it is passed to
        // onSync, so the file being synced is no longer counted.
        return getItemCount() > 0;
    }

    /**
     * Starts syncing one file. Returning false makes pop skip it, while next passes the false back
     * to its caller.
     */
    protected abstract boolean onSync(DeviceFile deviceFile);
}
