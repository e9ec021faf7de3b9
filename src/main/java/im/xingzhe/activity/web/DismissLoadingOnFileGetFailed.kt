/*
 * Closes the loading dialog when fetching a device file fails.
 */
package im.xingzhe.activity.web

internal fun NebulaDataLayoutBridgeActivity.dismissLoadingOnFileGetFailed() {
    dismissLoadingDialog()
}
