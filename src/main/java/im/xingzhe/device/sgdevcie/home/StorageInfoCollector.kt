/*
 * A flow collector that shows each non-null storage info on the fragment, as remaining hours for
 * Works devices or as remaining against total kilobytes for other devices; null emissions are
 * ignored.
 */
package im.xingzhe.device.sgdevcie.home

import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter

import kotlinx.coroutines.flow.FlowCollector

class StorageInfoCollector(private val fragment: XossDeviceHomeSGFragment) :
    FlowCollector<XossDeviceStorageInfoFormatter.StorageInfo?> {
    override suspend fun emit(value: XossDeviceStorageInfoFormatter.StorageInfo?) {
        if (value != null) {
            if (fragment.xossSGDeviceViewModel.isXossWorksDevice()) {
                fragment.refreshStorageRemainingHours(value)
            } else {
                fragment.refreshStorageMessage(value.remainingKB, value.totalKB)
            }
        }
    }
}
