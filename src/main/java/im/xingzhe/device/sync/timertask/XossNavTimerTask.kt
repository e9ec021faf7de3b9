/*
 * Auto-sync for type 28 devices every 60 × 2 × 1000 = 120000; unlike the other tasks in this
 * package it passes true to the preference lookup and logs each run that is skipped because the
 * device is busy.
 */
package im.xingzhe.device.sync.timertask

import android.util.Log
import im.xingzhe.device.operator.XossDeviceOperators
import im.xingzhe.device.sync.XossDeviceAutoSyncTimerTask
import im.xingzhe.manager.AppPreferences

/**
 * XOSS NAV自动同步
 */
class XossNavTimerTask : XossDeviceAutoSyncTimerTask() {

    override fun getTimePeriod(): Long {
        return 60L * 2 * 1000L
    }

    override fun isSupport(address: String): Boolean {
        // true here, while every sibling task passes false.
        return AppPreferences.getInstance().isThisDeviceAutoSync(address, true)
    }

    override fun onSync(address: String, name: String, deviceType: Int) {

        // get device operator.
        val deviceInfo = XossDeviceOperators.getInstance()
            .getXossDeviceOperator(address, name, deviceType)
        // auto sync.
        if (null != deviceInfo) {

            if (deviceInfo.isDeviceFree) {
                // state is unused; onSyncList is started from the callback, after the status reply
                // arrives.
                deviceInfo.getDeviceStatus { state ->
                    deviceInfo.onSyncList()
                }
            } else {
                // The message says the device is busy or transferring and this automatic sync is
                // skipped.
                Log.d("XossNavTimerTask", "设备忙或正在传输中，跳过本次自动同步, address=$address, name=$name")
            }
        }
    }

    override fun targetType(): Int {
        return 28
    }

}
