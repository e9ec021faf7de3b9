/*
 * Pairs field item options and defaults with a device model and version.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

data class PanelsG2Plus(
    val available_field_item: List<List<Int>>,
    val defaults: List<Default>,
    val device_model: String,
    val version: String
)
