/*
 * Waits delayInPeer, then registers the connected X2 Pro's identity (serial, model, manufacturer,
 * address, name, hardware version) through XPairRepository. It does this only once the controller
 * reports that registry info has been read. Any exception is written to the X2P log and printed
 * instead of propagating.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import kotlinx.coroutines.delay

private suspend fun XossHeartrateX2ProViewModel.InitDeviceInfoBindLambda() {
    delay(delayInPeer)
    try {
        // A null controller or unread registry info skips binding altogether, and nothing here
        // tries again.
        if (getDeviceControllerAsX2pController()?.isRegistryInfoRead == true) {
            d("initDevice: 激活设备")
            // Each missing value becomes an empty string, so the bind request still goes out with
            // blanks.
            val serial = getDeviceControllerAsX2pController()?.serial ?: ""
            val model = getDeviceControllerAsX2pController()?.model ?: ""
            val manufacturer = getDeviceControllerAsX2pController()?.manufacturer ?: ""
            val address = getDeviceControllerAsX2pController()?.address ?: ""
            val name = getDeviceControllerAsX2pController()?.name ?: ""
            val hardwareVersion = getDeviceControllerAsX2pController()?.hardwareVersion ?: ""
            val param = XPairDeviceBoundParam(
                serial,
                model,
                manufacturer,
                address,
                name,
                hardwareVersion
            )
            XPairRepository.instance.boundDevice(param)
        }
    } catch (e: Exception) {
        this@InitDeviceInfoBindLambda.writeX2pLog(e.message)
        e.printStackTrace()
    }
}
