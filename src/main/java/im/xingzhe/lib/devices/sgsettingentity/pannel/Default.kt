/*
 * Immutable record of a count, an integer item list and a pid, compared by value.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

data class Default (
        val count: Int,
        val items: List<Int>,
        val pid: Int
)
