package im.xingzhe.activity.bluetooth.remote

/**
 * Enables the big-navigation send button; each tap sends a freshly created big package.
 */
internal fun GlassDeviceActivity.enableBigNaviSendButton() {
    binding?.btnSendNaviBig?.isEnabled = true
    binding?.btnSendNaviBig?.setOnClickListener {
        sendBigPackageQuateFen(createNewBigQuateFen())
    }
}
