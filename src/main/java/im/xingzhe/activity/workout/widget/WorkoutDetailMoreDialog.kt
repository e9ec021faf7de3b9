/*
 * Shows a bottom "more actions" sheet for a workout detail screen and keeps at most one sheet
 * referenced at a time. show first dismisses any sheet it holds, then inflates the layout through
 * DialogXUtils. The binding gets the shared WorkoutActionListener, and the owner-only rows are
 * shown or hidden from the flags. A lifecycle callback clears the shared reference when that same
 * sheet closes, and dismiss can close it from outside. All state lives in the single currentDialog
 * field, so callers should use it from the main thread.
 */
package im.xingzhe.activity.workout.widget

import android.app.Activity
import android.view.View
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import im.xingzhe.R
import im.xingzhe.databinding.DialogWorkoutDetailMoreBinding
import im.xingzhe.util.DialogXUtils

object WorkoutDetailMoreDialog {
    /**
     * Sheet opened by the latest show call, or null once it is dismissed.
     */
    private var currentDialog: BottomDialog? = null

    @JvmStatic
    fun dismiss() {
        // Nulling after dismiss lets a repeated dismiss call do nothing.
        currentDialog?.dismiss()
        currentDialog = null
    }

    @JvmStatic
    fun show(
        activity: Activity,
        showOwnerActions: Boolean,
        isHidden: Boolean,
        showExportFit: Boolean,
        actionHandler: WorkoutActionListener
    ) {
        currentDialog?.dismiss()
        val dialog = DialogXUtils.showBottomFullCustomDialog(
            object : OnBindView<BottomDialog>(R.layout.dialog_workout_detail_more) {
                override fun onBind(dialog: BottomDialog, v: View) {
                    val binding = DialogWorkoutDetailMoreBinding.bind(v)
                    binding.actionHandler = actionHandler
                    // Owners see export, edit, hide and merge rows; FIT export also needs
                    // showExportFit.
                    if (showOwnerActions) {
                        binding.exportGpxLayout.visibility = View.VISIBLE
                        binding.exportFitLayout.visibility =
                            if (showExportFit) View.VISIBLE else View.GONE
                        binding.editLayout.visibility = View.VISIBLE
                        binding.turnToLordevioLayout.visibility = View.VISIBLE
                        binding.hideWorkoutLayout.visibility = View.VISIBLE
                        binding.mergeLayout.visibility = View.VISIBLE
                        // A hidden workout gets the hide icon with the "show" label, so the row
                        // offers to unhide it; a visible one gets the reverse.
                        if (isHidden) {
                            binding.hideWorkoutImage.setImageResource(R.drawable.ic_btn_hide)
                            binding.hideWorkoutText.setText(R.string.workout_menu_show)
                        } else {
                            binding.hideWorkoutImage.setImageResource(R.drawable.ic_btn_show)
                            binding.hideWorkoutText.setText(R.string.workout_menu_hide)
                        }
                    } else {
                        // Non-owners lose all six owner rows; other rows in the layout keep their
                        // XML visibility.
                        binding.exportGpxLayout.visibility = View.GONE
                        binding.exportFitLayout.visibility = View.GONE
                        binding.editLayout.visibility = View.GONE
                        binding.turnToLordevioLayout.visibility = View.GONE
                        binding.hideWorkoutLayout.visibility = View.GONE
                        binding.mergeLayout.visibility = View.GONE
                    }
                }
            },
            activity,
            true,
            16f,
            R.color.dialog_more_background
        )
        // The callback is added after the sheet is created, so it handles the dismiss of this
        // sheet.
        dialog.setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog>() {
            override fun onDismiss(dialog: BottomDialog) {
                super.onDismiss(dialog)
                if (currentDialog === dialog) {
                    currentDialog = null
                }
            }
        })
        currentDialog = dialog
    }
}
