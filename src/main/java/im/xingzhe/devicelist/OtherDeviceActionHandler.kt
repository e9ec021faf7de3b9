/*
 * One no-argument click callback for each listed device entry.
 */
package im.xingzhe.devicelist

interface OtherDeviceActionHandler {
    fun onGarminClick()
    fun onBiciClick()
    fun onIGPClick()
    fun onBytonClick()
    fun onTiWatchClick()
}
