/*
 * Routes each tap on the device settings panel to a confirmation dialog, a view-model call or
 * another screen, reading the current state from the data binding and the host activity. Recording
 * taps depend on the bound manual-mode flag. The firmware path checks address, name, connection
 * and battery in that order before leaving. Storage management goes through the activity's result
 * launcher. The personal-settings and blood-oxygen screens start without a result. Each launched
 * screen gets the same address, type and name extras.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.app.AlertDialog
import android.content.Intent
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.ActivityXossHeartrateBbpBinding
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.X2ProRecordTypeSheetFragment

/**
 * DeviceSettingsClickListener — 设备设置面板的点击回调大杂烩（录制/切换录制模式/步频/健康提醒/储存管理/
 * 个性化/血氧/固件升级/解绑）。
 */
internal class ClickHandler(
    private val binding: ActivityXossHeartrateBbpBinding,
    private val activity: XossHeartRateBBPActivity,
) : DeviceSettingsClickListener {

    override fun onRecordBtnClick() {
        // A null mode flag ignores the tap, and in automatic mode (false) the button does nothing
        // either.
        val manualMode = binding.getIsManualMode() ?: return
        if (manualMode) {
            // A null recording flag counts as not recording, so the tap starts a recording.
            val isRecording = binding.getIsManualRecording() ?: false
            if (isRecording) {
                // Stopping needs confirmation; only the positive button shows the loading dialog
                // and asks the view model to finish.
                val dialog = AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.st_stop_recording_confirm))
                    .setMessage(activity.getString(R.string.st_stop_recording_and_save_fit))
                    .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .setPositiveButton(R.string.confirm) { dialogInterface, _ ->
                        activity.showLoadingDialog(R.string.loading, false)
                        activity.viewModel.finishRecrod()
                        dialogInterface.dismiss()
                    }
                    .show()
                DialogUtil.adjustDialogGravityCenter(dialog)
            } else {
                activity.viewModel.startRecord()
            }
        }
    }

    override fun onRecordModeClick() {
        val isManual = binding.getIsManualMode() ?: return
        // The sheet and its listener both get this snapshot of the mode. "bbp" is the fragment
        // tag.
        X2ProRecordTypeSheetFragment.newInstance(isManual, ModeSwitchListener(binding, isManual, activity))
            .show(activity.getSupportFragmentManager(), "bbp")
    }

    override fun onStepsHelpClick() {
        GenericJSActivity.launch(activity.getActivity(), "https://www.cycling-app.example/document/577")
    }

    override fun onHeartRateAlertSettingClick() {
        activity.showHeartRateAlertPicker()
    }

    override fun onStorageManageClick() {
        // The refresh flag is set before the storage screen opens.
        activity.viewModel.setNeedRefreshStorage(true)
        // Launched through resultLauncher so the activity's result callback runs when the storage
        // screen closes.
        activity.resultLauncher.launch(
            Intent(activity.getActivity(), XossHeartrateX2ProStorageActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", activity.deviceAddress)
                putExtra("EXTRA_DEVICE_TYPE", activity.deviceType)
                putExtra("EXTRA_DEVICE_NAME", activity.deviceName)
            }
        )
    }

    override fun onGoFirmware() {
        val address = activity.deviceAddress
        val name = activity.deviceName
        // Both values are passed to the upgrade screen, so a missing one silently ignores the tap.
        if (address == null || name == null) {
            return
        }
        // Upgrading is offered only while the device is connected.
        if (binding.getDeviceUIState() != XossDeviceConstants.DeviceUIState.CONNECTED) {
            return
        }
        val battery = activity.viewModel.getBattery()
        // Battery at or below 5 blocks the upgrade: 5 shows the snackbar, while 6 goes on.
        if (battery <= 5) {
            activity.snack(R.string.device_sprint_upgrade_version_battery_too_lower_desc)
            return
        }
        // Cleared only on this path, after every check has passed and just before the upgrade
        // screen starts.
        activity.isShowDisconnect = false
        UpdateDeviceIntroActivity.start(activity, address, name)
    }

    override fun onPersonSettingClick() {
        activity.startActivity(
            Intent(activity.getActivity(), XossHeartrateX2ProSettingActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", activity.deviceAddress)
                putExtra("EXTRA_DEVICE_TYPE", activity.deviceType)
                putExtra("EXTRA_DEVICE_NAME", activity.deviceName)
            }
        )
    }

    override fun onOxMeasureClick() {
        activity.startActivity(
            Intent(activity.getActivity(), XossHeartRateBBPOxActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", activity.deviceAddress)
                putExtra("EXTRA_DEVICE_TYPE", activity.deviceType)
                putExtra("EXTRA_DEVICE_NAME", activity.deviceName)
            }
        )
    }

    override fun unBoundDeviceClick() {
        activity.unBoundDevice()
    }
}
