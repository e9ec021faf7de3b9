/*
 * All fields are nullable, and count is not kept equal to the size of items.
 */
package im.xingzhe.lib.devices.ble.glass.panel

data class Page(
    var count: Int? = null,
    var index: Int? = null,
    var items: List<Int>? = null,
    var pid: Int? = null
)
