/*
 * Maps view-model loading actions onto the fragment's loading dialog: show opens it with the
 * loading text, hide dismisses it, and finish and refresh do nothing; every message argument is
 * ignored.
 */
package im.xingzhe.device.sgdevcie.home

import im.xingzhe.R
import im.xingzhe.mvvm.base.viewmodel.ContextAction

class LoadingActionHandler(private val fragment: XossDeviceHomeSGFragment) :
    ContextAction.ActionHandler {
    override fun onFinish(message: String?) {
    }

    override fun onHideLoading(message: String?) {
        fragment.dismissLoadingDialog()
    }

    override fun onReFresh(message: String?) {
    }

    override fun onShowLoading(message: String?) {
        fragment.showLoadingDialog(R.string.loading, true)
    }
}
