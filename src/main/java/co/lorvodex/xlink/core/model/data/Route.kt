/*
 * Describes one route with optional bin, gpx and json URLs, plus local defaults for selection,
 * source and gain.
 */
package co.lorvodex.xlink.core.model.data

import co.lorvodex.xlink.core.model.interfaces.IDeletable

data class Route @JvmOverloads constructor(
    @JvmField
    var bin_url: String?,
    @JvmField
    var gpx_url: String?,
    @JvmField
    var json_url: String?,
    @JvmField
    var name: String?,
    @JvmField
    var rid: String?,
    @JvmField
    var size: Long?,
    @JvmField
    var type: String?,
    @JvmField
    var update_at: Long?,
    @JvmField
    var version: String?,

    @JvmField
    var checked: Boolean = false,

    @JvmField
    var source: Int = 1,

    @JvmField
    var gain: Int = 0,
) : IDeletable {
    /**
     * The delete target is the rid plus ".ro", so a null rid gives "null.ro".
     */
    override fun getFileNameForDelete() = "${rid}.ro"
}
