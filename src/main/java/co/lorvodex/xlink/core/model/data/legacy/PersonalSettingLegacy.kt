/*
 * Holds a flat record of nullable, mutable setting values as one data class, exposed to Java
 * callers as public fields they read and write directly.
 */
package co.lorvodex.xlink.core.model.data.legacy

/**
 * No parameter has a default, so each caller passes all 25 values, any of which may be null.
 * Generated equals, hashCode and copy cover every field, so mutating one changes the object's
 * hash.
 */
data class PersonalSettingLegacy @JvmOverloads constructor (
    @JvmField var unit: Int?,
    @JvmField var weight: Int?,
    @JvmField var weight_e: Int?,
    @JvmField var age: Int?,
    @JvmField var stature: Int?,
    @JvmField var stature_e: Int?,
    @JvmField var gender: Int?,
    @JvmField var language: Int?,
    @JvmField var backlight: Int?,
    @JvmField var time_zone: Int?,
    @JvmField var auto_lap: Boolean?,
    @JvmField var auto_pause: Boolean?,
    @JvmField var file_cover: Boolean?,
    @JvmField var bike_num: Int?,
    @JvmField var ALAHR: Int?,
    @JvmField var MHR: Int?,
    @JvmField var LTHR: Int?,
    @JvmField var FTP: Int?,
    @JvmField var ALASPD: Int?,

    @JvmField var ALASPD_e: Int?,

    @JvmField var ALADIS: Int?,

    @JvmField var ALADIS_e: Int?,

    @JvmField var IsInitBit: Boolean?,
    @JvmField var sport: String?,
    @JvmField var key_tone: Boolean?
)
