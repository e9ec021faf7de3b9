/*
 * Handles the two buttons of the permission-rationale bottom sheet, and only the positive button
 * does anything.
 */
package im.xingzhe.device.sgdevcie.home

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment

/** 权限说明弹窗：确认后继续申请权限 */
class PermissionRationaleChoiceHandler(
    private val permissionRationaleConfirmCallback: IPermissionInspector.PermissionRationaleConfirmCallback?
) : ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler {

    override fun onNegativeBtnClick(fragment: BottomSheetDialogFragment) {
    }

    /**
     * The sheet is dismissed first, then the callback is told the rationale was confirmed so the
     * permission request can go on; with a null callback, only the dismiss happens.
     */
    override fun onPositiveBtnClick(fragment: BottomSheetDialogFragment) {
        fragment.dismiss()
        permissionRationaleConfirmCallback?.onRequestRationaleConfirmed()
    }
}
