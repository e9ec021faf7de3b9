/*
 * Mutable record whose nullable iid, index and type may each be left unset.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

data class Item (
        var iid: Int?,
        var index: Int?,
        var type: Int?
)
