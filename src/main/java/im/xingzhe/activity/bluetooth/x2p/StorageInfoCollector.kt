/*
 * Passes each non-null storage info from the flow to updateStorageInfo. Null emissions are
 * skipped, leaving the shown info unchanged.
 */
package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import kotlinx.coroutines.flow.FlowCollector

class StorageInfoCollector(private val activity: XossHeartRateBBPActivity) :
    FlowCollector<XossDeviceStorageInfoFormatter.StorageInfo?> {

    override suspend fun emit(value: XossDeviceStorageInfoFormatter.StorageInfo?) {
        value?.let { activity.updateStorageInfo(it) }
    }
}
