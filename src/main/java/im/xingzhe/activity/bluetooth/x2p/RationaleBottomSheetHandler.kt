/*
 * Wires the buttons of the permission rationale bottom sheet. Either button dismisses the sheet,
 * and only the positive button reports confirmation to the optional callback.
 */
package im.xingzhe.activity.bluetooth.x2p

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment

class RationaleBottomSheetHandler(private val callback : IPermissionInspector.PermissionRationaleConfirmCallback?) : ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler {
    override fun onNegativeBtnClick(fragment: BottomSheetDialogFragment) {
        fragment.dismiss()
    }

    override fun onPositiveBtnClick(fragment: BottomSheetDialogFragment) {
        fragment.dismiss()
        // With a null callback the positive button only dismisses the sheet.
        callback?.onRequestRationaleConfirmed()
    }
}
