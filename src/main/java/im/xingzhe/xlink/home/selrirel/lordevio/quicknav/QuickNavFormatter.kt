/*
 * Turns distances in metres into display text: an estimated riding duration at a fixed speed, a
 * route distance as a value/unit pair, and two single-string distances that differ in the space
 * before the unit and in clamping negatives. Every format uses Locale.US, so the decimal separator
 * is always a dot.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import java.util.Locale

internal object QuickNavFormatter {

    /**
     * 估算骑行时长
     *
     * 基于假设速度 [assumedSpeedMps] 计算预计骑行时间
     *
     * @param distanceMeters 路线距离（米）
     * @return 预计时长显示文本
     */
    fun estimatedDuration(distanceMeters: Double): QuickNavDurationText {
        // The fraction of a second is truncated and negative distances clamp to 0 s; e.g. 12,345 m
        // / 5 = 2469 s = 41 min 9 s, shown as "41:09".
        val totalSeconds = (distanceMeters / assumedSpeedMps).toLong().coerceAtLeast(0)
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        // From one hour up the seconds are dropped, e.g. 40,000 m = 8000 s gives "2:13" as hours
        // and minutes.
        return if (hours > 0) {
            QuickNavDurationText(
                value = String.format(Locale.US, "%d:%02d", hours, minutes),
                unit = QuickNavDurationUnit.HOUR_MINUTE,
            )
        } else {
            QuickNavDurationText(
                value = String.format(Locale.US, "%d:%02d", minutes, seconds),
                unit = QuickNavDurationUnit.MINUTE_SECOND,
            )
        }
    }

    /**
     * 格式化路线总距离
     *
     * @param distanceMeters 距离（米）
     * @return 格式化的距离显示对象
     */
    fun routeDistance(distanceMeters: Double): QuickNavDistanceText {
        // 1000 m already counts as kilometres ("1.0"); below that toInt truncates, so 999.9 m
        // shows as "999".
        return if (distanceMeters >= 1000) {
            QuickNavDistanceText(
                value = String.format(Locale.US, "%.1f", distanceMeters / 1000),
                unit = "km",
            )
        } else {
            QuickNavDistanceText(
                value = distanceMeters.toInt().toString(),
                unit = "m",
            )
        }
    }

    /**
     * 格式化搜索页面的距离显示
     *
     * 根据距离大小自动选择单位：>=1000m 用 km，否则用 m
     *
     * @param distanceMeters 距离（米）
     * @return 格式化的距离字符串，如 "1.2 km"、"500 m"
     */
    fun searchDistance(distanceMeters: Double): String {
        // Negative input clamps to 0 and shows "0 m", which routeDistance and straightDistance do
        // not do.
        val value = distanceMeters.coerceAtLeast(0.0)
        return if (value >= 1000.0) {
            val km = value / 1000.0
            String.format(Locale.US, "%.1f km", km)
        } else {
            "${value.toInt()} m"
        }
    }

    /**
     * 格式化直线距离显示
     *
     * @param distanceMeters 距离（米）
     * @return 格式化的距离字符串，如 "1.2km"、"500m"
     */
    fun straightDistance(distanceMeters: Double): String {
        // Same thresholds as searchDistance but without a space before the unit and without
        // clamping negatives.
        return if (distanceMeters >= 1000) {
            String.format(Locale.US, "%.1fkm", distanceMeters / 1000)
        } else {
            "${distanceMeters.toInt()}m"
        }
    }

    // 假设速度 5 m/s（18 km/h）
    private const val assumedSpeedMps: Double = 5.0
}
