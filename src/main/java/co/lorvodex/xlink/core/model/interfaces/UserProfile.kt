/*
 * Holds a user's training and body profile, with the birthday packed into one Int: setBirthday
 * writes a big-endian year, a zero-based Calendar month and the day minus one, and
 * birthdayAsCalendar unpacks those bytes again.
 */
package co.lorvodex.xlink.core.model.interfaces

import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date

data class UserProfile(
    var FTP: Int?,
    var ALASPEED: Int?,
    var ALAHR: Int?,
    var LTHR: Int?,
    var MAXHR: Int?,
    var birthday: Int?,
    var gender: Int?,
    var height: Int?,
    var weight: Int?,
    var time_zone: Long?,
) {
    /**
     * True only when the five training values and time_zone are non-null and non-negative;
     * birthday, gender, height and weight are not checked.
     */
    val isSetUp: Boolean
        get() = FTP != null && FTP!! >= 0 &&
                ALASPEED != null && ALASPEED!! >= 0 &&
                ALAHR != null && ALAHR!! >= 0 &&
                LTHR != null && LTHR!! >= 0 &&
                MAXHR != null && MAXHR!! >= 0 &&
                time_zone != null && time_zone!! >= 0

    /**
     * 2 Bytes: Year
     * 1 Byte: Month
     * 1 Byte: Day(Offset -1)
     */
    private val birthdayAsByteArray: ByteArray?
        get() {
            val bb = ByteBuffer.allocate(4)
            // A null, zero or negative birthday counts as unset and yields null.
            if (birthday != null && birthday!! > 0) {
                bb.putInt(birthday!!)
                return bb.array()
            }

            return null
        }

    val birthdayAsCalendar: Calendar?
        get() {
            val b = birthdayAsByteArray
            if (b != null) {
                try {
                    // Example: bytes 07 D0 00 0E give year 0x07D0 = 2000, month 0 (January) and
                    // day 14 + 1 = 15.
                    val y =
                        (b[0].toUByte().toUInt() shl 8) + b[1].toUByte().toUInt()
                    val m = b[2].toInt()
                    val d = b[3].toInt() + 1

                    val c = Calendar.getInstance()
                    // Only the date fields are set, so the time of day stays at the current time.
                    c.set(y.toInt(), m, d)
                    return c
                } catch (_: Exception) {
                    return null
                }
            }

            return null
        }

    val birthdayInTimeMills: Long
        get() {
            val b = birthdayAsCalendar
            if (b != null) {
                return b.timeInMillis
            }

            // 0 stands for no birthday set.
            return 0
        }

    fun setBirthday(t: Long) {
        val d = Date(t)
        val c = Calendar.getInstance()
        c.setTime(d)
        setBirthday(c)
    }

    fun setBirthday(c: Calendar) {
        val year = c.get(Calendar.YEAR).toShort()
        val month = c.get(Calendar.MONTH)
        val dayOfMonth = c.get(Calendar.DAY_OF_MONTH) - 1

        val bb = ByteBuffer.allocate(4)
        bb.putShort(year)
        bb.put(month.toByte())
        bb.put(dayOfMonth.toByte())

        (bb as Buffer).flip()
        // After the flip, reading starts at position 0, so the four written bytes form the Int;
        // 2000-01-15 gives 0x07D0000E.
        birthday = bb.int
    }
}
