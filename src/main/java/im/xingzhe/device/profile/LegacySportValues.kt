/*
 * Nullable legacy thresholds: FTP, heart-rate values and speed alert.
 */
package im.xingzhe.device.profile

data class LegacySportValues(
    val ftp: Int?,
    val maxHr: Int?,
    val lthr: Int?,
    val hrAlert: Int?,
    val speedAlertKmh: Int?,
)
