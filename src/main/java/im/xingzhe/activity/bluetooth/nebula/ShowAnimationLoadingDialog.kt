/*
 * Shows the activity's loading dialog with the loading string and false as its second argument.
 */
package im.xingzhe.activity.bluetooth.nebula

import im.xingzhe.R

internal fun LightNebulaDeviceActivity.showAnimationLoadingDialog() =
    showLoadingDialog(R.string.loading, false)
