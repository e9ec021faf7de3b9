/*
 * Reports a device to the pairing repository as bound, building the request from the device's
 * information values, address and name.
 */
package im.xingzhe.xlink.device.operation

import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun registerDevice(device: IXLinkDevice) {
    coroutineScope {
        // coroutineScope keeps registerDevice suspended until this IO job finishes, so a failure
        // in boundDevice reaches the caller. Missing information values are sent as empty strings.
        launch(Dispatchers.IO) {
            val param = XPairDeviceBoundParam(
                device.disSerialNumber.value ?: "",
                device.disModel.value ?: "",
                device.disManufacture.value ?: "",
                device.address,
                device.name,
                device.disHardwareVersion.value ?: ""
            )
            XPairRepository.getInstance().boundDevice(param)
        }
    }
}
