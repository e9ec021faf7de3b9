/*
 * Runs a one-at-a-time file sync for a device and relays its progress to listeners on the main
 * thread. Subclasses supply doReadFileList and doSync, and the device callbacks report back
 * through onReadFileList, onProgressUpdate and onSyncStatus. sync() queues every listed file that
 * exists() says is absent and starts the head of the queue. Each status 3 or 4 clears the current
 * file and starts the next queued one. Results are posted as messages to a main-looper Handler,
 * which fans them out to a copy of the listener set.
 */
package im.xingzhe.devices.ble.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.collection.LongSparseArray;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 同步管理
 */

abstract class AbsSyncManager implements im.xingzhe.devices.ble.sync.SyncManager {

    /**
     * Last list passed to onReadFileList. It stays null until the first read completes, so
     * readFileList only asks the device while this is null. sync() and getItem search this list.
     */
    private List<DeviceFile> mDeviceFiles;
    /**
     * Files still waiting after the current one; created lazily by sync() and drained one at a
     * time by onSyncStatus.
     */
    private LinkedList<DeviceFile> mFileQueue;
    /**
     * Non-null while a transfer runs. sync(file) refuses new work while it is set, and reset()
     * clears it.
     */
    private DeviceFile mCurrentFile;
    private Set<DeviceSyncListener> mListenerSet;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread the
     * device reports on.
     */
    SyncHandlerOnMainThread mMainHandler = new SyncHandlerOnMainThread(this);
    private static final int MESG_SYNC_STATUS = 1;
    private static final int MESG_GET_FILES = 2;
    private static final int MESG_UPDATE_PROGRESS = 3;

    /**
     * Last status reported per file id, created on the first onSyncStatus.
     */
    private LongSparseArray<Integer> mStates;

    abstract void doReadFileList();

    abstract boolean doSync(im.xingzhe.devices.ble.sync.DeviceFile file);

    @Override
    public void readFileList() {
        if (mDeviceFiles != null) {
            // 直接返回读取的文件列表
            onReadFileList(mDeviceFiles);
        } else {
            doReadFileList();
        }
    }

    @Override
    public int getSyncState(long fileId) {
        // -1 means no status has been reported; a file with no record that exists() confirms is
        // shown as 3.
        int state = -1;
        if (mStates != null)
            state = mStates.get(fileId, -1);
        if (state == -1 && exists(fileId)) {
            // 本地已存在，视为同步完成
            state = 3;
        }
        return state;
    }

    protected boolean exists(long fileId) {
        return false;
    }

    @Override
    public boolean sync(im.xingzhe.devices.ble.sync.DeviceFile file) {
        // Claim the slot before doSync, so callbacks fired during doSync already see this file as
        // current.
        if (mCurrentFile == null) { // 未在同步中
            mCurrentFile = file;

            // 开始同步
            if (doSync(file)) {
                onSyncStatus(file.id, 1);
                return true;
            } else { // 同步失败
                // Status 4 also pulls the next queued file, so a run of failing files walks the
                // queue through nested calls.
                mCurrentFile = null;
                onSyncStatus(file.id, 4);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean resync(im.xingzhe.devices.ble.sync.DeviceFile file) {
        return false;
    }

    /**
     * 开始同步，添加所有本地不存在的文件到同步队列
     * @return 是否开始同步成功
     */
    @Override
    public boolean sync() {
        boolean ret = false;
        // Filling the queue only when idle keeps a second call from queueing the same files twice.
        if (!isSynchronising()) { // 当前没有同步任务
            if (mFileQueue == null)
                mFileQueue = new LinkedList<>();
            if (mDeviceFiles != null) {
                for (im.xingzhe.devices.ble.sync.DeviceFile file : mDeviceFiles) {
                    if (!exists(file.id)) { // 添加到队列
                        mFileQueue.add(file);
                    }
                }
            }
            if (!mFileQueue.isEmpty()) {
                // Only the first file starts here; the rest are started one by one from
                // onSyncStatus.
                ret = sync(mFileQueue.remove());
            }
        }
        return ret;
    }

    @Override
    public im.xingzhe.devices.ble.sync.DeviceFile getCurrentItem() {
        return mCurrentFile;
    }

    public im.xingzhe.devices.ble.sync.DeviceFile getItem(long fileId) {
        if (mDeviceFiles != null) {
            for (im.xingzhe.devices.ble.sync.DeviceFile file : mDeviceFiles) {
                if (file.id == fileId)
                    return file;
            }
        }
        return null;
    }

    /**
     * Is synchronising ?
     */
    @Override
    public boolean isSynchronising() {
        // A queued but not yet started file still counts as synchronising, which covers the gap
        // between finishing one file and starting the next.
        return mCurrentFile != null || (mFileQueue != null && !mFileQueue.isEmpty());
    }

    void onSyncStatus(long fileId, int status) {
        if (mStates == null)
            mStates = new LongSparseArray<>();
        mStates.put(fileId, status);
        // The file id is boxed into obj because a message has only int arguments, and the handler
        // unboxes it as Long.
        mMainHandler.obtainMessage(MESG_SYNC_STATUS, status, 0, fileId).sendToTarget();

        // 3 and 4 end a file; other statuses leave the current file in place.
        if (status == 4 || status == 3) {
            // 同步失败或完成，继续同步
            reset();
            if (mFileQueue != null && !mFileQueue.isEmpty())
                sync(mFileQueue.remove());
        }
    }

    void onProgressUpdate(long fileId, int progress) {
        mMainHandler.obtainMessage(MESG_UPDATE_PROGRESS, progress, 0, fileId).sendToTarget();
    }

    void onReadFileList(List<im.xingzhe.devices.ble.sync.DeviceFile> files) {
        mDeviceFiles = files;
        mMainHandler.obtainMessage(MESG_GET_FILES, files).sendToTarget();
    }

    void status(long fileId, int status) {
        // Iterates a copy so a listener may unregister inside its callback without a
        // ConcurrentModificationException.
        for (DeviceSyncListener listener : new ArrayList<>(mListenerSet)) {
            listener.onSyncStatus(fileId, status);
        }
    }

    void files(List<im.xingzhe.devices.ble.sync.DeviceFile> files) {
        for (DeviceSyncListener listener : new ArrayList<>(mListenerSet)) {
            // Each listener gets its own copy of the list; a null list is passed through as null.
            listener.onReadFile(files != null ? new ArrayList<>(files) : null);
        }
    }

    void progress(long fileId, int progress) {
        for (DeviceSyncListener listener : new ArrayList<>(mListenerSet)) {
            listener.onProgressUpdate(fileId, progress);
        }
    }

    protected void reset() {
        mCurrentFile = null;
    }

    @Override
    public void unregisterSyncListener(im.xingzhe.devices.ble.sync.DeviceSyncListener listener) {
        if (mListenerSet != null)
            mListenerSet.remove(listener);
    }

    @Override
    public void registerSyncListener(im.xingzhe.devices.ble.sync.DeviceSyncListener listener) {
        if (mListenerSet == null)
            mListenerSet = new HashSet<>();
        mListenerSet.add(listener);
    }

    @Override
    public void release() {
        // Setting the set to null makes the handler drop any messages still queued after release.
        if (mListenerSet != null) {
            mListenerSet.clear();
            mListenerSet = null;
        }
    }

    protected void d(String msg) {
        Log.d("sync-manager", msg);
    }

    protected void e(Throwable e) {
        Log.e("sync-manager", Log.getStackTraceString(e));
    }

    static class SyncHandlerOnMainThread extends Handler {

        AbsSyncManager manager;

        SyncHandlerOnMainThread(AbsSyncManager manager) {
            super(Looper.getMainLooper());
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive with no listeners registered are discarded, not kept for later
            // listeners.
            if (manager != null && manager.mListenerSet != null && !manager.mListenerSet.isEmpty()) {
                switch (msg.what) {
                    case MESG_SYNC_STATUS:
                        manager.status((Long) msg.obj, msg.arg1);
                        break;
                    case MESG_GET_FILES:
                        manager.files((List<im.xingzhe.devices.ble.sync.DeviceFile>) msg.obj);
                        break;
                    case MESG_UPDATE_PROGRESS:
                        manager.progress((Long) msg.obj, msg.arg1);
                        break;
                }
            }
        }
    }
}
