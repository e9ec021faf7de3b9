/*
 * Auto-sync task for type 29 devices, scheduled every 60 × 2 × 1000 = 120000; each run checks the
 * device's preference, then looks up the operator and syncs only if it exists and is free.
 */
package im.xingzhe.device.sync.timertask

import im.xingzhe.device.operator.XossDeviceOperators
import im.xingzhe.device.sync.XossDeviceAutoSyncTimerTask
import im.xingzhe.manager.AppPreferences

/**
 * CYCPLUS M1自动同步
 */
class XossCycplusM1TimerTask : XossDeviceAutoSyncTimerTask() {

    override fun getTimePeriod(): Long {
        return 60L * 2 * 1000L
    }

    override fun isSupport(address: String): Boolean {
        return AppPreferences.getInstance().isThisDeviceAutoSync(address, false)
    }

    override fun onSync(address: String, name: String, deviceType: Int) {

        // get device operator.
        val deviceInfo = XossDeviceOperators.getInstance()
            .getXossDeviceOperator(address, name, deviceType)
        // auto sync.
        if (null != deviceInfo && deviceInfo.isDeviceFree) {
            // Status is fetched first and onSyncList runs in the callback; the returned state is
            // ignored, so any reply starts the list sync.
            deviceInfo.getDeviceStatus { state ->
                deviceInfo.onSyncList()
            }
        }
    }

    override fun targetType(): Int {
        return 29
    }

}
