/*
 * Hands the device address, type and name to the connect-failed screen, then finishes the current
 * activity so it is removed from the back stack.
 */
package im.xingzhe.device.sgdevcie.home

import android.content.Intent
import im.xingzhe.device.home.XossDeviceConnectFailedActivity

internal fun connectFailedNavigation(fragment: XossDeviceHomeSGFragment) {
    val intent = Intent(fragment.activity, XossDeviceConnectFailedActivity::class.java).apply {
        putExtra("EXTRA_DEVICE_ADDRESS", fragment.deviceAddress)
        putExtra("EXTRA_DEVICE_TYPE", fragment.deviceType)
        putExtra("EXTRA_DEVICE_NAME", fragment.deviceName)
    }
    fragment.startActivity(intent)
    fragment.activity?.finish()
}
