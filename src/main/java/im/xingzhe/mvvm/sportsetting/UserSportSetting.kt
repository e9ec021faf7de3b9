/*
 * Holds the flat, nullable legacy sport settings used by the mapping.
 */
package im.xingzhe.mvvm.sportsetting

data class UserSportSetting(
    var speed_alarm: Int?,
    var heartrate_alarm: Int?,
    var lthr: Int?,
    var ftp: Int?,
    var segment_heart: String?,
    var segment_cadence: String?
)
