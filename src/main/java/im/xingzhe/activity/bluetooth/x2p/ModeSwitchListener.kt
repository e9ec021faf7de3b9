/*
 * Handles a choice from the record-type sheet. If it differs from the bound mode, a confirm dialog
 * opens whose message fits the situation. Confirming shows loading and asks the view model to
 * switch.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.app.AlertDialog
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossHeartrateBbpBinding
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.X2ProRecordTypeSheetFragment

/**
 * RecordTypeChangeListener — 手动/自动录制切换监听器，确认后切换录制模式。
 */
internal class ModeSwitchListener(
    private val binding: ActivityXossHeartrateBbpBinding,
    private val isManualMode: Boolean,
    private val activity: XossHeartRateBBPActivity,
) : X2ProRecordTypeSheetFragment.RecordTypeChangeListener {

    override fun onTypeChanged(isManual: Boolean) {
        // Choosing the bound mode does nothing. A null binding value never equals the Boolean, so
        // it goes on to the dialog.
        if (isManual == binding.getIsManualMode()) return

        // The message follows the mode captured when the sheet opened. Leaving manual mode
        // mid-recording gets its own warning.
        val msgResId =
            if (isManualMode) {
                if (binding.getIsManualRecording() == true) {
                    R.string.st_recording_switch_to_auto_mode_notice
                } else {
                    R.string.st_swtich_to_auto_mode_notice
                }
            } else {
                R.string.st_swtich_to_manual_mode_notice
            }

        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.st_switch_mode_confirm)
            .setMessage(msgResId)
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .setPositiveButton(R.string.confirm) { dialogInterface, _ ->
                activity.showLoadingDialog(R.string.loading, false)
                // The target is the inverse of the captured mode, not isManual: captured true
                // switches to automatic.
                activity.viewModel.switchMode(!isManualMode)
                dialogInterface.dismiss()
            }
            .show()
        DialogUtil.adjustDialogGravityCenter(dialog)
    }
}
