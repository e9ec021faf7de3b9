/*
 * Handles the choice made in the record-type sheet by confirming a mode switch before asking the
 * view model to carry it out. The dialog text depends on the mode captured when the sheet opened
 * and on whether a manual recording is running.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.app.AlertDialog
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossHeartrateX2ProBinding
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.X2ProRecordTypeSheetFragment

/**
 * 记录模式切换监听器
 */
internal class RecordTypeSwitchListener(
    private val binding: ActivityXossHeartrateX2ProBinding,
    private val manualMode: Boolean,
    private val activity: XossHeartRateX2ProActivity,
) : X2ProRecordTypeSheetFragment.RecordTypeChangeListener {
    override fun onTypeChanged(isManual: Boolean) {
        // Picking the mode the binding already shows does nothing.
        if (isManual == binding.isManualMode) return
        val content = if (manualMode) {
            if (binding.isManualRecording == true) {
                R.string.st_recording_switch_to_auto_mode_notice
            } else {
                R.string.st_swtich_to_auto_mode_notice
            }
        } else {
            R.string.st_swtich_to_manual_mode_notice
        }
        DialogUtil.adjustDialogGravityCenter(
            AlertDialog.Builder(activity)
                .setTitle(R.string.st_switch_mode_confirm)
                .setMessage(content)
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    activity.showLoadingDialog(R.string.loading, false)
                    // Requests the opposite of the mode captured at construction rather than
                    // passing the picked value through.
                    activity.viewModel.switchMode(!manualMode)
                    dialog.dismiss()
                }
                .show()
        )
    }

}
