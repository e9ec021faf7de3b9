package im.xingzhe.util.ui

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.R
import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment
import java.io.Serializable

/**
 * Tells why the location permission is asked before the system asks it: allowing goes on to the
 * request (the rationale callback), skipping only closes the sheet. Built like the Bluetooth
 * permission sheet.
 */
object LocationPermissionDialog {

    fun show(
        manager: FragmentManager,
        callback: () -> IPermissionInspector.PermissionRationaleConfirmCallback?,
    ): ConfirmBottomSheetFragment {
        val dialog = ConfirmBottomSheetFragment.ChoiceBean().apply {
            handler = Handler(callback())
            icon = R.drawable.share_photo_location
            pageTitle = R.string.st_allow_permissions
            title = R.string.permission_basic
            des = R.string.permission_request_permission_tips
            positiveBt = R.string.st_allow
            negativeBt = R.string.st_skip
        }.let { ConfirmBottomSheetFragment.newInstance(it) }
        try {
            dialog.show(manager, "LocationPermissionDialog")
        } catch (e: Exception) {
            // A show after the host saved its state fails; the handle is returned all the same.
            e.printStackTrace()
        }
        return dialog
    }

    private class Handler(
        private val callback: IPermissionInspector.PermissionRationaleConfirmCallback?,
    ) : ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler, Serializable {

        override fun onNegativeBtnClick(fragment: BottomSheetDialogFragment) {
            fragment.dismiss()
        }

        override fun onPositiveBtnClick(fragment: BottomSheetDialogFragment) {
            fragment.dismiss()
            callback?.onRequestRationaleConfirmed()
        }
    }
}
