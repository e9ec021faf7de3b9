/*
 * Bound service that creates and caches device sync managers, keyed by fully qualified class name.
 * Each bind returns a new factory binder whose create() looks up or builds the manager and wraps
 * it in a SyncManagerImpl, so several clients can share one manager per class. onCreate sets the
 * static instance and onDestroy clears it; this lets the static isSynchronising helpers query the
 * cache without binding. They return false whenever the service is not running or that manager was
 * never created. onDestroy releases every cached manager.
 */
package im.xingzhe.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import androidx.annotation.Nullable;

import im.xingzhe.devices.ble.sync.BiciSyncManager;
import im.xingzhe.devices.ble.sync.BrytonSyncManager;
import im.xingzhe.devices.ble.sync.IGSPortSyncManager;
import im.xingzhe.devices.ble.sync.SyncManager;
import im.xingzhe.devices.ble.sync.SyncManagerFactory;
import im.xingzhe.devices.ble.sync.WingsSyncManager;

import java.util.HashMap;
import java.util.Map;

public class SyncService extends Service {

    private static SyncService instance;

    /**
     * Created on the first successful create(); package-private so SyncManagerImpl.release can
     * evict entries. Null before any manager exists and after onDestroy.
     */
    Map<String, SyncManager> mSyncManagerMap;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to redeliver a start.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new SyncManagerFactoryImpl();
    }

    class SyncManagerFactoryImpl extends Binder implements SyncManagerFactory {
        @Override
        public SyncManager create(String clz) {
            // Unknown class names give null, so clients must check the result before use.
            SyncManager manager = createSyncManager(clz);
            if (manager == null) {
                return null;
            } else {
                return new SyncManagerImpl(SyncService.this, manager);
            }
        }
    }

    private SyncManager createSyncManager(String clz) {
        SyncManager manager = null;
        // A cached manager is reused; e.g. two create calls with the BrytonSyncManager name return
        // two wrappers around the same BrytonSyncManager.
        if (mSyncManagerMap != null && mSyncManagerMap.containsKey(clz)) {
            manager = mSyncManagerMap.get(clz);
        } else {
            // Only these four class names are recognised; any other name leaves manager null and
            // nothing is cached.
            if (BrytonSyncManager.class.getName().equals(clz)) {
                manager = new BrytonSyncManager();
            } else if (IGSPortSyncManager.class.getName().equals(clz)) {
                manager = new IGSPortSyncManager();
            } else if (WingsSyncManager.class.getName().equals(clz)) {
                manager = new WingsSyncManager();
            } else if (BiciSyncManager.class.getName().equals(clz)) {
                manager = new BiciSyncManager();
            }

            if (manager != null) {
                if (mSyncManagerMap == null) {
                    mSyncManagerMap = new HashMap<>();
                }
                mSyncManagerMap.put(clz, manager);
            }
        }
        return manager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;

        // Releases each cached manager before dropping the map, so wrappers still held by clients
        // point at released managers.
        if (mSyncManagerMap != null) {
            for (Map.Entry<String, SyncManager> entry : mSyncManagerMap.entrySet()) {
                entry.getValue().release();
            }
            mSyncManagerMap.clear();
            mSyncManagerMap = null;
        }
    }

    public static boolean isSynchronising(Class<? extends SyncManager> clz) {
        boolean sync = false;
        if (instance != null && clz != null) {
            SyncManager syncManager = null;
            if (instance.mSyncManagerMap != null) {
                syncManager = instance.mSyncManagerMap.get(clz.getName());
            }
            if (syncManager != null) {
                sync = syncManager.isSynchronising();
            }
        }
        return sync;
    }

    /**
     * Only device types 1, 11 and 12 map to a manager class; any other value returns false without
     * touching the cache.
     */
    public static boolean isSynchronising(int deviceType) {
        boolean sync = false;
        if (instance != null) {
            Class<? extends SyncManager> clz = null;
            switch (deviceType) {
                case 1:
                    clz = BiciSyncManager.class;
                    break;
                case 11:
                    clz = IGSPortSyncManager.class;
                    break;
                case 12:
                    clz = BrytonSyncManager.class;
                    break;
            }

            if (clz != null) {
                sync = isSynchronising(clz);
            }
        }
        return sync;
    }
}
