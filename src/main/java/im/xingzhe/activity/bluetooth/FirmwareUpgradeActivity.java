/*
 * Screen that shows the device's current and server firmware versions and pushes a locally stored
 * firmware file to it through the shared BiciController. onCreate gets the controller and the
 * type-1 Device record and finishes if either is missing. It then reads the battery level passed
 * in the intent and lets refreshDeviceInfo pick the starting state. The state field drives the
 * button text, colour, enabled flag and tips panel through applyState. A click enters the
 * upgrading state and starts the upgrade, progress callbacks update the percentage, and status
 * values 3 and 4 end it with a result dialog; Back is refused while upgrading.
 */
package im.xingzhe.activity.bluetooth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.BICIDevice;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.model.database.Device;
import im.xingzhe.util.AppLog;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.UpgradeProgressDialog;

/**
 * 设备固件升级
 */
public class FirmwareUpgradeActivity extends BaseActivity implements BiciController.BiciListener {

    /**
     * Values 0 to 5 each select one case in applyState.
     */
    private static final int STATE_IDLE = 0x00;
    // 正在升级
    private static final int STATE_UPGRADING = 0x01;
    private static final int STATE_UPGRADABLE = 0x02;
    // 设备电量低
    private static final int STATE_BIKE_BATTERY_LOW = 0x03;
    // 手机电量低
    private static final int STATE_PHONE_BATTERY_LOW = 0x04;
    // 版本错误
    private static final int STATE_VERSION_ERROR = 0x05;


    /**
     * Both constants share value 0 with STATE_IDLE, so passing either to applyState would select
     * the idle case.
     */
    private static final int STATE_READY = 0x00;
    private static final int STATE_CHECKING = 0x00;
    private BiciController biciController;

    /**
     * Read by onBackPressed to refuse leaving while an upgrade runs.
     */
    private int state = STATE_IDLE;

    private RelativeLayout upgradeLayout;
    private TextView upgradeButton;
    private TextView currentVersionText;
    private TextView newVersionText;
    private TextView newDateText;
    private TextView newDescText;

    private LinearLayout tipsLayout;

    /**
     * Created on first use by showProgressDialog and reused after that; dismissProgressDialog
     * ignores the null case.
     */
    private UpgradeProgressDialog progressDialog;

    private Device device = null;

    private View upgradeClickView;

    /**
     * Comes from the "bici_battery" intent extra and defaults to 0 when the extra is absent; only
     * a negative value counts as low.
     */
    private int bikeBatteryLevel = 0;

    /**
     * 根据当前状态设定界面
     * @param state
     */
    private void setState(int state) {
        // Progress is always 0 here; only the upgrading text uses it.
        applyState(state, 0);
    }

    /**
     * Stores the state first, then changes the views. Example: applyState(STATE_UPGRADING, 42)
     * disables the layout, turns it orange, formats "42" into the button text and shows the tips.
     * A value with no case is stored, but the views are left unchanged.
     */
    private void applyState(int state, int progress) {
        this.state = state;
        switch (state) {
            case STATE_IDLE:
                upgradeLayout.setEnabled(true);
                upgradeLayout.setBackgroundColor(getResources().getColor(R.color.global_blue_color));
                upgradeButton.setText(R.string.device_bici_upgrade_btn);
                tipsLayout.setVisibility(View.GONE);
                break;
            case STATE_UPGRADING:
                upgradeLayout.setEnabled(false);
                upgradeLayout.setBackgroundColor(getResources().getColor(R.color.md_orange_900));
                upgradeButton.setText(getString(R.string.device_bici_upgrade_btn_upgrading, String.valueOf(progress)));
                tipsLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_UPGRADABLE:
                upgradeLayout.setEnabled(false);
                // After a successful upgrade the whole layout is hidden, so no further upgrade can
                // be started from this screen.
                upgradeLayout.setVisibility(View.GONE);
                upgradeLayout.setBackgroundColor(getResources().getColor(R.color.md_grey_400));
                upgradeButton.setText(R.string.device_bici_upgrade_btn);
                tipsLayout.setVisibility(View.GONE);
                break;
            case STATE_BIKE_BATTERY_LOW:
                upgradeLayout.setEnabled(false);
                upgradeLayout.setBackgroundColor(getResources().getColor(R.color.md_grey_400));
                upgradeButton.setText(R.string.device_bici_upgrade_btn_bike_battery_low);
                tipsLayout.setVisibility(View.GONE);
                break;
            case STATE_PHONE_BATTERY_LOW:
                upgradeLayout.setEnabled(false);
                upgradeLayout.setBackgroundColor(getResources().getColor(R.color.md_grey_400));
                upgradeButton.setText(R.string.device_bici_upgrade_btn_phone_battery_low);
                tipsLayout.setVisibility(View.GONE);
                break;
            case STATE_VERSION_ERROR:
                upgradeLayout.setEnabled(false);
                upgradeLayout.setBackgroundColor(getResources().getColor(R.color.md_grey_400));
                upgradeButton.setText(R.string.device_bici_upgrade_btn_version_error);
                tipsLayout.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Must run after setContentView, because the views are looked up in the decor view.
     */
    private void bindView(View containerView) {

        upgradeLayout = (RelativeLayout) containerView.findViewById(R.id.upgrade_fw_layout);
        upgradeButton = (TextView) containerView.findViewById(R.id.upgrade_fw_btn);
        currentVersionText = (TextView) containerView.findViewById(R.id.cur_fw_version);
        newVersionText = (TextView) containerView.findViewById(R.id.new_fw_version);
        newDateText = (TextView) containerView.findViewById(R.id.new_fw_date);
        newDescText = (TextView) containerView.findViewById(R.id.new_fw_desc);
        tipsLayout = (LinearLayout) containerView.findViewById(R.id.tips_layout);

        // Uses the same id as upgradeLayout, so the enabled flag that applyState sets also decides
        // whether this click handler can fire.
        upgradeClickView = containerView.findViewById(R.id.upgrade_fw_layout);
        upgradeClickView.setOnClickListener(this::onUpgradeClick);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fills the current and server version texts, clears the date and shows the server update log
     * as the description, then picks the initial state.
     */
    private void refreshDeviceInfo() {
        if (device != null) {
            String version = device.getDeviceFwDisplayVersion();
            String newVersion = device.getServerFwDisplayVersion();
            device.getServerFwVersion();
            device.getServerFwName();
            device.getServerFwDate();
            device.getServerFwDesc();
            String updateLog = device.getServerFwUpdateLog();

            currentVersionText.setText(version);
            newVersionText.setText(newVersion);
            newDateText.setText("");
            newDescText.setText(updateLog);

        }

        int batteryLevel = this.bikeBatteryLevel;
        // Bike battery is checked before phone battery. Example: a missing extra gives 0, which is
        // not below 0, so the phone level decides between the phone-battery-low state and idle.
        if (batteryLevel < 0) {
            setState(FirmwareUpgradeActivity.STATE_BIKE_BATTERY_LOW);
        } else if (App.getContext().getPhoneBattery() < 0) {
            setState(FirmwareUpgradeActivity.STATE_PHONE_BATTERY_LOW);
        } else {
            setState(FirmwareUpgradeActivity.STATE_IDLE);
        }
    }

    /**
     * Status 3 hides the button and shows a dialog that closes the screen. Status 4 returns to
     * idle so the user can retry. Any other value is ignored, and the screen stays in the
     * upgrading state.
     */
    private void onUpgradeResult(int result) {

        if (result == 3) { // 升级成功
            setState(STATE_UPGRADABLE);
            showUpgradeResultDialog(true);
        } else if (result == 4) { // 升级失败
            setState(STATE_IDLE);
            showUpgradeResultDialog(false);
        }
    }

    /**
     * Returns silently when the device has no local firmware file name. It also refuses with a
     * toast when the phone battery reads below 0. Only then does it enter the upgrading state and
     * hand the local file path to the controller.
     */
    private void onUpgradeClick(View v) {
        if (device != null) {
            String fileName = device.getLocalFwFileName();
            AppLog.d(BICIDevice.TAG, "[FirmwareUpgradeActivity] onUpgradeClick, fwFileName = " + fileName);
            if (fileName == null) {
                return;
            }
        }


        if (App.getContext().getPhoneBattery() < 0) {
            setState(STATE_PHONE_BATTERY_LOW);
            App.getContext().showMessage(R.string.device_bici_upgrade_toast_battery_low);
            return;
        }

        // The clicked view is the upgrade layout; disabling it here, before the controller call,
        // keeps a second tap from starting another upgrade.
        v.setEnabled(false);

        applyState(STATE_UPGRADING, 0);
        biciController.upgrade(device.getLocalFwFilePath());
    }

    /**
     * Only the success dialog finishes the activity when acknowledged; after a failure the screen
     * stays, in the idle state.
     */
    private void showUpgradeResultDialog(final boolean isSuccess) {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.device_bici_upgrade_dialog_title)
                .setMessage(isSuccess ? R.string.device_bici_upgrade_dialog_content_successful : R.string.device_bici_upgrade_dialog_content_failed)
                .setPositiveButton(R.string.dialog_btn_known, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isSuccess) {
                            finish();
                        }
                    }
                })
                .show();
    }
    private void showProgressDialog() {
        if(progressDialog == null) {
            progressDialog = new UpgradeProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // A toast replaces the normal back navigation for as long as the state is upgrading.
        if (state == STATE_UPGRADING) {
            App.getContext().showMessage(R.string.device_bici_upgrade_toast_upgrading);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int newState, int reason) {
    }

    @Override
    public void onPackage(int type, byte[] data) {

    }

    @Override
    public void onCmdStatus(int cmd, final int state) {
        // The command id is ignored, so a status 3 or 4 for any command ends the upgrade display.
        onUpgradeResult(state);
    }

    @Override
    public void onProgressUpdate(int cmd, final int progress) {
        // Each update re-enters the upgrading state with the new percentage, which refreshes the
        // button text.
        applyState(STATE_UPGRADING, progress);
    }

    @Override
    public void onGetFile(String response) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is needed for listener registration and the upgrade call, so the screen
        // closes without one.
        biciController = DeviceFacade.getBiciController();
        if (biciController == null) {
            finish();
            return;
        }
        // Paired with the unregister call in onDestroy.
        biciController.registerBiciListener(this);

        setContentView(R.layout.activity_firmware_upgrade);
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        // Without this record the screen cannot show versions or find the firmware file, so it
        // closes.
        device = Device.getByType(1);

        if (device == null) {
            finish();
            return;
        }

        bikeBatteryLevel = getIntent().getIntExtra("bici_battery", 0);

        refreshDeviceInfo();
    }

    @Override
    protected void onStart() {
        // The listener is registered from onCreate until onDestroy, so upgrade callbacks reach
        // this screen even while it is in the background.
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after an early finish in onCreate, when the controller may still be
        // null.
        if (null != biciController) {
            biciController.unregisterBiciListener(this);
        }
    }
}
