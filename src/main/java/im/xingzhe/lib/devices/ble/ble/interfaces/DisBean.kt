/*
 * Holds a device's serial number, model and manufacturer as strings.
 */
package im.xingzhe.lib.devices.ble.ble.interfaces

data class DisBean(val sn: String, val model: String, val manufacturer: String)
