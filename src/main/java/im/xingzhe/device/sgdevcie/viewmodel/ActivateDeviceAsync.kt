/*
 * Registers the connected device with the pairing repository using the identity fields from its
 * controller, but only once the controller reports its registry info as read. Failures other than
 * cancellation are logged and swallowed.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import android.util.Log
import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.model.database.Device
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun activateDeviceAsync(model: XossSGDeviceViewModel) {
    try {
        val controller = model.xossDeviceController
        Device.getByAddress(controller?.getAddress())
        val controller1 = model.xossDeviceController
        if (controller1 != null && controller1.isRegistryInfoRead()) {
            model.d("initDevice: 激活设备（异步）")
            // Each identity field reads the controller again and falls back to an empty string
            // when the controller or its value is null.
            XPairRepository.getInstance().boundDevice(
                XPairDeviceBoundParam(
                    sn = model.xossDeviceController?.getSerial() ?: "",
                    model = model.xossDeviceController?.getModel() ?: "",
                    manufacturer = model.xossDeviceController?.getManufacturer() ?: "",
                    ble_mac = model.xossDeviceController?.getAddress() ?: "",
                    ble_name = model.xossDeviceController?.getName() ?: "",
                    hw_rev = model.xossDeviceController?.getHardwareVersion() ?: ""
                )
            )
            model.d("initDevice: 激活设备成功（异步）")
        }
    } catch (e: Exception) {
        // Rethrowing cancellation keeps coroutine cancellation working; swallowing it here would
        // let the caller carry on as if not cancelled.
        if (e is CancellationException) throw e
        // Other exceptions are logged and not rethrown, so activation failures never reach the
        // caller.
        Log.e("initDevice", "激活设备失败（异步）: ${e.message}")
        e.printStackTrace()
    }
}
