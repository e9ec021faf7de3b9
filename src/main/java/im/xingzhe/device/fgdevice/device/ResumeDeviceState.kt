/*
 * Restores the screen on resume from cached view-model state: UI state, storage, firmware and last
 * transfer time. It rechecks the device behind the Bluetooth permission check. It queries live
 * status only when the device is connected, services are discovered and the device is idle.
 */
package im.xingzhe.device.fgdevice.device

import android.util.Log

internal suspend fun XossDeviceHomeFGFragment.resumeDeviceState() {
    val originalDeviceState = xossFGDeviceViewModel.deviceUIStateStateFlow.value
    Log.d("DeviceHomeFG", "onResume: 当前缓存状态 = $originalDeviceState")
    refreshCurrentDeviceState(originalDeviceState)
    // Works devices show storage as remaining hours, and other devices show it as remaining and
    // total kilobytes.
    xossFGDeviceViewModel.storageInfoFlow.value?.let {
        if (xossFGDeviceViewModel.isXossWorksDevice())
            refreshStorageRemainingHours(it)
        else
            refreshStorageMessage(it.remainingKB, it.totalKB)
    }
    refreshFirmwareInfo()
    checkBluetoothPermission {
        refreshDevice()
    }
    refreshLastTransTime()
    if (xossFGDeviceViewModel.isConnected && xossFGDeviceViewModel.isServicesDiscovered()) {
        if (xossFGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
            Log.d("DeviceHomeFG", "onResume: 设备已连接且空闲，读取设备状态")
            xossFGDeviceViewModel.getDeviceStatus(null, true)
        } else {
            Log.d("DeviceHomeFG", "onResume: 设备正忙（传输或初始化中），跳过状态查询")
        }
    } else if (xossFGDeviceViewModel.isConnected) {
        Log.d("DeviceHomeFG", "onResume: 设备已连接但服务未发现，等待服务发现完成")
    }
}
