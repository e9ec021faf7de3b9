package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.sync.SyncHelper;

/**
 * Static checks that ask SyncHelper whether a given sync manager class is currently syncing a
 * device address, keyed by fully qualified class name. The constants expose such keys to other
 * code, so renaming a manager class changes its key.
 */
public final class SprintSyncStatus {

    public static final String XOSS_SYNC_MANAGER_NAME = XossSyncManager.class.getName();
    public static final String DISCOVERY_SYNC_MANAGER_NAME = SprintHistorySync.class.getName();

    public static boolean isSyncWithSprintHistory(String address) {
        return SyncHelper.isSynchronising(SprintHistorySyncManager.class.getName(), address);
    }

    public static boolean isSyncWithSprintMap(String address) {
        return SyncHelper.isSynchronising(ServerSprintMapSyncManager.class.getName(), address);
    }

    public static boolean isSyncWithSprintNavigation(String address) {
        return SyncHelper.isSynchronising(SprintNavigationSyncManager.class.getName(), address);
    }

}
