/*
 * Shows the reset-failed toast when a device reset started from the device home fragment fails.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.R

/**
 * 处理设备重置失败
 */
internal suspend fun XossDeviceHomeFGFragment.handleResetFailure() {
    toast(R.string.st_reset_failed)
}
