/*
 * Tracks the files read from a device and downloads them one at a time, either one chosen file or
 * a queue of every file not yet present locally. Subclasses supply doReadFileList and doSync, and
 * they report back through notifyReadFileList, notifySyncStatus and notifyProgressUpdate.
 * notifySyncStatus stores each file's state by id. When a file reaches state 3 or 4, it starts the
 * next queued file or ends the run. A sync counts as running while mCurrentFile is set or queued
 * entries remain, and the sync methods refuse to start during that time.
 */
package im.xingzhe.devices.sync;

import android.util.Log;

import androidx.collection.LongSparseArray;

import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.core.sync.SyncStatusNotifier;

import java.util.LinkedList;
import java.util.List;

/**
 * 同步文件的管理器
 *
 */
@Deprecated
abstract class AbsSyncManager implements SyncManager {

    /**
     * Holds the last state reported for each file id, and is created on the first status
     * notification.
     */
    private LongSparseArray<Integer> mStates;

    private DeviceFile mCurrentFile;
    /**
     * Holds the last list read from the device, which the id lookups below search.
     */
    private List<DeviceFile> mDeviceFiles;
    /**
     * Holds the files queued by sync(). mSyncQueueIndex points at the next entry to start, so
     * during a run it sits one past the file now syncing.
     */
    private LinkedList<DeviceFile> mFileQueue;
    private int mSyncQueueIndex;
    /**
     * Set by the sync overloads and read when the queue drains; reset() leaves it unchanged.
     */
    private boolean mIsSyncWithMultiFiles;

    /**
     * Class-wide counter behind generateFileId, shared by every instance.
     */
    private static int ID = 1;
    private Object tag;

    private SyncStatusNotifier mNotifier;

    @Override
    public void readFileList() {
        // While a sync is running, the cached list is announced again instead of starting a new
        // device read.
        if (mDeviceFiles != null && isSynchronising()) {
            notifyReadFileList(mDeviceFiles);
        } else {
            doReadFileList();
        }
    }

    @Override
    public int getSyncState(long fileId) {
        int state = -1;
        if (mStates != null) {
            // -1 marks a file with no recorded state.
            state = mStates.get(fileId, -1);
        }

        // 没有记录的状态但本地文件已存在，视为已同步
        if (state == -1 && exists(fileId)) {
            state = 3;
        }

        return state;
    }

    @Override
    public boolean sync(final DeviceFile file) {
        if (isSynchronising()) {
            return false;
        }

        mIsSyncWithMultiFiles = false;

        return syncImpl(file);
    }

    @Override
    public boolean sync(long id) {
        if (isSynchronising()) {
            return false;
        }

        // An id missing from the cached list, or no list at all, gives false without syncing.
        if (mDeviceFiles != null) {
            for (DeviceFile file : mDeviceFiles) {
                if (file.getId() == id) {
                    return sync(file);
                }
            }
        }

        return false;
    }

    @Override
    public boolean sync() {
        if (isSynchronising()) {
            return false;
        }

        mIsSyncWithMultiFiles = true;

        DeviceFile f = null;
        if (mFileQueue == null) {
            mFileQueue = new LinkedList<DeviceFile>();
        } else {
            mFileQueue.clear();
        }
        if (mDeviceFiles != null) {
            for (DeviceFile file : mDeviceFiles) {
                // For example, with cached files A, B and C where only B exists locally, the queue
                // becomes [A, C] and each of those reports state 5. A starts and the index becomes
                // 1. An empty queue returns false.
                if (!exists(file.getId())) {
                    mFileQueue.add(file);
                    notifySyncStatus(file.getId(), 5);
                }
            }
        }
        mSyncQueueIndex = 0;
        f = mFileQueue.isEmpty() ? null : mFileQueue.get(mSyncQueueIndex++);

        return f != null && syncImpl(f);
    }

    @Override
    public boolean resync(DeviceFile file) {
        return false;
    }

    protected boolean syncImpl(final DeviceFile file) {
        // mCurrentFile is set before doSync so callbacks during the transfer can find it. On
        // failure it is cleared and state 4 is reported, which also moves a queue on to its next
        // file.
        mCurrentFile = file;
        if (doSync(file)) {
            notifySyncStatus(file.getId(), 1);
            return true;
        } else {
            mCurrentFile = null;
            notifySyncStatus(file.getId(), 4);
            return false;
        }
    }

    protected boolean shouldSyncWithServer() {
        return false;
    }

    @Override
    public boolean isSynchronised(long fileId) {
        return false;
    }

    protected boolean exists(long fileId) {
        return false;
    }

    protected DeviceFile getFileById(long fildId) {
        if (mDeviceFiles != null) {
            for (DeviceFile file : mDeviceFiles) {
                if (fildId == file.getId()) {
                    return file;
                }
            }
        }
        return null;
    }

    protected void removeById(long fildId) {
        if (mDeviceFiles != null) {
            DeviceFile file = getFileById(fildId);
            mDeviceFiles.remove(file);
        }
    }

    private void checkToSyncWithNextRecord(int state) {
        // Worked case with queue [A, B, C]: A reports 3, so B starts and the index becomes 2. B
        // reports 4, so C starts and the index becomes 3. C reports 3 and the index equals the
        // size, so the totals are 2 synced and 1 failed. Other states never advance the queue.
        if ((state == 3 || state == 4)) {

            // 如果要同步多个文件，继续同步下一个
            if (mFileQueue != null && mSyncQueueIndex < mFileQueue.size()) {
                syncImpl(mFileQueue.get(mSyncQueueIndex++));
            } else {
                // 同步多个文件，同步完成
                if (isSynchronisingWithMultiFiles()) {
                    int suc = 0;
                    int fail = 0;
                    if (mFileQueue != null) {
                        for (DeviceFile f : mFileQueue) {
                            int s = getSyncState(f.getId());
                            if (s == 3) {
                                suc++;
                            } else if (s == 4) {
                                fail++;
                            }
                        }
                    }
                    showNotificationAfterFinish(suc, fail);
                }

                // Clearing the current file, with the index already at the queue end, makes
                // isSynchronising return false.
                reset();
            }
        }
    }

    protected void showNotificationAfterFinish(int sync, int fail) {

    }

    protected void d(String msg) {
        Log.d("sync-manager", msg);
    }

    protected void e(Throwable t) {
        Log.e("sync-manager", Log.getStackTraceString(t));
    }

    protected static long generateFileId() {
        // Post-increment, so the first id handed out is 1.
        return ID++ % Long.MAX_VALUE;
    }

    abstract boolean doSync(DeviceFile file);

    protected boolean doUpload(DeviceFile file) {
        return false;
    }

    abstract void doReadFileList();

    public DeviceFile getCurrentItem() {
        return mCurrentFile;
    }

    public void setCurrentFile(final DeviceFile file) {
        mCurrentFile = file;
    }

    @Override
    public String getPath(final long fileId) {
        return null;
    }

    public DeviceFile getItem(long fileId) {
        if (mDeviceFiles != null) {
            for (DeviceFile f : mDeviceFiles) {
                if (f.getId() == fileId) {
                    return f;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isSynchronising() {
        // True while a file is active or queued files remain. Once the queue is used up, only
        // mCurrentFile decides.
        return !(mCurrentFile == null && (mFileQueue == null || mSyncQueueIndex >= mFileQueue.size()));
    }

    @Override
    public boolean isSynchronisingWithMultiFiles() {
        return mIsSyncWithMultiFiles;
    }

    @Override
    public void abort() {
    }

    @Override
    public void delete(long fileId) {

    }

    @Override
    public void deleteAll() {

    }

    @Override
    public void abortAll() {

    }

    void notifySyncStatus(long fileId, final int state) {
        // Ids not in the cached list are dropped with no state stored and no listener called.
        DeviceFile file = getFileById(fileId);
        if (file != null) {
            notifySyncStatus(file, state, null, true);
        }
    }

    void notifySyncStatus(long fileId, final int state, String msg, boolean updateState) {
        DeviceFile file = getFileById(fileId);
        if (file != null) {
            notifySyncStatus(file, state, msg, updateState);
        }
    }

    void notifySyncStatus(DeviceFile file, final int state, String msg, boolean updateState) {
        if (mStates == null) {
            mStates = new LongSparseArray<>();
        }

        if (updateState) {
            mStates.put(file.getId(), state);
        }
        // The queue advances here before listeners hear the state, so a listener told of state 3
        // may already see the next file as current. With updateState false the state is forwarded
        // but not stored.
        checkToSyncWithNextRecord(state);

        if (file != null && mNotifier != null) {
            mNotifier.notifySyncStatus(file, state, msg);
        }
    }

    void notifyProgressUpdate(long fileId, final float progress) {
        DeviceFile file = getFileById(fileId);
        if (file != null && mNotifier != null) {
            mNotifier.notifyProgressUpdate(file, progress);
        }
    }

    void notifyReadFileList(List<DeviceFile> deviceFiles) {
        // A null list keeps the previous cache but is still passed to listeners.
        if (deviceFiles != null) {
            mDeviceFiles = deviceFiles;
        }
        if (mNotifier != null) {
            mNotifier.notifyReadFileList(deviceFiles);
        }
    }

    protected void reset() {
        this.mCurrentFile = null;
    }

    @Override
    public void unregisterSyncListener(DeviceSyncListener listener) {
        if (mNotifier != null) {
            mNotifier.unregisterSyncListener(listener);
        }
    }

    @Override
    public void registerSyncListener(DeviceSyncListener listener) {
        // The notifier is created only on first registration; unregister and release do nothing
        // before that.
        if (mNotifier == null) {
            mNotifier = new SyncStatusNotifier();
        }

        mNotifier.registerSyncListener(listener);
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void release() {
        if (mNotifier != null) {
            mNotifier.release();
        }
        this.tag = null;
    }

    @Override
    public boolean sync(String name) {
        return false;
    }

}
