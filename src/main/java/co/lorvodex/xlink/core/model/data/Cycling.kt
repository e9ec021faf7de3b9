/*
 * Groups one heart-rate reading with one power reading in mutable fields.
 */
package co.lorvodex.xlink.core.model.data

data class Cycling @JvmOverloads constructor(
    @JvmField var heart_rate: HeartRate,
    @JvmField var power: Power,
)
