/*
 * Brings the device home screen up to date on resume from the view model's cached values: device
 * state, storage, GNSS expiry, firmware and last transfer time, plus a device refresh behind a
 * Bluetooth permission check. A fresh status read is sent to the device only when it is connected,
 * its services are discovered and it is idle; when it is connected without discovered services,
 * only a log line is written.
 */
package im.xingzhe.device.sgdevcie.home

import android.util.Log

internal fun refreshDeviceOnResume(fragment: XossDeviceHomeSGFragment) {
    fragment.refreshCurrentDeviceState(
        fragment.xossSGDeviceViewModel.deviceUIStateStateFlow.value
    )
    // 刷新空间使用情况
    if (fragment.xossSGDeviceViewModel.isInitAll()) {
        // Storage is shown only after full initialization and only when cached info exists; Works
        // devices show remaining hours, and other devices show remaining and total KB.
        val storageInfo = fragment.xossSGDeviceViewModel.storageInfoFlow.value
        if (storageInfo != null) {
            if (fragment.xossSGDeviceViewModel.isXossWorksDevice()) {
                fragment.refreshStorageRemainingHours(storageInfo)
            } else {
                fragment.refreshStorageMessage(storageInfo.remainingKB, storageInfo.totalKB)
            }
        }
    }

    // GNSS过期时间
    fragment.refreshGNSSExpiredTime(fragment.xossSGDeviceViewModel.gnssExpiredTime.value)
    // 固件版本
    fragment.refreshFirmwareInfo()
    // 刷新设备信息
    fragment.checkBluetoothPermission {
        fragment.refreshDevice()
    }
    fragment.refreshLastTransTime()
    // 获取设备状态（只有在设备空闲时才查询）
    if (fragment.xossSGDeviceViewModel.isConnected && fragment.xossSGDeviceViewModel.isServicesDiscovered()) {
        if (fragment.xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()) { // 设备空闲，可以查询状态
            Log.d("DeviceHomeSG", "onResume: 设备已连接且空闲，读取设备状态")
            fragment.xossSGDeviceViewModel.getDeviceStatus(null, true)
        } else {
            // 设备忙碌（传输或初始化中），跳过状态查询
            Log.d(
                "DeviceHomeSG",
                "onResume: 设备正忙（传输或初始化中），跳过状态查询"
            )
        }
    } else if (fragment.xossSGDeviceViewModel.isConnected){
        Log.d(
            "DeviceHomeSG",
            "onResume: 设备已连接但服务未发现，等待服务发现完成"
        )
    }
}
