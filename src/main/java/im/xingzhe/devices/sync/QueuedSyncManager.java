/*
 * Keeps a cached list of device files and moves them from the device one at a time. It can sync a
 * single file or a FIFO queue holding every listed file that is not yet synced. List, progress and
 * status changes reach registered listeners through a SyncStatusNotifier that is created lazily.
 * Subclasses supply loadFileList and requestFile and report results back through notifyFileList,
 * notifyProgress and updateStatus. Each status update is recorded in syncStates and passed to
 * onFileFinished, which on a done or failed status starts the next queued file, or, once the queue
 * is used up, reports totals and clears the current file.
 */
package im.xingzhe.devices.sync;

import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.core.sync.SyncStatusNotifier;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 同步队列管理器
 * <p>
 * 管理设备文件列表和同步状态
 */
@Deprecated
abstract class QueuedSyncManager implements SyncManager {

    /**
     * Only notifyFileList replaces this, and only with a non-null list; findFile, sync(long) and
     * queue building all read it, so before the first list arrives they find nothing.
     */
    private List<DeviceFile> fileList; // 缓存文件列表

    private SyncStatusNotifier notifier; // 状态通知者

    private LinkedList<DeviceFile> fileQueue; // 待同步文件列表，队列，FIFO

    /**
     * Index of the next queued file to start, not of the one in flight; it grows by one as each
     * file is taken.
     */
    private int queueIndex; // 队列当前下标

    private DeviceFile currentFile; // 当前同步中的文件

    /**
     * Keyed by file id; getSyncState reads a missing entry as -1.
     */
    private LongSparseArray<Integer> syncStates; // 文件的同步状态缓存表

    private Object tag; // 标记

    private boolean multiFiles; // 是否正在同步多个文件

    @Override
    public void registerSyncListener(DeviceSyncListener listener) {
        // Until the first listener registers there is no notifier, and every notify path skips its
        // work when it is null.
        if (notifier == null) {
            notifier = new SyncStatusNotifier();
        }
        notifier.registerSyncListener(listener);
    }

    @Override
    public void unregisterSyncListener(DeviceSyncListener listener) {
        if (notifier != null) {
            notifier.unregisterSyncListener(listener);
        }
    }

    @Override
    public void readFileList() {
        // The device is asked again unless a list is cached and a sync is running; in that case
        // the cached list is reported straight away.
        if (fileList == null || !isSynchronising()) {
            loadFileList();
        } else {
            notifyFileList(fileList);
        }
    }

    @Override
    public void abort() {
    }

    @Override
    public void abortAll() {
    }

    @Override
    public boolean resync(DeviceFile file) {
        return false;
    }

    @Override
    public boolean sync(long fileId) {
        if (isSynchronising()) {
            return false;
        }

        if (fileList != null) {
            final Iterator<DeviceFile> it = fileList.iterator();
            while (it.hasNext()) {
                DeviceFile file = it.next();
                // Only an id found in the cached list reaches sync(DeviceFile); an unknown id or
                // an empty cache returns false.
                if (file.getId() == fileId) return sync(file);
            }
        }
        return false;
    }

    @Override
    public boolean sync(String uuid) {
        return false;
    }

    @Override
    public boolean sync(DeviceFile file) {
        if (isSynchronising()) {
            return false;
        }
        // 设置为仅同步单个文件
        multiFiles = false;
        // If the request can't be sent, startSync marks the file failed and returns false.
        return startSync(file);
    }

    @Override
    public boolean sync() {
        if (isSynchronising()) {
            return false;
        }

        // 设置为需要同步多个文件
        multiFiles = true;

        // init file queue
        if (fileQueue == null) {
            fileQueue = new LinkedList<>();
        } else {
            fileQueue.clear();
        }

        if (fileList != null) {
            for (DeviceFile file : fileList) {
                // Only files that isAlreadySynced rejects are queued; the base version returns
                // false, so every listed file is queued unless a subclass overrides it.
                if (!isAlreadySynced(file.getId())) {
                    fileQueue.add(file);
                    // Status 5 goes through applyStatus, but onFileFinished ignores it, so queuing
                    // does not start anything.
                    updateStatus(file.getId(), 5); // update status to queued
                }
            }
        }

        queueIndex = 0;
        // Taking the first file leaves queueIndex at 1; with three files queued, the first starts
        // here and onFileFinished starts indexes 1 and 2 as each earlier file ends. An empty queue
        // returns false and starts nothing.
        DeviceFile file = fileQueue.isEmpty() ? null : fileQueue.get(queueIndex++);
        return file != null && startSync(file);
    }

    protected boolean shouldSyncWithServer() {
        return false;
    }

    /**
     * 是否已经同步过
     */
    protected boolean isAlreadySynced(long id) {
        return false;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void release() {
        if (notifier != null) {
            notifier.release();
        }
        tag = null;
    }

    /**
     * 循环ID
     */
    private static int idCounter = 1;

    protected static long nextId() {
        // The counter is static and shared by every manager instance; each call returns its
        // current value, starting at 1, and then increments it.
        return idCounter++ % Long.MAX_VALUE;
    }

    /**
     * 是否可以同步文件
     */
    protected boolean canSync(DeviceFile file) {
        return false;
    }

    /**
     * 当前是否正在同步，如果返回{@code true},调用 {@see sync()} 等方法将直接返回
     *
     * @return true，正在同步；false，未在同步中
     */
    @Override
    public boolean isSynchronising() {
        // True while a file is in flight or queued files remain: with 3 queued and queueIndex at
        // 2, the third file is still pending, so sync calls are refused.
        return currentFile != null || (fileQueue != null && queueIndex < fileQueue.size());
    }

    /**
     * 当前同步的项目
     */
    public DeviceFile getCurrentItem() {
        return currentFile;
    }

    /**
     * 是否正在同步多个文件
     *
     * @return true，同步多个文件
     */
    @Override
    public boolean isSynchronisingWithMultiFiles() {
        return multiFiles;
    }

    /**
     * 通知文件同步进度
     *
     * @param id 文件ID
     * @param progress 同步进度值
     */
    void notifyProgress(long id, final float progress) {
        DeviceFile file = findFile(id);
        if (file != null && notifier != null) {
            notifier.notifyProgressUpdate(file, progress);
        }
    }

    /**
     * 通知文件信息更新
     */
    void notifyFileList(List<DeviceFile> files) {
        // A null list still goes to listeners but leaves the cached list in place.
        if (files != null) {
            fileList = files;
        }
        if (notifier != null) {
            notifier.notifyReadFileList(files);
        }
    }

    /**
     * 更新文件同步状态
     *
     * @param id the file ID
     * @param newStatus the new status to set
     */
    void updateStatus(long id, final int newStatus) {
        DeviceFile file = findFile(id);
        if (file != null) {
            // A status set this way is always recorded as the file's last status.
            applyStatus(file, newStatus, null, true);
        }
    }

    /**
     * 更新文件同步状态
     *
     * @param id the file ID
     * @param newStatus the new status to set
     */
    void updateStatusWithMessage(long id, final int newStatus, String msg, boolean updateLastStatus) {
        DeviceFile file = findFile(id);
        if (file != null) {
            applyStatus(file, newStatus, msg, updateLastStatus);
        }
    }

    /**
     * The status is recorded first, then the queue step runs, then listeners are told. Because
     * onFileFinished may start the next file inside this call, listeners can hear that file's
     * start status before this file's done or failed status.
     */
    void applyStatus(DeviceFile file, final int newStatus, String msg, boolean updateLastStatus) {
        if (syncStates == null) {
            syncStates = new LongSparseArray<>();
        }

        if (updateLastStatus) {
            syncStates.put(file.getId(), newStatus);
        }

        // 队列触发下一个文件
        onFileFinished(newStatus);

        if (file != null && notifier != null) {
            notifier.notifySyncStatus(file, newStatus, msg);
        }
    }

    /**
     * Overrides must call super so that the cached list drops the file.
     */
    @CallSuper
    protected void removeFile(long id) {
        if (fileList != null) {
            DeviceFile file = findFile(id);
            fileList.remove(file);
        }
    }

    protected void clearCurrent() {
        // 清除当前同步文件引用
        currentFile = null;
    }

    /**
     * 文件同步完成回调
     */
    private void onFileFinished(int newStatus) {
        // Only statuses 3 and 4 move the queue on; the queued status 5 and the status startSync
        // sets fall through.
        switch (newStatus) {
            case 3: // 同步完成
            case 4: // 同步失败
                if (fileQueue != null && queueIndex < fileQueue.size()) {
                    startSync(fileQueue.get(queueIndex++));
                } else {

                    if (isSynchronisingWithMultiFiles()) {
                        int sync = 0;
                        int fail = 0;
                        // 多个文件同步
                        if (fileQueue != null) {
                            // Counts run over the whole queue by recorded status: five queued
                            // files ending 3, 3, 4, 3, 4 give sync 3 and fail 2. Files recorded
                            // with any other status count in neither total.
                            for (DeviceFile f : fileQueue) {
                                int state = getSyncState(f.getId());
                                if (state == 3) {
                                    sync++;
                                } else if (state == 4) {
                                    fail++;
                                }
                            }
                        }

                        onSyncFinished(sync, fail);
                    }

                    // Clearing the current file last makes isSynchronising false, since queueIndex
                    // has by now reached the queue size.
                    clearCurrent();
                }
                break;
        }
    }

    /**
     * Empty hook, called once at the end of each multi-file run with the totals counted above.
     */
    protected void onSyncFinished(int sync, int fail) {

    }

    /**
     * 请求同步文件
     */
    abstract boolean requestFile(DeviceFile file);

    /**
     * 开始同步文件
     */
    protected boolean startSync(DeviceFile file) {
        // currentFile is set before requestFile so that callbacks raised during the request
        // already see it. On failure it is reset and status 4 is applied; if the file is in the
        // cached list, onFileFinished may then start the next queued file.
        currentFile = file;
        if (requestFile(file)) {
            updateStatus(file.getId(), 1);
            return true;
        } else {
            currentFile = null;
            updateStatus(file.getId(), 4);
            return false;
        }
    }

    /**
     * 调用硬件接口 请求获取文件列表
     */
    abstract void loadFileList();

    /**
     * 获取指定文件的当前同步状态
     *
     * @param id the file ID
     */
    @Override
    public int getSyncState(long id) {
        // A recorded status wins; with none recorded, an id that isAlreadySynced accepts reports
        // 3, and any other id reports -1.
        int status = -1;
        if (syncStates != null) {
            status = syncStates.get(id, -1);
        }

        if (status == -1 && isAlreadySynced(id)) {
            status = 3;
        }

        return status;
    }

    /**
     * 根据ID查找文件
     */
    @Nullable
    protected DeviceFile findFile(long id) {
        if (fileList != null) {
            Iterator<DeviceFile> it = fileList.iterator();
            while (it.hasNext()) {
                DeviceFile file = it.next();
                if (id == file.getId()) {
                    return file;
                }
            }
        }
        return null;
    }

    public DeviceFile getItem(long id) {
        if (fileList != null) {
            for (DeviceFile file : fileList) {
                if (file.getId() == id) return file;
            }
        }
        return null;
    }

    /**
     * Sets the in-flight file directly, skipping startSync, so no request goes out and no status
     * is sent; a non-null value keeps isSynchronising true until it is cleared.
     */
    public void setCurrentFile(DeviceFile file) {
        this.currentFile = file;
    }

    protected void logError(Throwable throwable) {
        Log.e("sync-manager", Log.getStackTraceString(throwable));
    }

    protected void logDebug(String mesg) {
        Log.d("sync-manager", mesg);
    }

    @Override
    public boolean isSynchronised(long id) {
        return false;
    }

    @Override
    public String getPath(long id) {
        return null;
    }

    @Override
    public void delete(long id) {

    }

    @Override
    public void deleteAll() {

    }
}
