/*
 * Callbacks from a route line type chooser: closing it and picking a type.
 */
package im.xingzhe.lordevio.util

interface RouteLineTypeActionHandler {
    fun onCloseClick()

    fun onTypeChanged(type: Int)
}
