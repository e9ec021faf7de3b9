/*
 * Shows a bottom sheet of extra actions for a lordevio detail and tracks it in one shared
 * reference, so callers can close it from outside. show first dismisses any sheet it still holds
 * before opening the new one. The dismiss callback clears the reference only if it still points at
 * the sheet being closed, so a late dismissal of an older sheet can't drop the newer one.
 */
package im.xingzhe.lordevio.detail.utils.widget

import android.app.Activity
import android.view.View
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import im.xingzhe.R
import im.xingzhe.databinding.DialogLordevioDetailMoreBinding
import im.xingzhe.util.DialogXUtils

object LordeVioDetailMoreDialog {

    /**
     * Shared by show, dismiss and the dismiss callback; null when no sheet is being tracked.
     */
    private var currentDialog: BottomDialog? = null

    fun dismiss(){
        currentDialog?.dismiss()
        currentDialog = null
    }

    fun show(activity: Activity, canManage:Boolean, isPublic:Boolean, actionHandler: LordeVioActionListener){
        currentDialog?.dismiss()
        currentDialog = DialogXUtils.showBottomFullCustomDialog(object :OnBindView<BottomDialog>(R.layout.dialog_lordevio_detail_more){
            override fun onBind(dialog: BottomDialog, v: View) {
                val binding = DialogLordevioDetailMoreBinding.bind(v)
                // Gives the layout's actions the handler through the generated binding, so taps
                // reach the caller's LordeVioActionListener.
                binding.actionHandler = actionHandler
                // Edit and delete are shown only when the user can manage and the lordevio isn't
                // public.
                val managerVisibility = if (canManage && !isPublic) View.VISIBLE else View.GONE
                binding.editLayout.visibility = managerVisibility
                binding.deleteLayout.visibility = managerVisibility
            }
        }, activity,true, 16f, R.color.dialog_more_background).also {
            it.setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog>() {
                override fun onDismiss(dialog: BottomDialog) {
                    super.onDismiss(dialog)
                    if (currentDialog === dialog) {
                        currentDialog = null
                    }
                }
            })
        }
    }
}
