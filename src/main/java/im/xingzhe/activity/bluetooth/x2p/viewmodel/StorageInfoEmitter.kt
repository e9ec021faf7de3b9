/*
 * Turns a free/total storage pair into formatted storage info and emits it on storageInfoFlow;
 * emit suspends, so invoke must run in a coroutine.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter

private class StorageInfoEmitter(private val pair: Pair<Long, Long>, private val model: XossHeartrateX2ProViewModel) {
    suspend operator fun invoke() {
        val (freeSpace, totalSpace) = pair
        // When the model has no deviceType, the value 30 is passed instead.
        val storageInfo = XossDeviceStorageInfoFormatter.calculateStorageInfo(
            freeSpace,
            totalSpace,
            model.deviceType ?: 30
        )
        model.storageInfoFlow.emit(storageInfo)
    }

}
