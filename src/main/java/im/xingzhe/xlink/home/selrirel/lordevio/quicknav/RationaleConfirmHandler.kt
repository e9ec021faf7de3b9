/*
 * Handles the two buttons of a permission rationale confirmation sheet. Both buttons dismiss the
 * sheet, and only the positive one reports the confirmation.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment
import java.io.Serializable

/**
 * 权限 rationale 的 [ConfirmBottomSheetFragment] 交互处理：
 *  - 点击**取消**：关闭弹框（不调用回调）
 *  - 点击**确定**：关闭弹框并把用户的意图回传给 [callback]（参见
 *    [IPermissionInspector.PermissionRationaleConfirmCallback]）
 */
internal class RationaleConfirmHandler(
    private val callback: IPermissionInspector.PermissionRationaleConfirmCallback?
) : ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler, Serializable {

    override fun onNegativeBtnClick(fragment: BottomSheetDialogFragment) {
        fragment.dismiss()
    }

    override fun onPositiveBtnClick(fragment: BottomSheetDialogFragment) {
        fragment.dismiss()
        // With a null callback, confirming only closes the sheet, just as cancelling does.
        callback?.onRequestRationaleConfirmed()
    }
}
