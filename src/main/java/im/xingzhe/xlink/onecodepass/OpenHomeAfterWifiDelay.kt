/*
 * Waits 300 ms on the calling coroutine before calling goToHome for the given device.
 */
package im.xingzhe.xlink.onecodepass

import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import kotlinx.coroutines.delay

internal suspend fun OneCodePassActivity.openHomeAfterWifiDelay(device: IXLinkDevice) {
    delay(300)
    goToHome(device)
}
