/*
 * Binder that the service's factory hands to clients. Every SyncManager call is forwarded
 * unchanged to the wrapped manager. That manager may be shared with other wrappers, because the
 * service caches one manager per class name. Only release() adds behaviour, tying the wrapper's
 * teardown to the service cache.
 */
package im.xingzhe.service;

import android.os.Binder;

import im.xingzhe.devices.ble.sync.DeviceFile;
import im.xingzhe.devices.ble.sync.DeviceSyncListener;
import im.xingzhe.devices.ble.sync.SyncManager;

import java.io.File;

class SyncManagerImpl extends Binder implements SyncManager {

    /**
     * Owning service, used only in release() to reach its cache map.
     */
    private SyncService mSyncService;
    private SyncManager mSyncManager;

    public SyncManagerImpl(SyncService syncService, SyncManager manager) {
        this.mSyncService = syncService;
        this.mSyncManager = manager;
    }

    @Override
    public void readFileList() {
        mSyncManager.readFileList();
    }

    @Override
    public void release() {
        // Removes the shared manager from the service cache if it is still cached there, so the
        // next create() builds a fresh one. Both fields are nulled, so any call on this object
        // afterwards throws NullPointerException.
        mSyncManager.release();
        String key = mSyncManager.getClass().getName();
        // The identity check evicts only this exact instance; if the cache already holds a
        // different manager under the same key, that entry is left in place.
        if (mSyncService.mSyncManagerMap != null && mSyncService.mSyncManagerMap.get(key) == mSyncManager) {
            mSyncService.mSyncManagerMap.remove(key);
        }
        mSyncManager = null;
        mSyncService = null;
    }

    @Override
    public boolean sync(DeviceFile file) {
        return mSyncManager.sync(file);
    }

    @Override
    public DeviceFile getCurrentItem() {
        return mSyncManager.getCurrentItem();
    }

    @Override
    public boolean sync() {
        return mSyncManager.sync();
    }

    @Override
    public boolean sync(File gpxFile) {
        return mSyncManager.sync(gpxFile);
    }

    @Override
    public boolean resync(DeviceFile file) {
        return mSyncManager.resync(file);
    }

    @Override
    public boolean isSynchronising() {
        return mSyncManager.isSynchronising();
    }

    @Override
    public int getSyncState(long recordId) {
        return mSyncManager.getSyncState(recordId);
    }

    @Override
    public void registerSyncListener(DeviceSyncListener listener) {
        mSyncManager.registerSyncListener(listener);
    }

    @Override
    public void unregisterSyncListener(DeviceSyncListener listener) {
        mSyncManager.unregisterSyncListener(listener);
    }
}
