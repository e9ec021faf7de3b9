/*
 * A sync service that is its own SyncManagerFactory, so the base SyncService asks this class to
 * build sync managers. create compares the action string with each manager class's fully qualified
 * name, or with one status constant, and builds the matching manager. It passes the device
 * address, the application context or a work directory as each constructor needs. An action that
 * matches nothing yields null.
 */
package im.xingzhe.service;

import android.os.Bundle;

import im.xingzhe.devices.sync.BiciFileSync;
import im.xingzhe.devices.sync.BrytonFileSync;
import im.xingzhe.devices.sync.SprintHistorySync;
import im.xingzhe.devices.sync.LocalFitSyncManager;
import im.xingzhe.devices.sync.IgpsSyncManager;
import im.xingzhe.devices.sync.SprintNavigationSyncManager;
import im.xingzhe.devices.sync.LegacySyncManager;
import im.xingzhe.devices.sync.SprintHistorySyncManager;
import im.xingzhe.devices.sync.ServerSprintMapSyncManager;
import im.xingzhe.devices.sync.SprintSyncStatus;
import im.xingzhe.devices.sync.XossSyncManager;
import im.xingzhe.devices.sync.WingsFileSync;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.core.sync.SyncManagerFactory;
import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.sync.SprintMapManager;

public class AppSyncService extends SyncService implements SyncManagerFactory {

    @Override
    protected SyncManagerFactory getSyncManagerFactory() {
        return this;
    }

    @Override
    public SyncManager create(String action, String deviceAddress, Bundle params) {
        // Calling equals on the class name keeps a null action from throwing; such an action falls
        // through every branch and returns null.
        if (BrytonFileSync.class.getName().equals(action)) {
            return new BrytonFileSync();
        } else if (IgpsSyncManager.class.getName().equals(action)) {
            return new IgpsSyncManager();
        } else if (LegacySyncManager.class.getName().equals(action)) {
            return new LegacySyncManager(deviceAddress);
        } else if (BiciFileSync.class.getName().equals(action)) {
            return new BiciFileSync();
        } else if (LocalFitSyncManager.class.getName().equals(action)) {
            return new LocalFitSyncManager(deviceAddress);
        } else if (SprintMapManager.class.getName().equals(action)) {
            // The map managers receive the application context from the service rather than the
            // service instance itself.
            return new SprintMapManager(getApplicationContext(), deviceAddress);
        } else if (ServerSprintMapSyncManager.class.getName().equals(action)) {
            return new ServerSprintMapSyncManager(getApplicationContext(), deviceAddress);
        } else if (SprintNavigationSyncManager.class.getName().equals(action)) {
            return new SprintNavigationSyncManager(deviceAddress);
        } else if (SprintHistorySyncManager.class.getName().equals(action)) {
            return new SprintHistorySyncManager(deviceAddress, DeviceHelper.getWorkDir(9));
        } else if (SprintSyncStatus.DISCOVERY_SYNC_MANAGER_NAME.equals(action)) {
            return new SprintHistorySync(deviceAddress);
        } else if (XossSyncManager.class.getName().equals(action)) {
            return new XossSyncManager(deviceAddress);
        } else if (WingsFileSync.class.getName().equals(action)) {
            return new WingsFileSync();
        } else {
            return null;
        }
    }

}
