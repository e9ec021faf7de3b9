package im.xingzhe.igps;

import android.os.Bundle;

import im.xingzhe.activity.bluetooth.BaseSyncActivity;
import im.xingzhe.devices.sync.IgpsSyncManager;

/**
 * Sync screen for iGPS records. It binds the sync service on creation and names IgpsSyncManager
 * as its manager.
 */
public class IgpsRecordsActivity extends BaseSyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startSync();
    }

    @Override
    protected void unbindSyncService(boolean isRunningInBackground) {
        super.unbindSyncService(isRunningInBackground);
    }

    @Override
    protected String getServiceType() {
        return IgpsSyncManager.class.getName();
    }
}
