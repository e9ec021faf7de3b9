/*
 * Binds a caller to a sync service component and obtains from it a SyncManager for one device
 * address. Once connected, the service binder is used as a SyncManagerFactory to create the
 * manager from the stored name, address and arguments, and the weakly held callback is told. The
 * static queries read the running SyncService.instance and its holder map, keyed by address, to
 * report tags and whether any manager is syncing. unbindSyncService either keeps the service
 * started, or releases the manager and stops the service when no manager is syncing.
 */
package im.xingzhe.lib.devices.core.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

public class SyncHelper implements ServiceConnection {

    private ComponentName syncService;

    private SyncManager syncManager;

    private String address;

    private String syncManagerName;

    private Bundle arguments;

    private WeakReference<SyncHelperCallback> syncHelperCallbackRef;

    public SyncHelper(ComponentName syncService, String address, String syncManagerName, SyncHelperCallback callback) {
        this(syncService, address, syncManagerName, null, callback);
    }

    public SyncHelper(ComponentName syncService, String address, String syncManagerName,
                      Bundle arguments, SyncHelperCallback callback) {
        this.syncService = syncService;
        this.address = address;
        this.syncManagerName = syncManagerName;
        this.arguments = arguments;
        // A weak reference, so the helper does not keep the callback alive; if the callback has
        // been collected, the attach notice is skipped.
        this.syncHelperCallbackRef = new WeakReference<>(callback);
    }

    public static Object getTag(@Nullable String syncManagerName, @Nullable String address) {
        SyncService syncService = SyncService.instance;
        // Returns null when no service is running, or when the address has no holder or manager. A
        // null name takes whichever manager the holder returns first.
        if (syncService == null || address == null) {
            return null;
        }

        SyncManagerHolder holder = syncService.syncManagerHolderMap.get(address);
        if (holder == null) {
            return null;
        }

        SyncManager syncManger = holder.getSyncManger(syncManagerName);
        if (syncManger == null) {
            return null;
        }

        return syncManger.getTag();
    }

    /**
     * 是否有正在同步的SyncManager。
     */
    public static boolean hasSynchronising() {
        SyncService syncService = SyncService.instance;
        if (syncService == null) {
            return false;
        }

        // Checks every manager under every address and stops at the first one still syncing.
        Collection<SyncManagerHolder> values = syncService.syncManagerHolderMap.values();
        for (SyncManagerHolder holder : values) {
            Iterator<SyncManager> iterator = holder.iterator();
            while (iterator.hasNext()) {
                SyncManager syncManager = iterator.next();
                if (syncManager.isSynchronising()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void bindSyncService(Context context) {
        // Without an address nothing is bound, so no manager is ever created for this helper.
        if (this.address == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(syncService);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public String getAddress() {
        return address;
    }

    public SyncManager getSyncManager() {
        return syncManager;
    }

    public String getSyncManagerName() {
        return syncManagerName;
    }

    public boolean isSynchronising() {
        // Asks the running service rather than this helper's own manager field, so the answer does
        // not depend on this helper being connected.
        return address != null && isSynchronising(syncManagerName, address);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must implement SyncManagerFactory, otherwise the cast throws.
        SyncManagerFactory factory = (SyncManagerFactory) service;
        syncManager = factory.create(syncManagerName, address, arguments);
        SyncHelperCallback callback = syncHelperCallbackRef != null ? syncHelperCallbackRef.get() : null;
        // The callback is told only when the factory actually returned a manager.
        if (callback != null && syncManager != null) {
            callback.onAttachedToSyncManager(syncManager);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (syncManager != null) {
            // Only the reference is dropped; no callback is invoked.
            syncManager = null;
        }
    }

    public void startForgroundSyncService(Context context) {
        Intent intent = new Intent();
        intent.setComponent(syncService);
        context.startForegroundService(intent);
    }

    public void unbindSyncService(Context context, boolean keepConnecting) {

        // If the service never connected, this returns without calling unbindService.
        if (syncManager == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(syncService);

        if (keepConnecting) {
            // Starting the service keeps it running after this binding is removed, and the manager
            // is not released.
            context.startService(intent);
        } else {
            // Release clears the manager's listeners and file state before the service-wide check
            // looks for other managers that are syncing.
            syncManager.release();
            // 如果所有的SyncManager都没有正在同步的文件，则stop SyncService
            if (!hasSynchronising()) {
                context.stopService(intent);
            }
        }
        // Cleared before unbinding, so later calls on this helper see no manager.
        syncManager = null;

        context.unbindService(this);
    }

    /**
     * 指定地址下是否有正在同步的SyncManager
     */
    public static boolean isSynchronising(@NonNull String address) {
        // True if any manager registered for this address is syncing. False when no service is
        // running or the address is unknown.
        SyncService syncService = SyncService.instance;

        if (syncService == null) {
            return false;
        }

        SyncManagerHolder holder = syncService.syncManagerHolderMap.get(address);
        if (holder == null) {
            return false;
        }

        Iterator<SyncManager> iterator = holder.iterator();
        while (iterator.hasNext()) {
            SyncManager syncManager = iterator.next();
            if (syncManager.isSynchronising()) {
                return true;
            }
        }

        return false;
    }

    public static boolean isSynchronising(String syncManagerName, @Nullable String address) {
        SyncService syncService = SyncService.instance;

        if (syncService == null || address == null) {
            return false;
        }

        SyncManagerHolder holder = syncService.syncManagerHolderMap.get(address);

        // A null name selects the holder's first manager, as in getTag.
        SyncManager syncManger = holder != null ? holder.getSyncManger(syncManagerName) : null;
        return syncManger != null && syncManger.isSynchronising();
    }

    public interface SyncHelperCallback {

        void onAttachedToSyncManager(SyncManager syncManager);

        void onDetachedFromSyncManager(SyncManager syncManager);

    }
}
