/*
 * One-shot UI effects: show a toast, close, or close while carrying a session result event.
 */
package im.xingzhe.xlink.home.selrirel.setting

import im.xingzhe.xlink.home.XLinkDeviceSessionResultEvent

sealed interface UiEffect {

    data class Toast2(val message: String) : UiEffect

    data class CloseWithSessionEvent(val event: XLinkDeviceSessionResultEvent) : UiEffect

    data object Close : UiEffect
}
