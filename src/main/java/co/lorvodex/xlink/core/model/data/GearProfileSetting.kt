/*
 * Holds a device's gear list together with its model, serial, version and update time.
 */
package co.lorvodex.xlink.core.model.data

data class GearProfileSetting(
    @JvmField var device_model: String?,
    @JvmField var updated_at: Long?,
    @JvmField var gears: List<Gear>?,
    @JvmField var sn: String?,
    @JvmField var version: String?
)
