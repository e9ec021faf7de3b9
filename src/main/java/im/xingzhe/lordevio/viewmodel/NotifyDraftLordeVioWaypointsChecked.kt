/*
 * Does no work; it only reports false to the callback.
 */
package im.xingzhe.lordevio.viewmodel

suspend fun notifyDraftLordeVioWaypointsChecked(callback: (Boolean) -> Unit) {
    callback.invoke(false)
}
