/*
 * Holds a heart-rate user profile and packs the birthday into one Int: a big-endian 16-bit year,
 * then a zero-based month byte, then a day-of-month-minus-one byte. The setters build that Int
 * from epoch seconds or a Calendar. The getters split it back into four bytes, read those into a
 * Calendar and convert it to epoch seconds. A birthday that is null or not positive reads back as
 * unset.
 */
package im.xingzhe.lib.kt.model

import android.util.Log
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date

/**
 * 用户档案信息
 */
data class HRUserProfile(
        var LTHR: Int? = 0,
        var MAXHR: Int? = 0,
        var birthday: Int? = 0,  // 2BYTE year , 1BYTE month, 1BYTE day
        var gender: Int? = 0,
        var height: Int? = 0,
        var weight: Int? = 0,
        var time_zone: Long? = 0)
{

    // 生日转换为4字节数组，未设置时返回null
    fun getBirthdayAsByteArray(): ByteArray?
    {
        val buffer = ByteBuffer.allocate(4);
        val intBir = birthday
        // A null, zero or negative birthday counts as unset, so callers get null instead of four
        // bytes.
        if(intBir!=null && intBir > 0) {
            buffer.putInt(intBir);
            return buffer.array()
        }else{
            return null
        }
    }

    // 得到生日Calendar
    fun getBirthdayCalendarByByteStructs():Calendar?
    {
        val byteArray = getBirthdayAsByteArray();
        byteArray?.let {
            try {
                // The year bytes are masked before shifting to avoid sign extension, e.g. 0x07,
                // 0xC6 gives 1990.
                var year = (it[0].toInt() and 0xFF shl 8).plus(it[1].toInt() and 0xFF);
                var month = it[2];
                var day = it[3];
                var calendar = Calendar.getInstance()
                // The stored day was reduced by one, so adding 1 restores it, while the month byte
                // is already zero-based as Calendar expects.
                calendar.set(year, month.toInt(), (day +1));
                return calendar;
            } catch (e: Exception)
            {
                return null;
            }
        }
        return null;
    }

    fun getBirthdayInSecond(): Long
    {
        // An unset or unreadable birthday yields 0 seconds.
        return  getBirthdayCalendarByByteStructs()?.let {
            it.timeInMillis/1000
        } ?: 0
    }

    /**
     * LTHR, MAXHR and time_zone each must be non-null and not negative, with zero allowed, and the
     * other fields are not checked.
     */
    fun isSetUp():Boolean
    {
        LTHR?.let {
            if (it < 0)
                return false;
        }?: return false

        MAXHR?.let {
            if (it < 0)
                return false;
        }?: return false

        time_zone?.let {
            if (it < 0)
                return false;
        }?:return false

        return  true;
    }

    // 设置生日
    fun setBirthdayByByteStructs(calendar: Calendar)
    {
        var year  = calendar.get(Calendar.YEAR).toShort()
        var month = calendar.get(Calendar.MONTH).toByte()
        // For example, 15 March 1990 packs as 0x07C6020E.
        var day   = (calendar.get(Calendar.DATE)-1 ).toByte()
        val byteBuffer = ByteBuffer.allocate(4)
        byteBuffer.putShort(year);
        Log.e("capacity:",""+byteBuffer.capacity())
        Log.e("position:",""+byteBuffer.position())
        byteBuffer.put(month);
        byteBuffer.put(day);
        (byteBuffer as Buffer).flip();
        birthday = byteBuffer.int;
    }

    fun setBirthdayInSecond(timeInMs: Long)
    {
        var calendar = Calendar.getInstance()
        // The argument is treated as seconds and scaled to milliseconds for Date.
        calendar.time = Date(timeInMs*1000)
        setBirthdayByByteStructs(calendar)
    }

}
