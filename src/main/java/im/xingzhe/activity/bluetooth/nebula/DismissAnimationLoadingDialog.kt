/*
 * Closes the animation loading dialog through the activity's dismissLoadingDialog.
 */
package im.xingzhe.activity.bluetooth.nebula

internal fun LightNebulaDeviceActivity.dismissAnimationLoadingDialog() = dismissLoadingDialog()
