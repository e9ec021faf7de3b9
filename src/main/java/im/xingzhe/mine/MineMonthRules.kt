/*
 * Turns raw workout JSON rows into a one-month digest. category groups sport codes, and aggregate
 * keeps rows of the target category that start inside the given month, adds their credits to that
 * day's slot and counts them.
 */
package im.xingzhe.mine

import com.google.gson.JsonObject
import java.util.Calendar

/** 按运动分类统计某月每天的热度，credits 按 1000 缩放。 */
internal object MineMonthRules {
    fun category(sport: Int): Int? = when (sport) {
        1, 4 -> 1
        2 -> 2
        3, 8, 11, 12, 13 -> 3
        else -> null
    }

    fun aggregate(rows: List<JsonObject>, targetCategory: Int, month: Calendar): MineMonthDigest {
        // There is one slot per day of the month, for example 29 for February in a leap year.
        val heat = MutableList(month.getActualMaximum(Calendar.DAY_OF_MONTH)) { 0.0 }
        var count = 0
        rows.forEach { row ->
            if (category(row.intValue("sport")) != targetCategory) return@forEach
            // Cloning keeps month's time zone and leaves the caller's Calendar untouched.
            val startedAt = (month.clone() as Calendar).apply { timeInMillis = row.longValue("start_time") }
            if (startedAt[Calendar.YEAR] != month[Calendar.YEAR] || startedAt[Calendar.MONTH] != month[Calendar.MONTH]) return@forEach

            // Negative credits add nothing, but the row still counts.
            heat[startedAt[Calendar.DAY_OF_MONTH] - 1] += row.doubleValue("credits").coerceAtLeast(0.0) / 1_000.0
            count++
        }
        return MineMonthDigest(heat, count)
    }

    /**
     * Missing or non-numeric fields read as 0, so a missing sport matches no category.
     */
    private fun JsonObject.intValue(name: String) = get(name)?.let { runCatching { it.asInt }.getOrNull() } ?: 0
    private fun JsonObject.longValue(name: String) = get(name)?.let { runCatching { it.asLong }.getOrNull() } ?: 0L
    /**
     * JSON null, unparsable or non-finite values give 0.0.
     */
    private fun JsonObject.doubleValue(name: String) = get(name)
        ?.takeUnless { it.isJsonNull }
        ?.let { runCatching { it.asDouble }.getOrNull() }
        ?.takeIf(Double::isFinite)
        ?: 0.0
}
