/*
 * Opens the activity's loading dialog with the shared loading text.
 */
package im.xingzhe.activity.web

import im.xingzhe.R

suspend fun showLoadingTask(activity: NebulaDataLayoutBridgeActivity) {
    activity.showLoadingDialog(R.string.loading, false)
}
