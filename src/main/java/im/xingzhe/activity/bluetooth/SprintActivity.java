/*
 * Runs the Sprint home screen by feeding a data-bound SprintHomeViewModel from the callbacks of
 * SprintHomePresenterImpl. onCreate resolves the device address, builds the view model and starts
 * the presenter. After that the presenter pushes model, firmware, battery, upgrade and status
 * values back through the SprintHomeView methods. Button taps arrive at the inner Handler, which
 * opens other screens with the shared extras from deviceIntent or asks the presenter to act. Sync
 * progress bypasses the activity, because the view model itself is registered as the SyncManager's
 * listener while the presenter is attached.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.databinding.ActivitySprintDeviceBinding;
import im.xingzhe.databinding.sprint.SprintHomeViewModel;
import im.xingzhe.device.fgdevice.lordevio.FGDeviceLordeVioActivity;
import im.xingzhe.device.fgdevice.setting.XossDeviceFGSettingEntryActivity;
import im.xingzhe.devices.sync.SprintSyncStatus;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.mvp.presetner.SprintHomePresenterImpl;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

/**
 * Home screen of the Sprint (device type 9): state, battery and history sync of the device, and
 * the entries to its route books, maps, records, settings, manual and about page.
 */
public class SprintActivity extends BaseActivity implements SprintHomeView {

    /**
     * Used both to look up the last used address when the intent gives none and as the
     * EXTRA_DEVICE_TYPE extra of every screen that deviceIntent opens.
     */
    private static final int DEVICE_TYPE_SPRINT = 9;

    /**
     * The buttons of R.layout.activity_sprint_device, bound by ActivitySprintDeviceBinding.
     */
    public interface SprintActionHandler {
        void disconnect();

        void clickNavigationBtn();

        void searchSprint();

        void clickMapBtn();

        void clickHistoryBtn();

        void clickSettingBtn();

        void sync();

        void userManual();

        void contactUs();

        void aboutSprint();
    }

    private ActivitySprintDeviceBinding binding;
    private SprintHomeViewModel viewModel;
    private SprintHomePresenterImpl presenter;
    private String deviceAddress;
    /**
     * Stays null until the presenter calls setModel, so a settings tap before then passes a null
     * EXTRA_DEVICE_MODEL.
     */
    private String deviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sprint_device);
        setupActionBar(true);
        setTitle(R.string.device_sprint_title);

        deviceAddress = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        // An address that is null or empty in the intent falls back to the last address that
        // DeviceFacade holds for this device type.
        if (TextFormatUtils.isEmptyOrNull(deviceAddress)) {
            deviceAddress = DeviceFacade.getLastDeviceAddress(DEVICE_TYPE_SPRINT);
        }

        viewModel = new SprintHomeViewModel();
        // Starts at 0 until the presenter's first onDeviceStatus call overwrites it.
        viewModel.setDeviceStatus(0);
        viewModel.setAddress(deviceAddress);
        binding.setViewModel(viewModel);
        // The layout's buttons call into this Handler, so every SprintActionHandler method below
        // runs on a tap.
        binding.setActionHandler(new Handler());

        presenter = new SprintHomePresenterImpl(this);
        // The controller gets its address before the sync service is bound, and binding later
        // leads to onAttachedToSyncManager, where the view model starts listening.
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
        // The sync service is unbound before the presenter is destroyed, which removes the view
        // model's listener through onDetachedFromSyncManager.
        presenter.unbindSyncService(true);
        presenter.destroy();
    }

    /**
     * Takes the address from the presenter rather than the field, so every launched screen uses
     * the device the presenter is actually driving.
     */
    private Intent deviceIntent(Class<?> target) {
        Intent intent = new Intent(this, target);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", presenter.getAddress());
        intent.putExtra("EXTRA_DEVICE_TYPE", DEVICE_TYPE_SPRINT);
        intent.putExtra("EXTRA_DEVICE_NAME", getString(R.string.device_sprint_title));
        return intent;
    }

    private class Handler implements SprintActionHandler {
        @Override
        public void disconnect() {
            // Only the positive button disconnects and closes the screen; cancel dismisses the
            // dialog and the device stays connected.
            new BiciAlertDialogBuilder(SprintActivity.this)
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

        @Override
        public void clickNavigationBtn() {
            startActivity(deviceIntent(FGDeviceLordeVioActivity.class));
        }

        @Override
        public void searchSprint() {
            startActivity(new Intent(SprintActivity.this, SearchSprintActivity.class));
        }

        @Override
        public void clickMapBtn() {
            // Opens the server-map sync screen when SprintSyncStatus reports a map sync for this
            // address, and the plain list of maps on the device otherwise.
            startActivity(deviceIntent(SprintSyncStatus.isSyncWithSprintMap(presenter.getAddress())
                    ? SprintMapSyncActivity.class : SprintMapActivity.class));
        }

        @Override
        public void clickHistoryBtn() {
            Intent intent = deviceIntent(GenericSyncActivity2.class);
            // Passing the presenter's own sync manager name lets GenericSyncActivity2 work on the
            // same manager this screen uses.
            intent.putExtra("extra_sync_manager", presenter.getSyncManagerName());
            intent.putExtra("extra_should_request_running_in_background", true);
            startActivity(intent);
        }

        @Override
        public void clickSettingBtn() {
            Intent intent = deviceIntent(XossDeviceFGSettingEntryActivity.class);
            intent.putExtra("EXTRA_DEVICE_MODEL", deviceModel);
            startActivity(intent);
        }

        @Override
        public void sync() {
            // A sync asks the presenter for the device's file list, and progress then reaches the
            // view model as its listener.
            presenter.requestFiles();
        }

        @Override
        public void userManual() {
            GenericJSActivity.Companion.launch(SprintActivity.this, "https://www.app-vendor.example/document/538");
        }

        @Override
        public void contactUs() {
            new BiciAlertDialogBuilder(SprintActivity.this)
                    .setMessage(R.string.device_sprint_home_message_contact_us)
                    .show();
        }

        @Override
        public void aboutSprint() {
            startActivity(new Intent(SprintActivity.this, AboutSprintActivity.class));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        // The view model, not the activity, receives the sync events while the presenter is
        // attached to this manager.
        syncManager.registerSyncListener(viewModel);
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        syncManager.unregisterSyncListener(viewModel);
    }

    /**
     * The firmware update screen gets the address reported with the callback, not the stored one.
     */
    @Override
    public void onDfuFound(String address) {
        Intent intent = new Intent(this, SprintFirmwareUpdateActivity.class);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", address);
        startActivity(intent);
    }

    /**
     * Of the device details, this screen keeps only model, firmware, battery and upgrade flag;
     * manufacturer, serial, hardware, software and memory info are ignored.
     */
    @Override
    public void setManufacturer(String value) {
    }

    @Override
    public void setSerial(String value) {
    }

    @Override
    public void setModel(String value) {
        deviceModel = value;
    }

    @Override
    public void setHardware(String value) {
    }

    @Override
    public void setFirmware(String value) {
        viewModel.setFirmwareVersion(value);
    }

    @Override
    public void setSoftware(String text) {
    }

    @Override
    public void setMemoryInfo(int usage, int size) {
    }

    @Override
    public void setBattery(int battery) {
        viewModel.setBattery(battery);
    }

    @Override
    public void setNeedUpgrade(boolean havingNewFirmware) {
        viewModel.setNeedUpgrade(havingNewFirmware);
    }

    @Override
    public void onDeviceStatus(SmartDevice device, int command, int status) {
        // The second argument, named command, becomes the view model's device status, and the
        // third is not used.
        viewModel.setDeviceStatus(command);
    }

    @Override
    public void onProgressUpdate(Command command, float value) {
        // the sync progress reaches the view model through its DeviceSyncListener
    }
}
