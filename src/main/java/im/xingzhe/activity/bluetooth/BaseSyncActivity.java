/*
 * Serves as the base screen for device sync. Subclasses supply the service type and may add
 * arguments, and the class builds a SyncHelper against AppSyncService for the device address taken
 * from the intent. startSync creates the helper, optionally starts the service in the foreground,
 * and then binds. The SyncManager reference is set and cleared through the helper's attach and
 * detach callbacks. onDestroy unbinds and tells the helper to keep running in the background while
 * a sync is in progress.
 */
package im.xingzhe.activity.bluetooth;

import android.content.ComponentName;
import android.os.Bundle;

import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.service.AppSyncService;

public abstract class BaseSyncActivity extends BaseViewActivity implements SyncHelper.SyncHelperCallback {

    public static final String EXTRA_SHOULD_RUNNING_IN_BACKGROUND = "extra_should_request_running_in_background";

    /**SyncService 同步上下文*/
    protected SyncHelper syncHelper;

    protected SyncManager syncManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 同步中返回 true
     * @see SyncHelper#isSynchronising(String, String)
     */
    protected boolean isSynchronising() {
        // The bound helper is asked first; otherwise the static check by service type and address
        // also catches a sync running without this activity's helper.
        if (syncHelper != null && syncHelper.isSynchronising()) {
            return true;
        }
        return SyncHelper.isSynchronising(getServiceType(), getAddress());
    }


    protected boolean isSyncRunning() {
        return isSynchronising();
    }


    /**开始同步*/
    protected void startSync() {
        // Each call with a valid type and address replaces syncHelper with a new instance; a
        // missing value shows a toast, finishes the activity and creates no helper.
        bindSyncHelper();
        if (syncHelper == null)
            return;

        // Defaults to true when the preference was never written, so the foreground start is
        // skipped only when the preference is explicitly false.
        boolean startForegroundService = RemoteSharedPreference.getInstance().getBoolean("key_sync_service_foreground", true);
        if (startForegroundService)
            syncHelper.startForgroundSyncService(this);

        syncHelper.bindSyncService(this);
    }

    private void bindSyncHelper() {
        String serviceType = getServiceType();
        String address = getAddress();
        Bundle arguments = createSyncArguments();
        ComponentName componentName = new ComponentName(this, AppSyncService.class);
        if (serviceType == null || address == null) {
            toast(R.string.params_error);
            finish();
        } else {
            syncHelper = new SyncHelper(componentName, address, serviceType, arguments, this);
        }
    }

    protected String getAddress() {
        return getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
    }

    protected Class<? extends SyncService> getSyncServiceClass() {
        return AppSyncService.class;
    }

    protected void unbindSyncService(boolean runInBackground) {
        if (syncHelper != null) {
            syncHelper.unbindSyncService(this, runInBackground);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindSyncService(isSyncRunning());
    }

    /**
     * @see SyncManager
     */
    protected abstract String getServiceType();

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        this.syncManager = null;
    }

    protected Bundle createSyncArguments() {
        return null;
    }
}
