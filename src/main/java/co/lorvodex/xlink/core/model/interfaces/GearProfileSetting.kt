/*
 * Mutable record of gears plus device_model, sn, user, version and updated_at, where any field may
 * be null.
 */
package co.lorvodex.xlink.core.model.interfaces

import co.lorvodex.xlink.core.model.data.User

data class GearProfileSetting(
    var device_model: String?,
    var updated_at: Long?,
    var gears: List<Gear>?,
    var sn: String?,
    var user: User?,
    var version: String?
)
