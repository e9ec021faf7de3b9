/*
 * Routes each non-null storage update to the fragment: Works devices get remaining hours from the
 * full info, others a message from remaining and total KB.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import kotlinx.coroutines.flow.FlowCollector

/**
 * 存储信息收集器
 */
internal class StorageInfoCollector(
    private val fragment: XossDeviceHomeFGFragment,
) : FlowCollector<XossDeviceStorageInfoFormatter.StorageInfo?> {

    override suspend fun emit(value: XossDeviceStorageInfoFormatter.StorageInfo?) {
        // Null emissions are dropped without touching the UI.
        value?.let { remainingKB ->

            if (fragment.xossFGDeviceViewModel.isXossWorksDevice()) {
                fragment.refreshStorageRemainingHours(value)
            } else {
                fragment.refreshStorageMessage(remainingKB.remainingKB, remainingKB.totalKB)
            }
        }
    }
}
