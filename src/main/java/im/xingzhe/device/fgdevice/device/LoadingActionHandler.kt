/*
 * Maps context actions onto the fragment's loading dialog: show opens it with the generic loading
 * text, hide dismisses it, and finish and refresh do nothing.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.R
import im.xingzhe.mvvm.base.viewmodel.ContextAction

internal class LoadingActionHandler(private val fragment: XossDeviceHomeFGFragment) : ContextAction.ActionHandler {
    override fun onFinish(message: String?) {}
    override fun onShowLoading(message: String?) {
        fragment.showLoadingDialog(R.string.loading, true)
    }
    override fun onHideLoading(message: String?) {
        fragment.dismissLoadingDialog()
    }
    override fun onReFresh(message: String?) {}
}
