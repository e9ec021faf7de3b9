/*
 * Converts zone percentages to absolute heart rates or watts and back, and checks zone tables.
 * heartBpm and heartRatio share heartBounds, so a ratio maps back onto the same base and offset.
 * Validation builds boundaries from the first zone's minimum plus every zone's maximum and
 * requires them to rise strictly.
 */
package app.training.zones

import co.lorvodex.xlink.core.model.data.HeartRate
import co.lorvodex.xlink.core.model.data.Power
import kotlin.math.nextUp

object TrainingZoneRules {
    val ftp = 50..500
    val maxHeartRate = 100..255
    val restingHeartRate = 30..100
    val thresholdHeartRate = 60..255

    // 按心率计算方法返回 (基准值, 偏移量)：HRR 以储备心率为基准并加上静息心率，LTHR 以乳酸阈值心率为基准，其余以最大心率为基准
    private fun heartBounds(hr: HeartRate): Pair<Int, Int> = when (hr.method.uppercase()) {
        "HRR" -> (hr.hr_max - hr.hr_rest) to hr.hr_rest
        "LTHR" -> (hr.lthr) to 0
        else -> hr.hr_max to 0
    }

    fun heartBpm(hr: HeartRate, pct: Double): Int {
        val (x, y) = heartBounds(hr)
        // Truncates before adding the offset, e.g. HRR with max 190 and rest 60 at 0.5 gives 65 +
        // 60 = 125.
        return (x * pct).toInt() + y
    }

    fun heartMinimum(hr: HeartRate): Int {
        // At 0.0 this is just the offset (resting rate for HRR, otherwise 0), raised to at least
        // 1.
        return heartBpm(hr, 0.0).coerceAtLeast(1)
    }

    fun powerRatio(ftp: Int, watts: Int): Double {
        return computeRatio(ftp, watts)
    }

    fun heartRatio(hr: HeartRate, bpm: Int) : Double {
        val (base, add) = heartBounds(hr)
        return computeRatio(base, bpm - add)
    }

    private fun computeRatio(base: Int, target: Int): Double {
        if (base <= 0) return 0.0
        val ratio = target.toDouble() / base
        // Bumps the ratio one ulp when rounding makes base * ratio truncate below target, so
        // truncating callers recover the target.
        return if ((base * ratio).toInt() < target) ratio.nextUp() else ratio
    }

    fun validHeartIntervals(hr: HeartRate): Boolean {
        if (hr.method.uppercase() == "HRR" && hr.hr_max <= hr.hr_rest)
            return false

        if (hr.zones.size != 5)
            return false

        val intervals = buildList {
            add(heartBpm(hr, hr.zones.first().min))
            addAll(hr.zones.map { heartBpm(hr, it.max) })
        }

        // Heart boundaries must start above zero, while power boundaries below must start at
        // exactly zero.
        return intervals.first() > 0 &&
            intervals.zipWithNext().all { (a, b) -> a < b }
    }

    fun validPowerIntervals(power: Power): Boolean {
        // Null zones are dropped before counting.
        val zones = power.zones.filterNotNull()
        if (zones.size != 7)
            return false

        val intervals = buildList {
            add((power.ftp * zones.first().min).toInt())
            addAll(zones.map { (power.ftp * it.max).toInt() })
        }

        return intervals.first() == 0 &&
            intervals.zipWithNext().all { (a, b) -> a < b }
    }

    fun normalizeBoundaries(values: List<Int>, min: Int, max: Int): List<Int> {
        if (values.isEmpty()) return values
        require(max - min > values.size) { "区间范围不足" }

        val result = values.toMutableList()
        result.forEachIndexed { index, value ->
            val left = if (index == 0) min + 1 else result[index - 1] + 1
            // Leaves one slot per later value, so [5,5,5] in (0,10) becomes [5,6,7].
            val right = max - (result.lastIndex - index + 1)
            result[index] = value.coerceIn(left, right)
        }

        return result
    }
}
