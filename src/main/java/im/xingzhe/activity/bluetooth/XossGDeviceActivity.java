/*
 * Builds the XOSS G home screen from plain views instead of data binding. onCreate resolves the
 * address, wires four buttons and creates XossGPresenterImpl. The presenter then reports firmware,
 * battery, memory and status through SprintHomeView, and the file list through DeviceSyncListener.
 * The activity caches the firmware version, memory figures and last file list, and the memory and
 * settings buttons forward them as extras. The presenter is initialized and bound in onCreate,
 * follows onStart and onPause, and is unbound before being destroyed.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.devices.sync.SprintSyncStatus;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.mvp.presetner.XossGPresenterImpl;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

/**
 * Home screen of the XOSS G (device type 17), on XossGPresenterImpl: connection, battery and
 * firmware of the device, and the entries to its records, storage (XossGMemoryActivity) and
 * settings (XossGSettingActivity).
 */
public class XossGDeviceActivity extends BaseActivity implements SprintHomeView, DeviceSyncListener {

    /**
     * Used only for the last-address fallback when the intent gives no address.
     */
    private static final int DEVICE_TYPE_XOSS_G = 17;

    private XossGPresenterImpl presenter;
    private TextView statusView;
    private TextView batteryView;
    private TextView firmwareView;
    private String deviceAddress;
    private String firmwareVersion;
    private int totalMemory;
    private int remainingMemory;
    /**
     * Null until the first onReadFile, and kept as an ArrayList because
     * putParcelableArrayListExtra takes one.
     */
    private ArrayList<DeviceFile> deviceFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xoss_g_device);
        setupActionBar(true);
        setTitle(R.string.device_xoss_g_title);
        statusView = findViewById(R.id.tv_xoss_g_status);
        batteryView = findViewById(R.id.tv_xoss_g_battery);
        firmwareView = findViewById(R.id.tv_xoss_g_firmware);

        deviceAddress = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        if (TextFormatUtils.isEmptyOrNull(deviceAddress)) {
            deviceAddress = DeviceFacade.getLastDeviceAddress(DEVICE_TYPE_XOSS_G);
        }

        // The listeners read presenter only inside onClick, which runs after onCreate has assigned
        // it below.
        findViewById(R.id.btn_xoss_g_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XossGDeviceActivity.this, GenericSyncActivity2.class);
                // Uses the fixed XOSS sync manager name from SprintSyncStatus rather than asking
                // the presenter.
                intent.putExtra("extra_sync_manager", SprintSyncStatus.XOSS_SYNC_MANAGER_NAME);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", presenter.getAddress());
                intent.putExtra("extra_should_request_running_in_background", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_xoss_g_memory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a file list, the first tap only requests one; a tap after onReadFile has
                // answered opens the storage screen with the cached files and memory.
                if (deviceFiles == null) {
                    presenter.requestFiles();
                    return;
                }
                Intent intent = new Intent(XossGDeviceActivity.this, XossGMemoryActivity.class);
                intent.putParcelableArrayListExtra("file_list", deviceFiles);
                intent.putExtra("total_memory", totalMemory);
                intent.putExtra("remaining_memory", remainingMemory);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", presenter.getAddress());
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_xoss_g_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XossGDeviceActivity.this, XossGSettingActivity.class);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", presenter.getAddress());
                // Null until setFirmware has been called.
                intent.putExtra("versionName", firmwareVersion);
                intent.putExtra("newestVersionName", presenter.getNewestVersionName());
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button disconnects and closes; cancel leaves the device
                // connected.
                new BiciAlertDialogBuilder(XossGDeviceActivity.this)
                        .setTitle(R.string.device_bryton_dialog_title_disconnect_ble)
                        .setMessage(R.string.device_bryton_dialog_content_disconnect_ble)
                        .setPositiveButton(R.string.device_bryton_dialog_btn_disconnect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.disconnect();
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.dialog_btn_cancel, null)
                        .show();
            }
        });

        presenter = new XossGPresenterImpl(this);
        presenter.initSprintController(deviceAddress);
        presenter.bindSyncService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unbindSyncService(true);
        presenter.destroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        // The activity itself listens, so onReadFile fills the cache used by the memory button.
        syncManager.registerSyncListener(this);
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        syncManager.unregisterSyncListener(this);
    }

    @Override
    public void onReadFile(List<DeviceFile> files) {
        // Copies into an ArrayList for the parcelable extra; a null answer stays null, so the next
        // memory tap requests again.
        deviceFiles = files != null ? new ArrayList<>(files) : null;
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

    @Override
    public void onDfuFound(String address) {
        Intent intent = new Intent(this, SprintFirmwareUpdateActivity.class);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", address);
        // Flags the update screen that the device is a XOSS G.
        intent.putExtra("is_xoss_g", true);
        startActivity(intent);
    }

    /**
     * Manufacturer, serial, model, hardware, software and upgrade flag are ignored on this screen.
     */
    @Override
    public void setManufacturer(String value) {
    }

    @Override
    public void setSerial(String value) {
    }

    @Override
    public void setModel(String value) {
    }

    @Override
    public void setHardware(String value) {
    }

    @Override
    public void setFirmware(String value) {
        // Kept so the settings button can pass it as versionName.
        firmwareVersion = value;
        firmwareView.setText(getString(R.string.device_sprint_home_grid_firmware, value));
    }

    @Override
    public void setSoftware(String text) {
    }

    @Override
    public void setMemoryInfo(int usage, int size) {
        // the presenter hands the model's pair (total, remaining), as AbstractSprintMapPresenter reads it
        totalMemory = usage;
        remainingMemory = size;
    }

    @Override
    public void setBattery(int battery) {
        // For example, 85 is shown as "85%".
        batteryView.setText(battery + "%");
    }

    @Override
    public void setNeedUpgrade(boolean havingNewFirmware) {
    }

    @Override
    public void onDeviceStatus(SmartDevice device, int state, int extra) {
        // Only states 2 and 8 show the connected text; any other state clears the label.
        statusView.setText(state == 2 || state == 8 ? getString(R.string.device_sprint_home_status_connected) : "");
    }

    @Override
    public void onProgressUpdate(Command command, float value) {
    }
}
