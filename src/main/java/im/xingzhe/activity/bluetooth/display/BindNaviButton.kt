/*
 * Enables the big navigation send button on the remote device screen, and makes each click build a
 * new QuateFen package and send it.
 */
package im.xingzhe.activity.bluetooth.display

import im.xingzhe.databinding.ActivityRemoteDeviceBinding

internal fun bindNaviButton(activity: GlassDeviceActivity) {
    (activity.binding as ActivityRemoteDeviceBinding?)?.btnSendNaviBig?.isEnabled = true
    (activity.binding as ActivityRemoteDeviceBinding?)?.btnSendNaviBig?.setOnClickListener {
        activity.sendBigPackageQuateFen(activity.createNewBigQuateFen())
    }
}
