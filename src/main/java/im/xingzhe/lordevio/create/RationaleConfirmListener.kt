/*
 * Handles the buttons of a permission rationale confirm sheet: both buttons dismiss it, and only
 * the positive one reports confirmation.
 */
package im.xingzhe.lordevio.create

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment
import java.io.Serializable

class RationaleConfirmListener(private val callback: IPermissionInspector.PermissionRationaleConfirmCallback?) :
    ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler, Serializable {

    override fun onNegativeBtnClick(fragment: BottomSheetDialogFragment) {
        fragment.dismiss()
    }

    override fun onPositiveBtnClick(fragment: BottomSheetDialogFragment) {
        fragment.dismiss()
        // With a null callback, the positive button only closes the sheet.
        callback?.onRequestRationaleConfirmed()
    }
}
