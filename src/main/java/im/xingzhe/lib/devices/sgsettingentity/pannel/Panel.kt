/*
 * Mutable, all-nullable counterpart of Page that also carries an index.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

data class Panel (
        var index: Int?,
        var count: Int?,
        var items: List<Int>?,
        var pid: Int?
)
