/*
 * Holds gear details in nine nullable vars with no defaults, so every constructor call must pass
 * each value.
 */
package co.lorvodex.xlink.core.model.interfaces

data class Gear(
    var activated: Boolean?, var gid: Int?, var manufacturer: String?, var model: String?,
    var name: String?, var type: String?, var weight: Int?, var wheel_size: Int?,var brand: String?
)
