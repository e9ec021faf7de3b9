/*
 * Builds and shows a bottom-sheet prompt that asks the user to allow Bluetooth permissions, with
 * allow and skip buttons routed to the caller's handler. create only fills a ChoiceBean and wraps
 * it in a new fragment. show calls create, displays the result on the given manager under a fixed
 * tag, and returns the same instance.
 */
package im.xingzhe.device.sgdevcie.tool

import androidx.fragment.app.FragmentManager
import im.xingzhe.R
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment

object BluetoothPermissionDialog {
    fun create(
        manager: FragmentManager,
        callback: ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler
    ): ConfirmBottomSheetFragment {
        // The handler is stored in the bean, so the caller's callback receives the allow or skip
        // choice.
        return ConfirmBottomSheetFragment.ChoiceBean().apply {
            handler = callback
            icon = R.drawable.ic_permission_ble
            pageTitle = R.string.st_allow_permissions
            title = R.string.st_bluetooth_permisson_title
            des = R.string.st_bluetooth_permission_des
            positiveBt = R.string.st_allow
            negativeBt = R.string.st_skip
        }.let {
            ConfirmBottomSheetFragment.newInstance(it)
        }
    }

    fun show(
        manager: FragmentManager,
        callback: ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler
    ): ConfirmBottomSheetFragment {
        val dialog = create(manager, callback)
        try {
            // An exception thrown by show is only printed, and the fragment is still returned even
            // if it never appeared.
            dialog.show(manager, "BluetoothPermissionDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }
}
