/*
 * Fills a ChoiceBean with the texts and buttons for confirming that a device should be removed,
 * attaches the caller's handler, and passes it to ConfirmBottomSheetFragment. The fragment is
 * shown and then returned, so the caller can keep or dismiss it.
 */
package im.xingzhe.util.ui.bottomsheet

import androidx.fragment.app.FragmentManager
import im.xingzhe.App
import im.xingzhe.R

object RemoveDeviceBottomSheetDialog {
    fun show(
        manager: FragmentManager,
        callback: ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler
    ): ConfirmBottomSheetFragment {
        val choiceBean = ConfirmBottomSheetFragment.ChoiceBean()
        choiceBean.handler = callback
        choiceBean.icon = 0
        choiceBean.pageTitle = R.string.st_remove
        choiceBean.title = 0
        choiceBean.des = R.string.st_step_to_remove_device
        choiceBean.tips = listOf(
            R.string.st_tap_the_remove_button_below,
            R.string.st_make_sure_device_not_paired
        )
        // Unlike the other text fields, this is an already resolved string taken from the
        // application context, not a resource id.
        choiceBean.desStringBottom =
            App.getContext().getString(R.string.st_you_will_no_longer_sync_device_with_xoss)
        choiceBean.positiveBt = R.string.st_remove
        choiceBean.negativeBt = R.string.cancel
        val confirmBottomSheetFragment = ConfirmBottomSheetFragment.newInstance(choiceBean)
        // A cancelable dialog fragment can also be dismissed with back or by tapping outside it.
        confirmBottomSheetFragment.isCancelable = true
        // Any exception from show is printed and swallowed, so the fragment is returned even if it
        // was never displayed.
        try {
            confirmBottomSheetFragment.show(
                manager,
                "RemoveDeviceBottomSheetDialog"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return confirmBottomSheetFragment
    }
}
