/*
 * Shows the files stored on a connected device and lets the user refresh that list, sync every
 * file or one file, and re-sync or delete a file from a long-press menu. Once the sync manager is
 * attached, the activity registers itself as its listener and asks it for the file list, either
 * directly or through a pull-to-refresh. The list comes back in onReadFile, which creates the
 * adapter the first time it runs. Progress and status callbacks find the matching DeviceSyncItem
 * by file id and update it, and some outcomes show a toast. The listener is unregistered both on
 * detach and before the service is unbound.
 */
package im.xingzhe.activity.bluetooth;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.DeviceSyncAdapter;
import im.xingzhe.adapter.DeviceSyncAdapter2;
import im.xingzhe.databinding.sprint.DeviceSyncItem;
import im.xingzhe.devices.sync.SprintSyncStatus;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandlerHook;

import java.io.File;
import java.util.List;

public class GenericSyncActivity2 extends BaseSyncActivity implements
        DeviceSyncListener, DeviceSyncAdapter.OnSyncListener, RecyclerViewItemClickHelper.OnItemLongClickListener, RecyclerViewItemClickHelper.OnItemClickListener {

    /**
     * Intent extra that picks the sync manager name returned by getServiceType.
     */
    public static final String EXTRA_SYNC_MANAGER_NAME = "extra_sync_manager";
    /**
     * Stays null until the first successful onReadFile, so every callback that uses it checks for
     * null first.
     */
    private DeviceSyncAdapter adapter;
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewItemClickHelper itemClickHelper;


    @Override
    protected String getServiceType() {
        String type = getIntent().getStringExtra(EXTRA_SYNC_MANAGER_NAME);
        if (type == null) {
            // With no extra, the discovery sync manager is used.
            type = SprintSyncStatus.DISCOVERY_SYNC_MANAGER_NAME;
        }
        return type;
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        super.onAttachedToSyncManager(syncManager);
        // Checks the field set by the superclass call rather than the parameter, so nothing is
        // registered unless the base class kept a manager.
        if (this.syncManager != null) {
            this.syncManager.registerSyncListener(this);
            // Both branches end in readFileList, because autoRefresh fires onRefreshBegin. The
            // posted branch also shows the refresh header, and posting defers the call until the
            // layout has been queued for drawing.
            if (isSynchronising()) {
                this.syncManager.readFileList();
            } else {
                refreshLayout.post(new PtrUIHandlerHook() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_file_sync);
        // Keeps the screen on while this activity is in the window, so the display does not time
        // out during transfers.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views are built before startSync because onAttachedToSyncManager uses refreshLayout.
        initViews();
        startSync();
    }

    protected void initViews() {
        setupActionBar(true);
        setTitle(R.string.mine_title_history);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        this.recyclerView.addItemDecoration(itemDecoration);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemClickHelper = new RecyclerViewItemClickHelper(this, this);
        itemClickHelper = new RecyclerViewItemClickHelper(this, this);
        itemClickHelper.attachToRecyclerView(recyclerView);
        BikeHeader header = new BikeHeader(this);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        // Pull-to-refresh only asks for the file list. A null manager makes the pull do nothing,
        // and the header closes only when onReadFile calls refreshComplete.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The field is copied to a local before the null check, so one value is both
                // checked and used.
                SyncManager manager = syncManager;
                if (manager != null) {
                    manager.readFileList();
                }
            }
        });
    }

    public DeviceSyncAdapter getAdapter() {
        return adapter;
    }

    public PtrFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_sync, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (itemClickHelper != null) {
            itemClickHelper.destroy();
        }
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        super.onDetachedFromSyncManager(syncManager);
        if (syncManager != null) {
            // Unregisters from the manager passed in, not from the field.
            syncManager.unregisterSyncListener(this);
        }
    }

    @Override
    public void onDeviceStatus(byte status) {

    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh) {
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
        int position = vh.getAdapterPosition();
        final DeviceFile deviceFile = this.adapter.getDeviceFileByPosition(position);
        // A position with no matching file shows no menu.
        if (deviceFile == null) {
            return;
        }
        // The id is captured here for the menu callback, which runs later.
        final long fileId = deviceFile.getId();
        PopupMenu popupMenu = new PopupMenu(this, vh.itemView);
        final PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.device_sync_re_sync_record) {
                    // Re-sync removes the local copy first, because onSync-style checks skip files
                    // that already exist on disk. The item's state is then refreshed right away
                    // from the manager, without waiting for a status callback.
                    GenericSyncActivity2.this.deleteFileAndSync(fileId, deviceFile.getPath());
                    DeviceSyncItem deviceSyncItem = GenericSyncActivity2.this.adapter.getDeviceSyncItem(fileId);
                    deviceSyncItem.setStatus(GenericSyncActivity2.this.syncManager.getSyncState(fileId));
                    GenericSyncActivity2.this.adapter.notifyDataSetChanged();
                } else if (item.getItemId() == R.id.device_sync_delete_record) {
                    // Whether the delete worked is reported later through onSyncStatus, as
                    // STATUS_DELETED or STATUS_DELETE_FAIL.
                    GenericSyncActivity2.this.syncManager.delete(fileId);
                }
                return true;
            }
        };
        popupMenu.inflate(R.menu.menu_device_sync_item);
        popupMenu.setOnMenuItemClickListener(menuItemClickListener);
        popupMenu.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_sync_all) {
            if (syncManager != null) {
                // The no-argument sync asks the manager to sync all files; its progress arrives
                // through the listener callbacks.
                syncManager.sync();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onProgressUpdate(DeviceFile deviceFile, float progress) {
        DeviceSyncItem deviceSyncItem = adapter != null ?
                adapter.getDeviceSyncItem(deviceFile.getId()) : null;
        // Files not present in the adapter, or any file when no adapter exists yet, are ignored.
        if (null != deviceSyncItem) {
            if (syncManager != null) {
                deviceSyncItem.setStatus(syncManager.getSyncState(deviceFile.getId()));
            }
            deviceSyncItem.setProgress(progress);
        }
    }

    @Override
    public void onReadFile(List<DeviceFile> deviceFiles) {
        // The refresh header is closed before the null check, so a failed read also ends the
        // refresh and only shows the failure toast.
        refreshLayout.refreshComplete();
        if (deviceFiles == null) {
            toast(R.string.str_sync_get_files_fail);
            return;
        }
        if (this.adapter == null) {
            // The adapter is created once; later reads just replace its file list.
            this.adapter = createAdapter();
            this.adapter.setEventListener(this);
            this.recyclerView.setAdapter(this.adapter);
        }
        // The current manager is set again on every read, so the adapter always holds the one that
        // delivered this list.
        this.adapter.setSyncManager(syncManager);
        this.adapter.setDeviceFiles(deviceFiles);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Override point where a subclass can supply a different adapter.
     */
    protected DeviceSyncAdapter createAdapter() {
        return new DeviceSyncAdapter2();
    }

    @Override
    public void onSync(DeviceFile deviceFile) {
        // A file is requested only when no local file exists at its path. For example, an already
        // downloaded file makes this call do nothing, which is why re-sync deletes the file first.
        if (deviceFile != null && syncManager != null && !FileUtils2.isFileExists(deviceFile.getPath())) {
            syncManager.sync(deviceFile.getId());
        }
    }

    @Override
    public void onSyncStatus(DeviceFile deviceFile, int status, String msg) {

        DeviceSyncItem deviceSyncItem = adapter != null ?
                adapter.getDeviceSyncItem(deviceFile.getId()) : null;
        if (null != deviceSyncItem) {
            deviceSyncItem.setStatus(status);
        }
        // Status codes with no matching enum still update the item above, but then return with no
        // toast.
        DeviceFileStatus statusEnum = DeviceFileStatus.valueOf(status);
        if (statusEnum == null || syncManager == null) {
            return;
        }
        // Success and failure toasts are skipped during a multi-file sync, so the user does not
        // get one toast per file; delete results below are always shown.
        if (!syncManager.isSynchronisingWithMultiFiles()) {
            switch (statusEnum) {
                case STATUS_SYNCED:
                    toast(R.string.str_sync_success);
                    break;

                case STATUS_SYNC_FAIL:
                    toast(R.string.str_sync_failed);
                    break;
            }
        }

        switch (statusEnum) {
            case STATUS_DELETED:
                toast(R.string.toast_delete_successful);
                break;

            case STATUS_DELETE_FAIL:
                toast(R.string.toast_delete_failed);
                break;

        }
    }

    @Override
    protected void unbindSyncService(boolean isRunningInBackground) {
        if (syncHelper != null) {
            // The manager is read through syncHelper before the superclass unbinds the service.
            SyncManager syncManager = syncHelper.getSyncManager();
            if (syncManager != null) {
                syncManager.unregisterSyncListener(this);
            }
        }
        super.unbindSyncService(isRunningInBackground);
    }

    /**
     * A null path does nothing at all. The result of delete is ignored and a sync is requested
     * anyway; the call goes straight to syncManager, bypassing the existence check in onSync.
     */
    private void deleteFileAndSync(long fileId, String path) {
        if (path != null) {
            File file = new File(path);
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            syncManager.sync(fileId);
        }
    }
}
