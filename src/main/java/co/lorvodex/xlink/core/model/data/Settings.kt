/*
 * Holds a set of device settings as one data class whose fields are all nullable and mutable, and
 * are exposed as plain fields to Java.
 */
package co.lorvodex.xlink.core.model.data

/**
 * No parameter has a default, so Java callers must pass all seventeen values, nulls included.
 */
data class Settings @JvmOverloads constructor(
    @JvmField
    var language_i18n: String?,

    @JvmField
    var unit: Int?,

    @JvmField
    var temperature_unit: Int?,

    @JvmField
    var time_formatter: Int?,

    @JvmField
    var backlight: Int?,

    @JvmField
    var brightness: Int?,

    @JvmField
    var auto_pause: Int?,

    @JvmField
    var overwrite: Int?,

    @JvmField
    var keytone: Boolean?,

    @JvmField
    var gps_model: Int?,

    @JvmField
    var sport_model: Int?,

    @JvmField
    var turn_indicator: Boolean?,

    @JvmField
    var lap: Lap?,

    @JvmField
    var tracking_mode: Int?,

    @JvmField
    var notification: Int?,

    @JvmField
    var WiFi: Int?,

    @JvmField
    var touch_disable: Int?
)
