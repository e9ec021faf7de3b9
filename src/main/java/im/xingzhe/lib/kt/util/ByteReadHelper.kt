/*
 * Reads fields one after another from a byte buffer through a moving cursor. Each read passes the
 * current index to the matching ByteArray extension function, then moves the cursor forward by
 * that field's fixed width. A sequence of reads therefore walks the buffer in order; for example,
 * readUInt8 then readUInt16LE moves index from 0 to 1 to 3. setUpByteArray points the helper at a
 * new buffer and resets the cursor to 0.
 */
package im.xingzhe.lib.kt.util

import im.xingzhe.lib.kt.getDateTime
import im.xingzhe.lib.kt.readInt32LE
import im.xingzhe.lib.kt.readSFloatLE
import im.xingzhe.lib.kt.readStringBE
import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.lib.kt.readUInt24LE
import im.xingzhe.lib.kt.readUInt32LE
import im.xingzhe.lib.kt.readUInt8

import java.util.Date
import java.util.Locale

class ByteReadHelper(byteArray: ByteArray) {

    private var byteArray: ByteArray? = null
    /**
     * Public so callers can seek or rewind. Every read starts at this offset and moves it past the
     * bytes it consumed.
     */
    var index = 0

    init {
        setUpByteArray(byteArray)
    }

    private val isByteArraySet
        get() = byteArray != null

    fun getDateTime(): Date? {
        if (isByteArraySet) {
            val dateTime = byteArray!!.getDateTime(index)
            // A date-time takes 7 bytes, so a read at index 3 leaves the cursor at 10.
            index += 7
            return dateTime
        }
        return null
    }

    fun readInt32LE(): Int {
        if (isByteArraySet) {
            val ret = byteArray!!.readInt32LE(index)
            index += 4
            return ret
        }
        return 0
    }

    fun readSFloatLE(): Float {
        if (isByteArraySet) {
            val ret = byteArray!!.readSFloatLE(index)
            // The SFloat field is two bytes wide, the same width as readUInt16LE.
            index += 2
            return ret
        }
        return 0f
    }

    //number of byte to read
    fun readStringBE(
        length: Int, encoding: String = "hex",
        isHex: Boolean = encoding.lowercase(Locale.ROOT) == "hex"
    ): String {
        if (isByteArraySet) {
            val ret = byteArray!!.readStringBE(index, length, encoding, isHex)
            // The cursor moves by the number of bytes read (length), not by the length of the
            // returned string.
            index += length
            return ret
        }
        return ""
    }

    fun readUInt16LE(): Int {
        if (isByteArraySet) {
            val ret = byteArray!!.readUInt16LE(index)
            index += 2
            return ret
        }
        return 0
    }

    fun readUInt24LE(): Long {
        if (isByteArraySet) {
            val ret = byteArray!!.readUInt24LE(index)
            // A 24-bit value is read into a Long and takes 3 bytes.
            index += 3
            return ret
        }
        return 0
    }

    fun readUInt32LE(): Long {
        if (isByteArraySet) {
            val ret = byteArray!!.readUInt32LE(index)
            index += 4
            return ret
        }
        return 0
    }

    fun readUInt8(): Int {
        if (isByteArraySet) {
            val ret = byteArray!!.readUInt8(index)
            index++
            return ret
        } else return 0
    }

    /**
     * Resetting index before swapping the buffer makes the next read start at offset 0 of the new
     * array.
     */
    fun setUpByteArray(byteArray: ByteArray) {
        index = 0
        this.byteArray = byteArray
    }

}
