/*
 * Handles the buttons of a permission-rationale confirm sheet: only the positive button acts,
 * dismissing the sheet and then notifying the callback.
 */
package im.xingzhe.device.fgdevice.device

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment

/**
 * 请求权限Rationale提示弹出框
 */
class RationaleConfirmHandler(private val permissionRationaleConfirmCallback: IPermissionInspector.PermissionRationaleConfirmCallback?) : ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler {

    /**
     * Leaves the sheet open; nothing dismisses it here.
     */
    override fun onNegativeBtnClick(fragment: BottomSheetDialogFragment) {
        // Do Nothing
    }

    override fun onPositiveBtnClick(fragment: BottomSheetDialogFragment) {
        fragment.dismiss()
        // Skipped silently when no callback was given.
        permissionRationaleConfirmCallback?.onRequestRationaleConfirmed()
    }
}
