/*
 * Lists the maps stored on the device through an anonymous AbstractSprintMapPresenter bound to
 * AppSyncService's SprintMapManager. The presenter answers with onRemainingMemory for free space
 * and onReadFile for the file list, which rebuilds the rows on the UI thread. The first file
 * request waits for onAttachedToSyncManager, where this activity registers as the listener.
 * Pull-to-refresh later repeats both the file and memory requests.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.databinding.ActivitySprintMapBinding;
import im.xingzhe.databinding.ItemSprintMapItemBinding;
import im.xingzhe.databinding.sprint.SprintMapItem;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.core.sync.SyncService;
import im.xingzhe.lib.devices.sprint.presenter.impl.AbstractSprintMapPresenter;
import im.xingzhe.lib.devices.sprint.sync.SprintMapManager;
import im.xingzhe.lib.devices.sprint.view.SprintMapView;
import im.xingzhe.mvp.model.SprintHomeModelV2;
import im.xingzhe.service.AppSyncService;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The maps stored on the device (AppSyncService's SprintMapManager) and its free memory; pull to
 * reload, a long press deletes a map, the add button opens the server maps' sync.
 */
public class SprintMapActivity extends BaseActivity implements SprintMapView, DeviceSyncListener {

    private ActivitySprintMapBinding binding;
    private AbstractSprintMapPresenter presenter;
    private String deviceAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sprint_map);
        setupActionBar(true);
        setTitle(R.string.device_sprint_home_grid_route_book);
        deviceAddress = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        // Both flags stay false until the first onReadFile, so the layout can tell "not loaded
        // yet" from "loaded, no maps".
        binding.setIsInitialized(false);
        binding.setHasMapInDevice(false);
        binding.setAddMapListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SprintMapActivity.this, SprintMapSyncActivity.class);
                // Copies every extra of this screen, including the device address, to the sync
                // screen.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
        binding.refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.requestFiles();
                presenter.requestRemainingMemory();
            }
        });

        // The anonymous subclass only names the service class and sync manager that the base
        // presenter binds to.
        presenter = new AbstractSprintMapPresenter(new SprintHomeModelV2(this), this) {
            @Override
            public Class<? extends SyncService> getSyncService() {
                return AppSyncService.class;
            }

            @Override
            public String getSyncManagerName() {
                return SprintMapManager.class.getName();
            }
        };
        presenter.bindSyncService();
        // Memory is requested at once, while files wait for the attach callback below.
        presenter.requestRemainingMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unbindSyncService(false);
        presenter.destroy();
    }

    @Override
    public void onRemainingMemory(long remainingSize) {
        // Turns the byte count into a localized size string such as kB or MB.
        binding.setRemainingMemory(Formatter.formatFileSize(this, remainingSize));
    }

    @Override
    public String getAddress() {
        return deviceAddress;
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        syncManager.registerSyncListener(this);
        // Files are requested only after registering, so the answer reaches onReadFile.
        presenter.requestFiles();
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        syncManager.unregisterSyncListener(this);
    }

    @Override
    public void onReadFile(final List<DeviceFile> deviceFiles) {
        // The list answer is moved onto the UI thread because everything in it touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the pull spinner for automatic and user-started loads alike.
                binding.refreshLayout.refreshComplete();
                binding.setIsInitialized(true);
                // A null list and an empty list both count as "no map on device".
                binding.setHasMapInDevice(deviceFiles != null && !deviceFiles.isEmpty());
                // Old rows are cleared before adding, so a reload never duplicates entries, and a
                // null list ends with an empty container.
                binding.ctMapItems.removeAllViews();
                if (deviceFiles == null) {
                    return;
                }
                for (final DeviceFile file : deviceFiles) {
                    // Inflating with attach set to true adds each row straight to the container.
                    ItemSprintMapItemBinding item = ItemSprintMapItemBinding.inflate(getLayoutInflater(), binding.ctMapItems, true);
                    SprintMapItem mapItem = new SprintMapItem();
                    mapItem.setId(file.getId());
                    mapItem.setTitle(file.getName());
                    item.setViewModel(mapItem);
                    item.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press deletes by file id without asking, then re-requests the
                            // list so the rows redraw; returning true consumes the press.
                            presenter.delete(file.getId());
                            presenter.requestFiles();
                            return true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Of the sync listener events, only the file list is used here.
     */
    @Override
    public void onDeviceStatus(byte status) {
    }

    @Override
    public void onProgressUpdate(DeviceFile deviceFile, float percent) {
    }

    @Override
    public void onSyncStatus(DeviceFile deviceFile, int status, String path) {
    }
}
