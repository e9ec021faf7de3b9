/*
 * Suspending wrapper that just invokes the given callback once.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

private suspend fun InitDeviceInfoCallbackLambda(callback: () -> Unit) {
    callback()
}
