/*
 * Holds a device's model, settings, serial, update time and version; every field is mutable and
 * nullable.
 */
package co.lorvodex.xlink.core.model.data

data class DeviceSetting @JvmOverloads constructor (
    @JvmField var device_model: String?,
    @JvmField var settings: Settings?,
    @JvmField var sn: String?,
    @JvmField var updated_at: Long?,
    @JvmField var version: String?
)
