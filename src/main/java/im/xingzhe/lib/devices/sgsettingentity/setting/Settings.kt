/*
 * Holds one set of device settings, with lap nested as a Lap value.
 */
package im.xingzhe.lib.devices.sgsettingentity.setting

/**
 * All fields are nullable, so any setting may be absent.
 */
data class Settings(
    var auto_pause: Int?,
    var backlight: Int?,
    var keytone: Boolean?,
    var language_i18n: String?,
    var overwrite: Int?,
    var temperature_unit: Int?,
    var time_formatter: Int?,
    var unit: Int?,
    var gps_model: Int?,
    var sport_model: Int?,
    var lap: Lap?,
    var turn_indicator: Boolean?
)
