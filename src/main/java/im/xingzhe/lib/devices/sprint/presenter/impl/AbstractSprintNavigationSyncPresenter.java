/*
 * Drives a batch upload of navigation routes to a device and lists the routes already stored on
 * it. uploadToSprint copies the given navs into a SyncInfo cursor and hands the first one to the
 * subclass's onUploadToSprint. Each failure or synced status reported by the manager then goes
 * through syncResult, which tells the view, asks the subclass whether to continue, moves the
 * cursor and starts the next upload. Once attached to the sync manager, the presenter asks for the
 * device file list and registers for sync events. onReadFile then maps each listed file id to a
 * nav through the subclass loader. Progress and status callbacks read the same SyncInfo, so
 * uploadToSprint must run before upload events arrive.
 */
package im.xingzhe.lib.devices.sprint.presenter.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.collection.LongSparseArray;

import im.xingzhe.lib.devices.core.sync.AbstractSyncPresenter;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.lib.devices.sprint.presenter.SprintNavigationSyncPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintNavigationSyncView;
import im.xingzhe.lib.devices.sprint.view.SprintSyncView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 同步路书抽象 Presenter
 *
 */
public abstract class AbstractSprintNavigationSyncPresenter extends AbstractSyncPresenter
        implements SprintNavigationSyncPresenter
        , SyncHelper.SyncHelperCallback
        , DeviceSyncListener {

    /**
     * Cache of navs keyed by server id, filled lazily by getSprintNavByServerId and created on the
     * first successful load.
     */
    private LongSparseArray<SprintNav> lordeVioLongSparseArray;

    /**
     * Cursor of the batch in progress. It is replaced by each non-empty uploadToSprint call and is
     * null before the first one.
     */
    private SyncInfo syncInfo;

    SprintNavigationSyncView view;

    public SyncInfo getSyncInfo() {
        return syncInfo;
    }

    public AbstractSprintNavigationSyncPresenter(SprintNavigationSyncView view) {
        this.view = view;
    }

    @Override
    public void abort() {
        SyncManager syncManager = getSyncManager();
        if (syncManager != null) {
            syncManager.abort();
        }
    }

    @Override
    protected SyncHelper createSyncHelper() {
        Context context = getContext();
        ComponentName service = new ComponentName(context, getSyncService());
        // A destroyed view gives the helper a null address.
        String address = view != null? view.getAddress() : null;
        return new SyncHelper(service, address, getSyncManagerName(), getArguments(), this);
    }

    /**
     * Single hop to the subclass; syncResult calls it again for each following nav.
     */
    private void doUploadToSprintOnce(SyncInfo syncInfo) {
        onUploadToSprint(syncInfo);
    }

    @Override
    public void destroy() {
        super.destroy();
        view = null;
    }

    @Override
    public Bundle getArguments() {
        return null;
    }

    @Override
    public Context getContext() {
        return view != null ? view.getActivity() : null;
    }

    private SprintNav getSprintNavByServerId(long serverId) {
        SprintNav nav = null;
        // Checks the cache first and then the subclass loader. A null load is not cached, so a
        // missing id is looked up again on the next call.
        if (lordeVioLongSparseArray != null) {
            nav = lordeVioLongSparseArray.get(serverId);
        }
        if (nav != null)
            return nav;
        nav = loadSprintNavByServerId(serverId);
        if (nav == null) {
            return null;
        }
        if (lordeVioLongSparseArray == null) {
            lordeVioLongSparseArray = new LongSparseArray<>();
        }
        // The entry is stored under the nav's own server id rather than the requested one.
        lordeVioLongSparseArray.put(nav.getNavServerId(), nav);
        return nav;
    }

    public SprintNavigationSyncView getView() {
        return view;
    }

    @Override
    public boolean isSynchronising() {
        // False before a helper has been created.
        return syncHelper != null && syncHelper.isSynchronising();
    }

    protected abstract SprintNav loadSprintNavByServerId(long serverId);

    @Override
    public void loadNavigation() {
        SyncManager syncManager = getSyncManager();
        if (syncManager != null) {
            // Without a bound manager it binds the service instead, and the list is then read in
            // onAttachedToSyncManager.
            syncManager.readFileList();
        } else {
            bindSyncService();
        }
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        if (view != null && view instanceof SprintSyncView) {
            ((SprintSyncView) view).onAttachedToSyncManager(syncManager);
        }
        // Reading the list right after attaching means that a bind started by loadNavigation ends
        // in a listing without a second call.
        syncManager.readFileList();
        syncManager.registerSyncListener(this);
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        if (view != null && view instanceof SprintSyncView) {
            ((SprintSyncView) view).onDetachedFromSyncManager(syncManager);
        }
        syncManager.unregisterSyncListener(this);
    }

    @Override
    public void onDeviceStatus(byte b) {
    }

    @Override
    public void onProgressUpdate(DeviceFile file, float progress) {
        if (view != null) {
            // Shows a 1-based position: while the second of three navs uploads, currentIndex is 1
            // and the dialog shows 2 of 3.
            view.showProgressDialog(syncInfo.currentIndex + 1
                    , syncInfo.total
                    , progress
                    , false);
        }
    }

    @Override
    public void onReadFile(List<DeviceFile> list) {
        if (view == null) {
            return;
        }
        if (null != list) {
            List<SprintNav> routeBooks = new ArrayList<>();
            SprintNav nav;
            // Files whose id the subclass cannot resolve are left out, so the view can receive
            // fewer routes than the device lists; a null list is passed on as null.
            for (DeviceFile rb : list) {
                nav = loadSprintNavByServerId(rb.getId());
                if (null != nav) {
                    routeBooks.add(nav);
                }
            }
            view.onLordeVio(routeBooks);
        } else {
            view.onLordeVio(null);
        }
    }

    @Override
    public void onSyncStatus(DeviceFile deviceFile, int statusCode, String msg) {
        DeviceFileStatus status = DeviceFileStatus.valueOf(statusCode);
        // Only the failure and synced statuses move the batch; all other statuses are ignored
        // here.
        switch (status) {
            default:
                break;
            case STATUS_SYNC_FAIL:
                syncResult(deviceFile.getId(), false);
                break;
            case STATUS_SYNCED:
                syncResult(deviceFile.getId(), true);
                break;
        }
    }

    protected abstract void onUploadToSprint(SyncInfo syncInfo);

    /**
     * The view sees the current nav before the index moves. The index advances on success, and on
     * a failure when next is true, so the next nav is uploaded. For example, with 3 navs, if the
     * second fails and the subclass goes on, the third is sent.
     */
    private void syncResult(long fileId, boolean isOK) {
        if (view != null) {
            view.onSyncResult(syncInfo.getCurrentSprintNav(), isOK);
        }
        // The subclass sees the cursor before the index moves and decides whether another nav
        // follows.
        boolean next = onSyncResult(syncInfo, isOK);
        if (isOK || next) {
            syncInfo.currentIndex++;
        }
        if (next) {
            doUploadToSprintOnce(syncInfo);
        }
    }

    /**
     * 拿到同步结果后回调方法
     * @param syncInfo
     * @param isOK 当前这条是否同步成功
     * @return 是否还有下一条
     */
    protected abstract boolean onSyncResult(SyncInfo syncInfo, boolean isOK);

    @Override
    public void uploadToSprint(SprintNav... sprintNavs) {
        // A null or empty call returns early and keeps the previous SyncInfo.
        if (sprintNavs == null || sprintNavs.length == 0) {
            return;
        }

        syncInfo = new SyncInfo();
        syncInfo.currentIndex = 0;
        syncInfo.total = sprintNavs.length;
        // The array is copied, so later changes to the caller's array do not affect the running
        // batch.
        syncInfo.routeBooks = Arrays.copyOf(sprintNavs, sprintNavs.length);
        doUploadToSprintOnce(syncInfo);
    }

    /**
     * Cursor over one upload batch: currentIndex points at the nav being sent and total is the
     * batch size. Only the enclosing class sets these fields.
     */
    public static class SyncInfo {

        private int currentIndex;

        private SprintNav[] routeBooks;

        private int total;

        protected SyncInfo() {}

        public int getCurrentIndex() {
            return currentIndex;
        }

        public SprintNav getCurrentSprintNav() {
            // Valid only while currentIndex is below total.
            return routeBooks[currentIndex];
        }

        public SprintNav[] getRouteBooks() {
            return routeBooks;
        }

        public int getTotal() {
            return total;
        }

    }

}
