/*
 * Registers the connected device with the pairing backend once its registry info has been read,
 * sending the controller's serial, model, manufacturer, BLE address, name and hardware version.
 * Failures are logged and swallowed, except cancellation, which is rethrown so the calling
 * coroutine still stops.
 */
package im.xingzhe.device.fgdevice.device

import android.util.Log
import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.model.database.Device
import kotlin.coroutines.cancellation.CancellationException

/**
 * 重新激活设备（异步版本，不阻塞初始化）
 */
suspend fun XossFGDeviceViewModel.activateDeviceAsync() {
    try {
        Device.getByAddress(xossDeviceController?.address)
        // If the controller is null or its registry info is unread, nothing is sent or logged;
        // missing fields go out as empty strings.
        if (xossDeviceController?.isRegistryInfoRead == true) {
            d("initDevice: 激活设备（异步）")
            // 直接调用suspend函数
            XPairRepository.getInstance().boundDevice(
                XPairDeviceBoundParam(
                    sn = xossDeviceController?.serial ?: "",
                    model = xossDeviceController?.model ?: "",
                    manufacturer = xossDeviceController?.manufacturer ?: "",
                    ble_mac = xossDeviceController?.address ?: "",
                    ble_name = xossDeviceController?.name ?: "",
                    hw_rev = xossDeviceController?.hardwareVersion ?: ""
                )
            )
            d("initDevice: 激活设备成功（异步）")
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Log.e("initDevice", "激活设备失败（异步）: ${e.message}")
        e.printStackTrace()
    }
}
