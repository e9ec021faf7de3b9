/*
 * Wraps one Wi-Fi configuration in a version 2.0.0 WifiConfig with the device's model, serial and
 * a timestamp in seconds, and sends it. Success goes on to doAuthConfig, and failure shows a toast
 * and calls goToHome with no delay.
 */
package im.xingzhe.xlink.onecodepass

import co.lorvodex.xlink.core.model.data.WifiConfig
import co.lorvodex.xlink.core.model.data.WifiConfiguration
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel

import com.blankj.utilcode.util.ToastUtils

internal suspend fun OneCodePassActivity.sendWifiConfigAndOpen(device: IXLinkDevice, configuration: WifiConfiguration) {
    // A missing model or serial is sent as an empty string.
    val model = device.disModel.value ?: ""
    val sn = device.disSerialNumber.value ?: ""
    val timestamp = System.currentTimeMillis() / 1000
    val wifiConfig = WifiConfig("2.0.0", model, sn, timestamp, mutableListOf(configuration))
    // A null from asSelriRel counts as a failed send.
    val result = device.asSelriRel()?.sendWifiConfig(wifiConfig) ?: false
    if (result) {
        doAuthConfig(device)
    } else {
        ToastUtils.showLong("Wi-Fi配置信息发送失败，请稍后再试")
        goToHome(device)
    }
}
