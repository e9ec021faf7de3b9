/*
 * Routes the device-settings actions of the heart-rate screen to the owning activity and its view
 * model. Each handler reads current state from the data binding, such as connection state, manual
 * mode and the recording flag. It then acts on the activity, opens a dialog or sheet, or starts
 * another screen. Screens it opens get the device address, type and name as extras. The record and
 * mode handlers do nothing until the binding's manual-mode flag is set.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.app.AlertDialog
import android.content.Intent
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.ActivityXossHeartrateX2ProBinding
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.X2ProRecordTypeSheetFragment

internal class ActivityActionListener(
    private val binding: ActivityXossHeartrateX2ProBinding,
    private val activity: XossHeartRateX2ProActivity,
) : DeviceSettingsActionListener {
    override fun onGoFirmware() {
        // Both values are required because the update screen below is started with non-null
        // assertions on them.
        if (activity.deviceAddress == null || activity.deviceName == null) return
        if (binding.deviceUIState != XossDeviceConstants.DeviceUIState.CONNECTED) {
            return
        }
        //  jump to update
        if (activity.viewModel.getBattery() > 5) {
            activity.isShowDisconnect = false
            UpdateDeviceIntroActivity.start(activity, activity.deviceAddress!!, activity.deviceName!!)
        } else {
            activity.snack(R.string.device_sprint_upgrade_version_battery_too_lower_desc)
        }
    }

    override fun onHeartRateAlertSettingClick() {
        activity.showHeartRateAlertPicker()
    }

    override fun onPersonSettingClick() {
        val intent = Intent(activity.activity, XossHeartrateX2ProSettingActivity::class.java)
        intent.putExtra("EXTRA_DEVICE_ADDRESS", activity.deviceAddress)
        intent.putExtra("EXTRA_DEVICE_TYPE", activity.deviceType)
        intent.putExtra("EXTRA_DEVICE_NAME", activity.deviceName)
        activity.startActivity(intent)
    }

    override fun onRecordBtnClick() {
        // A null mode means the binding is not filled yet, so the click is ignored; in automatic
        // mode the click is ignored as well.
        val isManualMode = binding.isManualMode ?: return
        if (!isManualMode) return
        // Stopping a running recording needs confirmation; on confirm the loading dialog is shown
        // before the view model is asked to finish.
        if (binding.isManualRecording == true) {
            DialogUtil.adjustDialogGravityCenter(
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.st_stop_recording_confirm))
                    .setMessage(activity.getString(R.string.st_stop_recording_and_save_fit))
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(R.string.confirm) { dialog, _ ->
                        activity.showLoadingDialog(R.string.loading, false)
                        activity.viewModel.finishRecrod()
                        dialog.dismiss()
                    }
                    .show()
            )
            return
        }
        // Nothing is recording yet, so recording starts at once without a dialog.
        activity.viewModel.startRecord()
    }

    override fun onRecordModeClick() {
        val isManualMode = binding.isManualMode ?: return
        // The listener captures the mode as it is now and decides the switch direction from that
        // snapshot.
        X2ProRecordTypeSheetFragment.newInstance(
            isManualMode,
            RecordTypeSwitchListener(binding, isManualMode, activity)
        ).show(activity.supportFragmentManager, "x2p")
    }

    override fun onStepsHelpClick() {
        GenericJSActivity.launch(activity.activity, "https://docs.example/document/559")
    }

    override fun onStorageManageClick() {
        // Flagged before the storage screen opens; that screen starts through the activity's
        // launcher, not startActivity, so its result returns to the activity.
        activity.viewModel.setNeedRefreshStorage(true)
        val intent = Intent(activity.activity, XossHeartrateX2ProStorageActivity::class.java)
        intent.putExtra("EXTRA_DEVICE_ADDRESS", activity.deviceAddress)
        intent.putExtra("EXTRA_DEVICE_TYPE", activity.deviceType)
        intent.putExtra("EXTRA_DEVICE_NAME", activity.deviceName)
        activity.launcher.launch(intent)
    }

    override fun unBoundDeviceClick() {
        activity.unBoundDevice()
    }

}
