/*
 * Auto-sync task for target type 9. It fetches the device operator for this address, name and
 * type, and triggers its automatic sync.
 */
package im.xingzhe.device.sync.tasks

import im.xingzhe.device.operator.IXossDeviceOperator
import im.xingzhe.device.operator.XossDeviceOperators
import im.xingzhe.device.sync.XossDeviceAutoSyncTask

class XossSprintSyncTask : XossDeviceAutoSyncTask {

    override fun targetType(): Int = 9

    override fun onSync(address: String, name: String, type: Int) {
        // The explicit nullable IXossDeviceOperator<*> type shows that the lookup may return null,
        // which is checked below.
        val operator: IXossDeviceOperator<*>? = XossDeviceOperators.getInstance()
            .getXossDeviceOperator(address, name, type)
        if (operator != null) {
            operator.onAutoSync()
        }
    }

}
