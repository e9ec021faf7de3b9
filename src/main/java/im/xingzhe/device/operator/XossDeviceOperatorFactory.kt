/*
 * Maps a device type code to the operator implementation that serves it, exposed through a shared
 * singleton instance.
 */
package im.xingzhe.device.operator

import androidx.annotation.MainThread
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel

class XossDeviceOperatorFactory {

    @MainThread
    fun create(address: String, name: String, deviceType: Int): IXossDeviceOperator<out BaseViewModel> {
        // Only types 28, 30, 34 and 37 get a dedicated operator, and every other code, listed or
        // not, gets XossDeviceFGOperator; for example, type 30 yields XossDeviceX2POperator. Each
        // call builds a new operator, and XossDeviceOperators does the caching.
        return when (deviceType) {
            28 -> {
                XossDeviceSGOperator(address, name, deviceType)
            }
            9, 17 -> {
                XossDeviceFGOperator(address, name, deviceType)
            }
            26, 27, 29,
            32, 33, 39 -> {
                XossDeviceFGOperator(address, name, deviceType)
            }
            30, 34 -> {
                XossDeviceX2POperator(address, name, deviceType)
            }
            37->{
                XossDeviceGlassOperator(address,name,deviceType)
            }
            else -> {
                XossDeviceFGOperator(address, name, deviceType)
            }
        }
    }

    companion object : SingletonHolder<XossDeviceOperatorFactory>(::XossDeviceOperatorFactory)
}
