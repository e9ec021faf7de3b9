/*
 * Static checks that ask SyncHelper whether a manager of a given class is syncing with a device
 * address, using the manager's fully qualified class name as the key.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.sync.SyncHelper;

public final class XZSyncHelper {

    /**
     * These keys take the same class-name form that the checks below pass to SyncHelper.
     */
    public static final String DISCOVERY_SYNC_MANAGER_NAME = DiscoveryHistroyManager.class.getName();
    public static final String XOSS_SYNC_MANAGER_NAME = XossGHistoryManager.class.getName();

    /**
     * 是否正在与筑博设备进行历史记录同步
     * @param address
     * @return
     */
    public static boolean isSyncWithSprintHistory(String address) {
        // True only while a manager of this class is registered as synchronising for this address.
        return SyncHelper.isSynchronising(XZSprintHistorySyncManager.class.getName(), address);
    }

    /**
     * 是否正在与筑博设备进行路书模型同步
     * @param address
     * @return
     */
    public static boolean isSyncWithSprintNavigation(String address) {
        return SyncHelper.isSynchronising(SprintNavigationSyncManager.class.getName(), address);
    }

    /**
     * 是否正在与筑博设备进行地图模型同步
     * @param address
     * @return
     */
    public static boolean isSyncWithSprintMap(String address) {
        return SyncHelper.isSynchronising(XZSprintMapSyncManager.class.getName(), address);
    }

}
