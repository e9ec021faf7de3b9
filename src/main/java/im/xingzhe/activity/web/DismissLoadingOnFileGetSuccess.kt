/*
 * Closes the loading dialog after a device file is fetched successfully.
 */
package im.xingzhe.activity.web

internal fun NebulaDataLayoutBridgeActivity.dismissLoadingOnFileGetSuccess() {
    dismissLoadingDialog()
}
