/*
 * Periodic auto-sync task for type 39 devices, gated by the per-address auto-sync preference and
 * by the operator being present and free; a status query comes first and the list sync runs inside
 * its callback.
 */
package im.xingzhe.device.sync.timertask

import im.xingzhe.device.operator.XossDeviceOperators
import im.xingzhe.device.sync.XossDeviceAutoSyncTimerTask
import im.xingzhe.manager.AppPreferences
import im.xingzhe.util.AppLog

class XossBatchR1ProTimerTask : XossDeviceAutoSyncTimerTask() {

    override fun getTimePeriod(): Long {
        return 60L * 2 * 1000L
    }

    override fun isSupport(address: String): Boolean {
        // Passes false as the second argument to the preference lookup, as most tasks here do.
        return AppPreferences.getInstance().isThisDeviceAutoSync(address, false)
    }

    override fun onSync(address: String, name: String, deviceType: Int) {

        // Logged before the operator lookup, so every attempt is recorded even when the run is
        // then skipped.
        AppLog.d("XossGTimerTask", "onSync")

        // get device operator.
        val deviceInfo = XossDeviceOperators.getInstance()
            .getXossDeviceOperator(address, name, deviceType)
        // auto sync.
        if (null != deviceInfo && deviceInfo.isDeviceFree) {
            // state is discarded; onSyncList is chained after the status reply.
            deviceInfo.getDeviceStatus { state ->
                deviceInfo.onSyncList()
            }
        }
    }

    override fun targetType(): Int {
        return 39
    }

}
