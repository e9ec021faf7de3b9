/*
 * Shows a bottom confirmation dialog with a title and message. The confirm and cancel buttons each
 * run their callback through a private helper and then return false to DialogXUtils.
 */
package im.xingzhe.xlink.onecodepass

import im.xingzhe.util.DialogXUtils

class EnableConfirmDialog(
    private val title: String,
    private val message: String,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) {
    fun show() {
        DialogXUtils.showBottomConfirmDialog(
            title,
            message,
            { confirmBtn(onConfirm); false },
            { cancelBtn(onCancel); false }
        )
    }

    private fun confirmBtn(action: () -> Unit) {
        action.invoke()
    }

    private fun cancelBtn(action: () -> Unit) {
        action.invoke()
    }
}
