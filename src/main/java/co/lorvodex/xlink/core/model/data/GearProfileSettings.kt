/*
 * Mutable holder with GearProfileSetting's fields plus a User; every field may be null.
 */
package co.lorvodex.xlink.core.model.data

data class GearProfileSettings(
    @JvmField var device_model: String?,
    @JvmField var updated_at: Long?,
    @JvmField var gears: List<Gear>?,
    @JvmField var sn: String?,
    @JvmField var user: User?,
    @JvmField var version: String?
)
