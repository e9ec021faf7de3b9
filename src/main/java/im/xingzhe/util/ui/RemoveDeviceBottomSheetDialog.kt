/*
 * Builds the remove-device confirmation: a ChoiceBean with the remove title, two numbered tips, a
 * closing line and remove and cancel buttons, then shows it as a ChoiceBottomSheetFragment and
 * returns it so the caller can dismiss it.
 */
package im.xingzhe.util.ui

import androidx.fragment.app.FragmentManager
import im.xingzhe.App
import im.xingzhe.R

object RemoveDeviceBottomSheetDialog {


    /**
     * @param manager [FragmentManager]
     * @param callback [ChoiceBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler]
     * @return [ChoiceBottomSheetFragment]
     */
    fun show(manager: FragmentManager,
             callback: ChoiceBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler
    ): ChoiceBottomSheetFragment {

        val choiceBean = ChoiceBottomSheetFragment.ChoiceBean()
        choiceBean.apply {
            handler = callback
            icon = 0
            pageTitle = R.string.st_remove
            title = 0
            des = R.string.st_step_to_remove_device

            tips = listOf(R.string.st_tap_the_remove_button_below, R.string.st_make_sure_device_not_paired )

            // Resolved to text now with the app context, unlike the other fields, which hold
            // resource ids.
            desStringBottom = App.getContext().getString(R.string.st_you_will_no_longer_sync_device_with_xoss)
            positiveBt = R.string.st_remove
            negativeBt = R.string.cancel

        }
        val sheetFragment =  ChoiceBottomSheetFragment.newInstance(choiceBean)

        sheetFragment.isCancelable = true
        // A failure to show is caught and printed; the fragment is still returned.
        try {
            sheetFragment.show(manager, "RemoveDeviceBottomSheetDialog")
        }catch (e : Exception){
            e.printStackTrace()
        }

        return sheetFragment

    }
}
