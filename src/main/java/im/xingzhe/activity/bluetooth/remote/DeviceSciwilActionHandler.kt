/*
 * Callback interface with one method, onGoFirmware, taking no arguments and returning nothing.
 */
package im.xingzhe.activity.bluetooth.remote

interface DeviceSciwilActionHandler {
    fun onGoFirmware()
}
