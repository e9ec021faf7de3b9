/*
 * Combines power, heart-rate and cadence profiles with sport, alert and time-zone values; each
 * field is nullable and defaults to null.
 */
package im.xingzhe.model.json

data class Cycling(
    val sport: Int? = null,
    val version: String? = null,
    val power: PowerProfile? = null,
    val heartrate: HeartRateProfile? = null,
    val cadence: CadenceProfile? = null,
    val hr_alert: Int? = null,
    val speed_alert: Int? = null,
    val time_zone: Int? = null,
    val modified: Long? = null,
    val updated_at: Long? = null
)
