/*
 * Holds a user's training and body settings. The birthday is packed into one Int: the year in the
 * high 16 bits, the month (from 0) in the next byte, and the day minus one in the low byte. The
 * setBirthday overloads pack a date this way, and getBirthdayAsCalendar unpacks it through a
 * big-endian byte array.
 */
package co.lorvodex.xlink.core.model.data

import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date

data class UserProfile(
    @JvmField var FTP: Int?,
    @JvmField var ALASPEED: Int?, // 有氧车速
    @JvmField var ALAHR: Int?,
    @JvmField var LTHR: Int?, // 乳酸阀心率
    @JvmField var MAXHR: Int?, // 最大心率
    @JvmField var birthday: Int?, // see #getBirthdayAsCalendar()
    @JvmField var gender: Int?,
    @JvmField var height: Int?,
    @JvmField var weight: Int?,
    @JvmField var time_zone: Long? // 时区
) {
    private fun getBirthdayAsByteArray(): ByteArray? {
        // 前 16 位存储年份，其后一个字节存储月份（从 0 开始），最后一个字节存储日期减一
        val buffer = ByteBuffer.allocate(Int.SIZE_BYTES)
        birthday?.let {
            // A null, zero or negative birthday gives null, so callers see no date.
            if (it > 0) {
                buffer.putInt(it)
                return buffer.array()
            }
        }
        return null
    }

    fun getBirthdayAsCalendar(): Calendar? {
        val byteArray = getBirthdayAsByteArray()
        if (byteArray != null) {
            try {
                // For example, 1990-05-15 packs as 0x07C6040E: bytes 07 C6 give 1990, 04 gives
                // month 4 (May), and 0E plus one gives day 15.
                val year = ((byteArray[0].toInt() and 0xFF shl 8) + (byteArray[1].toInt() and 0xFF))
                val month = byteArray[2]
                val day = byteArray[3] + 1
                val calendar = Calendar.getInstance()
                // The hour, minute and second keep the current time of day.
                calendar.set(year, month.toInt(), day)
                return calendar
            } catch (e: Exception) {
            }
        }
        return null
    }

    fun getBirthdayInTimeMills(): Long {
        // Returns 0 when no birthday is set.
        return getBirthdayAsCalendar()?.timeInMillis ?: 0L
    }

    fun setBirthday(dateInMill: Long) {
        val calendar = Calendar.getInstance()
        calendar.time = Date(dateInMill)
        setBirthday(calendar)
    }

    fun setBirthday(calendar: Calendar) {
        val year = calendar.get(Calendar.YEAR).toShort()
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH) - 1
        val buffer = ByteBuffer.allocate(Int.SIZE_BYTES)
        buffer.putShort(year)
        buffer.put(month.toByte())
        buffer.put(day.toByte())
        (buffer as Buffer).flip()
        birthday = buffer.int
    }
}
