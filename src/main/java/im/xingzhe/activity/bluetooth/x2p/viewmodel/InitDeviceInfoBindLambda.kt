package im.xingzhe.activity.bluetooth.x2p.viewmodel

import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import kotlinx.coroutines.delay

/**
 * Waits delayInPeer first, then binds only if the controller has already read its registry info.
 */
private suspend fun XossHeartrateX2ProViewModel.InitDeviceInfoBindLambda() {
    delay(delayInPeer)
    try {
        if (deviceControllerAsX2pController?.isRegistryInfoRead == true) {
            d("initDevice: 激活设备")
            // Missing controller fields become empty strings, so the bound param is always built
            // without nulls.
            val serial = deviceControllerAsX2pController?.serial ?: ""
            val model = deviceControllerAsX2pController?.model ?: ""
            val manufacturer = deviceControllerAsX2pController?.manufacturer ?: ""
            val address = deviceControllerAsX2pController?.address ?: ""
            val name = deviceControllerAsX2pController?.name ?: ""
            val hardwareVersion = deviceControllerAsX2pController?.hardwareVersion ?: ""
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
        // Bind failures are logged and printed here, never rethrown to the caller.
        this@InitDeviceInfoBindLambda.writeX2pLog(e.message)
        e.printStackTrace()
    }
}
