/*
 * Calls autoInitDevice through checkBluetoothPermission, only while the fragment is attached.
 */
package im.xingzhe.device.fgdevice.device

internal suspend fun XossDeviceHomeFGFragment.autoInitIfAdded() {
    if (isAdded && context != null) {
        checkBluetoothPermission {
            autoInitDevice()
        }
    }
}
