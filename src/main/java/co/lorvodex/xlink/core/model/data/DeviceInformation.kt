/*
 * Holds a device's descriptive strings, none nullable: model, maker, firmware, hardware, serial
 * and software.
 */
package co.lorvodex.xlink.core.model.data

data class DeviceInformation @JvmOverloads constructor (
    @JvmField val model: String,
    @JvmField val manufacture: String,
    @JvmField val firmware: String,
    @JvmField val hardware: String,
    @JvmField val serial: String,
    @JvmField val software: String
)
