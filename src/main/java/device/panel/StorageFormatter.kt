/*
 * Turns free and total storage counts in KB into percentages, an estimated number of remaining
 * hours and a localized summary line. storageSummaryText combines percentRemain and remainingHours
 * to choose one of three strings.
 */
package device.panel

import android.content.Context
import im.xingzhe.R
import java.util.Locale

object StorageFormatter {

    private const val KILOBYTE = 1024.0
    private const val SECONDS_PER_HOUR = 3600.0
    private const val DRAIN_RATE = 33.0

    fun percentRemain(freeKB: Long, totalKB: Long): Float {
        // A total of zero or less returns 0 to avoid dividing by zero. The result is clamped, e.g.
        // 512 free of 1024 gives 50.0.
        if (totalKB <= 0L) return 0f
        val pct = (freeKB.toDouble() / totalKB.toDouble() * 100.0).toFloat()
        return pct.coerceIn(0f, 100f)
    }

    fun percentUsed(freeKB: Long, totalKB: Long): Float {
        if (totalKB <= 0L) return 0f
        val used = (totalKB.toDouble() - freeKB.toDouble()) / totalKB.toDouble() * 100.0
        return used.toFloat().coerceIn(0f, 100f)
    }

    fun remainingHours(freeKB: Long): Double {
        val freeBytesApprox = maxOf(0L, freeKB) * KILOBYTE
        if (freeBytesApprox <= 0.0) return 0.0
        // Free KB times 1024 gives bytes; dividing by DRAIN_RATE gives seconds. Example: 100,000
        // KB gives 102,400,000 / 33 ≈ 3,103,030 s ≈ 861.95 h.
        val logicalSeconds = freeBytesApprox / DRAIN_RATE
        return logicalSeconds / SECONDS_PER_HOUR
    }

    fun storageSummaryText(context: Context, freeTotal: Pair<Long, Long>?): String {
        val (freeKB, totalKB) = freeTotal ?: (0L to 0L)
        val hasValidStorage = freeTotal != null && totalKB > 0L
        if (!hasValidStorage) {
            return "--"
        }
        val percentRemain = percentRemain(freeKB, totalKB)
        val remainingHours = remainingHours(freeKB)
        // Free space under 117 KB gives under one hour. About 116,016 KB or more gives at least
        // 1000 h, and then only the percentage is shown. In between, hours are truncated by
        // toLong, e.g. 861.
        return if (remainingHours < 1.0) {
            context.getString(R.string.st_remain_one_hour_less)
        } else if (remainingHours < 1000.0) {
            context.getString(
                R.string.st_remain_storage_hours,
                String.format(Locale.ROOT, "%.1f", percentRemain),
                remainingHours.toLong()
            )
        } else {
            context.getString(
                R.string.st_remain_storage_percentage,
                String.format(Locale.ROOT, "%.1f", percentRemain)
            )
        }
    }
}
