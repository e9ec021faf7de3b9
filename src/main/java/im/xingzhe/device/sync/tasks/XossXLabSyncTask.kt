/*
 * Auto-sync task for target type 32. It looks up the device operator for the given address, name
 * and type, and triggers onAutoSync.
 */
package im.xingzhe.device.sync.tasks

import im.xingzhe.device.operator.XossDeviceOperators
import im.xingzhe.device.sync.XossDeviceAutoSyncTask

class XossXLabSyncTask : XossDeviceAutoSyncTask {

    override fun targetType(): Int = 32

    override fun onSync(address: String, name: String, type: Int) {
        val operator = XossDeviceOperators.getInstance()
            .getXossDeviceOperator(address, name, type)
        // The call is ignored when no operator matches.
        if (operator != null) {
            operator.onAutoSync()
        }
    }

}
