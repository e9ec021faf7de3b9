/*
 * Shows the bridge activity's loading dialog with the loading text when run.
 */
package im.xingzhe.activity.web

import im.xingzhe.R

class ShowLoadingDialogTask(
    private val activity: NebulaDataLayoutBridgeActivity
) {
    fun run() {
        activity.showLoadingDialog(R.string.loading, false)
    }
}
