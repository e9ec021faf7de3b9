/*
 * Holds a user's heart-rate limits, body data, time zone and a birthday packed into one Int: a
 * big-endian 2-byte year, then a 1-byte zero-based month and a 1-byte zero-based day.
 * setBirthdayInSecond turns epoch seconds into a Calendar, and setBirthdayByByteStructs packs that
 * Calendar into the Int. Reading goes the other way: getBirthdayAsByteArray, then
 * getBirthdayCalendarByByteStructs, then getBirthdayInSecond.
 */
package im.xingzhe.lib.kt.model

import android.util.Log
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date

data class GlassUserProfile(

        var LTHR: Int? = null, // 乳酸阈心率
        var MAXHR: Int? = null, // 最大心率
        var birthday: Int? = null, // 用4个字段表示，前2个字节表示年和后两个字节表示月份和日
        var gender: Int? = null,
        var height: Int? = null,
        var weight: Int? = null,
        var time_zone: Long? = null

) {

    /**
     * Get birthday as byte array.
     * （Get 4 bytes, which are year, month and day. ）
     */
    fun getBirthdayAsByteArray(): ByteArray? {
        val birthdayByteBuffer = ByteBuffer.allocate(4)
        if (this.birthday != null) {
            val birthday = this.birthday!!
            // A zero or negative value counts as no birthday, so every reader then yields null or
            // 0.
            if (birthday > 0) {
                birthdayByteBuffer.putInt(birthday)
                return birthdayByteBuffer.array()
            }
        }
        return null
    }

    /**
     * Get the time in calendar
     */
    fun getBirthdayCalendarByByteStructs(): Calendar? {
        val byteArray = getBirthdayAsByteArray()
        var c: Calendar? = null
        if (byteArray != null) {
            try {
                // Rebuilds the year from the high two bytes; for example, 0x07 0xC6 gives
                // 7*256+198 = 1990.
                val year = (byteArray[0].toInt() and 0xFF shl 8) + (byteArray[1].toInt() and 0xFF)
                val month = byteArray[2].toInt() // 0~11
                // The day was stored minus one, so one is added back.
                val date = byteArray[3] + 1

                c = Calendar.getInstance()
                // Hour, minute and second keep the current time of day from getInstance.
                c.set(year, month, date)
            } catch (e: Exception) {
                c = null
            }
        }

        return c
    }

    /**
     * Get birthday/time in second.
     */
    fun getBirthdayInSecond(): Long {
        val c = getBirthdayCalendarByByteStructs()
        if (c != null) {
            return c.timeInMillis / 1000
        } else {
            // Returns 0 when no birthday is set.
            return 0
        }
    }

    /**
     * Whether LTHR, MAXHR and time zone are
     * set up.
     */
    fun isSetUp(): Boolean {
        // All three values must be non-null and at least 0, so zero counts as set.
        return LTHR != null && LTHR!! >= 0 && MAXHR != null && MAXHR!! >= 0 && time_zone != null && time_zone!! >= 0
    }

    /**
     * Set the birthday.
     */
    fun setBirthdayByByteStructs(calendar: Calendar) {
        val year = calendar.get(Calendar.YEAR).toShort()
        val month = calendar.get(Calendar.MONTH).toByte() // [range: 0~11]
        val date = (calendar.get(Calendar.DATE) - 1).toByte() // [range: 0~30]

        val birthdayByteBuffer = ByteBuffer.allocate(4)
        birthdayByteBuffer.putShort(year)
        Log.e("capacity:", "" + birthdayByteBuffer.capacity())
        Log.e("position:", "" + birthdayByteBuffer.position())

        birthdayByteBuffer.put(month)
        birthdayByteBuffer.put(date)
        // flip moves the position back to 0, so the getInt below reads the four bytes just
        // written. For example, 1990-06-15 becomes 07 C6 05 0E.
        birthdayByteBuffer.flip()//反转数组

        this.birthday = birthdayByteBuffer.int
    }

    /**
     * Set the birthday.
     */
    fun setBirthdayInSecond(time: Long) {
        val c = Calendar.getInstance()
        // Seconds are converted to milliseconds, and the date is read in the default time zone.
        c.time = Date(time * 1000)
        setBirthdayByByteStructs(c)
    }

}
