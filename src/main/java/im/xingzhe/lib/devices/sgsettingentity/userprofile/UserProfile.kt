/*
 * Holds body and training settings, with birthday packed into one Int as year, zero-based month
 * and day minus one. The setters build that Int from a Calendar or epoch seconds. The getters
 * unpack it through a byte array into a Calendar or seconds.
 */
package im.xingzhe.lib.devices.sgsettingentity.userprofile

import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date

/**
 * 用户身体与运动参数。
 * birthday 按字节打包：年（2 字节）、月（从 0 开始）、日减 1。
 */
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
        var time_zone: Long?
) {

    fun getBirthdayAsByteArray() : ByteArray?{
        // The buffer's default big-endian order puts the year in bytes 0 and 1; a null or
        // non-positive birthday gives null.
        val bArray = ByteBuffer.allocate(4)
        if(birthday != null && birthday ?: 0 > 0) {
            bArray.putInt(birthday ?: 0)
            return bArray.array()
        }
        return null
    }

    fun getBirthdayInSecond() : Long {
        getBirthdayCalendarByByteStructs()?.apply {

            return this.timeInMillis / 1000
        }

        return 0
    }

    fun getBirthdayCalendarByByteStructs() : Calendar? {
        getBirthdayAsByteArray()?.let {
            try {
                // Year is read unsigned; month and day are signed bytes, and the day gets its 1
                // back.
                val y = ((it[0].toInt() and 0xff) shl 8) + (it[1].toInt() and 0xff)
                val m = (it[2]).toInt()
                val d = (it[3]).toInt()

                // Only the date is set, so the current time of day remains in the result.
                val calendar = Calendar.getInstance()
                calendar.set(y, m, d + 1)

                return calendar
            } catch (e: Exception) {
                return null
            }
        }

        return null
    }

    fun setBirthdayInSecond(timeInSecond: Long) {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timeInSecond * 1000)
        setBirthdayByByteStructs(calendar)
    }

    fun setBirthdayByByteStructs(calendar: Calendar) {
        val y = calendar.get(Calendar.YEAR).toShort()
        val m = calendar.get(Calendar.MONTH)
        // For example, 15 March 1990 gives year 0x07C6, month 2 and day 14, packed as 0x07C6020E.
        val d = calendar.get(Calendar.DAY_OF_MONTH) - 1

        val buffer = ByteBuffer.allocate(4)
        buffer.putShort(y)
        buffer.put(m.toByte())
        buffer.put(d.toByte())
        // Without flip, reading the Int from position 4 would underflow.
        buffer.flip()

        this.birthday = buffer.int
    }

    /**
     * 返回大致的参数加载结果
     */
    fun isSetUp() : Boolean {
        // A null field counts as -1 and fails; zero passes.
        return FTP ?: -1 >= 0
                && ALASPEED ?: -1 >= 0
                && ALAHR ?: -1 >= 0
                && LTHR ?: -1 >= 0
                && MAXHR ?: -1 >= 0
                && ALASPEED ?: -1 >= 0
                && time_zone ?: -1L >= 0L
    }
}
