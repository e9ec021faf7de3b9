/*
 * Device page for a connected cycling computer, offering a disconnect action and a button that
 * opens the synced history. onCreate takes the address from the intent, or from the last address
 * stored for the device type when the intent has none. It closes unless the device manager holds
 * an XossDevice at that address. Types 14 and 17 select the sync manager name, title and logo;
 * other types get the generic title and logo and no sync manager name. On destroy the device is
 * disconnected unless that sync manager reports a sync in progress.
 */
package im.xingzhe.activity.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.devices.sync.SprintSyncStatus;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.lib.devices.sprint.XossDevice;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class GenericCyclingComputerDeviceActivity extends BaseActivity {

    /**
     * Comes from the intent, or from the last stored address for deviceType.
     */
    private String deviceAddress; // 设备蓝牙地址
    private int deviceType; // 设备类型
    /**
     * Passed to the history screen and to SyncHelper; it stays null for types other than 14 and
     * 17.
     */
    private String syncManagerName;

    /**
     * Confirming disconnects and closes the screen; cancelling leaves everything as it is.
     */
    private void showDisconnectDialog() {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.device_bryton_dialog_title_disconnect_ble)
                .setMessage(R.string.device_bryton_dialog_content_disconnect_ble)
                .setPositiveButton(R.string.device_bryton_dialog_btn_disconnect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceFacade.disconnect(deviceAddress);
                        finish();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Types 14 and 17 share the discovery logo but use different titles; every other type gets the
     * generic title and logo.
     */
    private void setupDeviceUi(int deviceType, final String deviceAddress) {
        setupActionBar(true);
        int title;
        int drawable;

        switch (deviceType) {
            case 14:
                title = R.string.device_discover_title;
                drawable = R.drawable.ic_device_discovery_logo;
                break;
            case 17:
                title = R.string.device_xoss_g_title;
                drawable = R.drawable.ic_device_discovery_logo;
                break;
            default:
                title = R.string.device_generic_cycling_computer_title;
                drawable = R.drawable.ic_smart_device_xingzhe_x1;
        }

        setTitle(title);
        ImageView logoImageView = findViewById(R.id.iv_device_logo);
        logoImageView.setImageResource(drawable);

        Button disconnectButton = findViewById(R.id.btn_disconnect);
        Button historyButton = findViewById(R.id.btn_history);

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisconnectDialog();
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history screen gets the sync manager name, the address and a flag asking it
                // to request running in the background.
                Intent intent = new Intent(GenericCyclingComputerDeviceActivity.this, GenericSyncActivity2.class);
                intent.putExtra("extra_sync_manager", syncManagerName);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress);
                intent.putExtra("extra_should_request_running_in_background", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
        // Defaults to 0 when the extra is absent, which selects the generic UI and no sync
        // manager.
        deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);

        if (TextFormatUtils.isEmptyOrNull(deviceAddress)) {
            // 使用上次连接的设备，必须与设备类型保持一致
            deviceAddress = DeviceFacade.getLastDeviceAddress(deviceType);
        }

        DeviceManager devMgr = DeviceFacade.getDeviceManager();
        PeerDevice device = null;
        // A missing device manager leaves device null, so the screen closes below.
        if (devMgr != null) {
            device = devMgr.getDevice(deviceAddress);
        }

        // 仅有停驻派、XOSS.G的在使用该界面
        if (device == null || !(device instanceof XossDevice)) {
            // Closes before setContentView, so no views are bound in this case.
            finish();
            return;
        } else {
            // 配置同步管理
            switch (deviceType) {
                case 14:
                    syncManagerName = SprintSyncStatus.DISCOVERY_SYNC_MANAGER_NAME;
                    break;
                case 17:
                    syncManagerName = SprintSyncStatus.XOSS_SYNC_MANAGER_NAME;
                    break;
                default:
                    break;
            }

            // 保存到最新连接的设备列表中
            DeviceFacade.setLastDeviceAddress(deviceType, deviceAddress);

            // The layout is only set once the device has been validated and stored as the last one
            // used.
            setContentView(R.layout.activity_generic_device);
            setupDeviceUi(deviceType, deviceAddress);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 断开连接
        if (!SyncHelper.isSynchronising(syncManagerName, deviceAddress)) {
            DeviceFacade.disconnect(deviceAddress);
        }
    }
}
