package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import kotlinx.coroutines.flow.FlowCollector

/**
 * 设备存储信息收集器
 */
private class StorageInfoCollector(private val activity: XossHeartRateX2ProActivity) :
    FlowCollector<XossDeviceStorageInfoFormatter.StorageInfo?> {
    /**
     * Null storage info is ignored, so the last shown remaining space stays.
     */
    override suspend fun emit(value: XossDeviceStorageInfoFormatter.StorageInfo?) {
        value?.let { activity.updateStorageRemaining(it) }
    }
}
