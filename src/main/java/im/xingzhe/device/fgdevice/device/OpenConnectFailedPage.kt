/*
 * Opens the connect-failed screen with the device's address, type and name as extras. It then
 * finishes the host activity, so going back skips this page.
 */
package im.xingzhe.device.fgdevice.device

import android.content.Intent

import im.xingzhe.device.home.XossDeviceConnectFailedActivity

internal suspend fun XossDeviceHomeFGFragment.openConnectFailedPage() {
    val intent = Intent(activity, XossDeviceConnectFailedActivity::class.java)
    intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
    intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
    intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
    startActivity(intent)
    activity?.finish()
}
