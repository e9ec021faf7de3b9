/*
 * Waits 300 ms on the calling coroutine, then calls goToHome; both auth failure paths fall back
 * through it.
 */
package im.xingzhe.xlink.onecodepass

import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import kotlinx.coroutines.delay

internal suspend fun OneCodePassActivity.openHomeAfterDelay(device: IXLinkDevice) {
    delay(300)
    goToHome(device)
}
