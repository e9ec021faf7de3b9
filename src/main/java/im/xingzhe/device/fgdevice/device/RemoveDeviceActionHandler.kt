/*
 * Drives device removal through two confirmations. The negative button only dismisses the sheet;
 * the positive one dismisses it and shows a centred AlertDialog. Confirming that dialog runs a
 * Bluetooth permission check and then asks the fragment's view model to remove the device.
 */
package im.xingzhe.device.fgdevice.device

import android.app.AlertDialog
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.R
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment

// Bottom Sheet 操作处理类

class RemoveDeviceActionHandler(private val fragment: XossDeviceHomeFGFragment) :
    ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler {
    override fun onNegativeBtnClick(bottomSheetDialogFragment: BottomSheetDialogFragment) {
        bottomSheetDialogFragment.dismiss()
    }

    override fun onPositiveBtnClick(bottomSheetDialogFragment: BottomSheetDialogFragment) {
        bottomSheetDialogFragment.dismiss()
        // requireContext throws if the fragment is detached, so this must run while it is
        // attached.
        val builder = AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.st_remove)
            .setMessage(R.string.st_sure_to_unbind_device_no_sync)
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.st_remove) { dialogCreated, _ ->
                dialogCreated.dismiss()
                fragment.checkBluetoothPermission {
                    try {
                        // 直接调用ViewModel的移除设备方法
                        fragment.xossFGDeviceViewModel.removeDevice()
                    } catch (e: Exception) {
                        // Removal errors become a long toast with the exception message rather
                        // than propagating.
                        e.printStackTrace()
                        Toast.makeText(
                            fragment.requireContext(),
                            "设备移除失败: ${e.message}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        // Gravity is adjusted on the dialog returned by show, so it is already visible.
        DialogUtil.adjustDialogGravityCenter(builder.show())
    }
}
