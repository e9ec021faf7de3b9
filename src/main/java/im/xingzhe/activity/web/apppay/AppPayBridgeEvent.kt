/*
 * Closed set of two bridge events, each wrapping a raw string payload.
 */
package im.xingzhe.activity.web.apppay

sealed class AppPayBridgeEvent {
    data class AppResume(val payload: String) : AppPayBridgeEvent()
    data class PayResult(val payload: String) : AppPayBridgeEvent()
}
