/*
 * Immutable record of nested integer lists, default Pages, and device_model and version strings.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

data class PanelsG2 (
        val available_field_item: List<List<Int>>,
        val defaults: List<Page>,
        val device_model: String,
        val version: String
)
