/*
 * Removing a device takes two confirmations: this bottom sheet's positive button opens a second
 * alert dialog, and only that dialog's remove button calls the view model's removeDevice, behind a
 * Bluetooth permission check.
 */
package im.xingzhe.device.sgdevcie.home

import android.app.AlertDialog
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import im.xingzhe.R
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment

/** 移除设备 */
class RemoveDeviceConfirmHandler(private val fragment: XossDeviceHomeSGFragment) :
    ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler {
    override fun onNegativeBtnClick(bottomSheetDialogFragment: BottomSheetDialogFragment) {
        bottomSheetDialogFragment.dismiss()
    }

    override fun onPositiveBtnClick(bottomSheetDialogFragment: BottomSheetDialogFragment) {
        // The sheet is dismissed before the alert opens, so cancelling the alert leaves neither
        // dialog showing.
        bottomSheetDialogFragment.dismiss()

        // 移除设备
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.st_remove)
            .setMessage(R.string.st_sure_to_unbind_device_no_sync)
            .setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }
            .setPositiveButton(R.string.st_remove) { d, _ ->
                d.dismiss()
                fragment.checkBluetoothPermission {
                    // 用户确认移除设备
                    try {
                        // Any exception from removal is caught here: its stack trace is printed
                        // and a long toast shows the failure with the exception message.
                        fragment.xossSGDeviceViewModel.removeDevice()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            fragment.requireContext(),
                            "设备移除失败: ${e.message}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            .show()
    }
}
