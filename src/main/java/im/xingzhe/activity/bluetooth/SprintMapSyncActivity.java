package im.xingzhe.activity.bluetooth;

import im.xingzhe.adapter.DeviceSyncAdapter;
import im.xingzhe.adapter.SprintMapsSyncAdapter;
import im.xingzhe.devices.sync.ServerSprintMapSyncManager;

/**
 * The maps on the device, synced from the server through AppSyncService's ServerSprintMapSyncManager while
 * SprintSyncStatus.isSyncWithSprintMap says that sync runs.
 */
public class SprintMapSyncActivity extends GenericSyncActivity2 {

    @Override
    protected String getServiceType() {
        return ServerSprintMapSyncManager.class.getName();
    }

    @Override
    protected DeviceSyncAdapter createAdapter() {
        return new SprintMapsSyncAdapter();
    }
}
