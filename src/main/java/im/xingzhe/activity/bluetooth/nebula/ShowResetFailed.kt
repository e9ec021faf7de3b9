/*
 * Shows the reset-failed string resource as a toast on the activity.
 */
package im.xingzhe.activity.bluetooth.nebula

import im.xingzhe.R

internal suspend fun LightNebulaDeviceActivity.showResetFailed() {
    toast(R.string.st_reset_failed)
}
