/*
 * Immutable count, integer item list and pid; PanelsG2.defaults holds a list of these.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

data class Page (
        val count: Int,
        val items: List<Int>,
        val pid: Int
)
