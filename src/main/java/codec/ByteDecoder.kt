package codec

import java.nio.charset.Charset

/**
 * Reads little-endian fields of BLE characteristic values: `bytes` is the value, `offset` the
 * first byte of the field. A read past the end throws IndexOutOfBoundsException.
 */
object ByteDecoder {

    /** Throws unless `length` bytes from `offset` lie inside `bytes`. */
    @JvmStatic
    fun requireRange(bytes: ByteArray, offset: Int, length: Int) {
        if (offset < 0 || length < 0 || offset + length > bytes.size) {
            throw IndexOutOfBoundsException("need $length bytes at $offset, have ${bytes.size}")
        }
    }

    /** As requireRange, for a field that may be at most `maxLength` bytes wide. */
    @JvmStatic
    fun requireRange(bytes: ByteArray, offset: Int, length: Int, maxLength: Int) {
        require(length <= maxLength) { "field of $length bytes, at most $maxLength" }
        requireRange(bytes, offset, length)
    }

    @JvmStatic
    fun checkRange(bytes: ByteArray, offset: Int, length: Int, maxLength: Int) =
        requireRange(bytes, offset, length, maxLength)

    /** Reads `length` bytes (at most 8) as an unsigned little-endian number. */
    private fun readUnsigned(bytes: ByteArray, offset: Int, length: Int): Long {
        requireRange(bytes, offset, length, 8)
        var value = 0L
        for (i in 0 until length) {
            value = value or ((bytes[offset + i].toLong() and 0xFF) shl (8 * i))
        }
        return value
    }

    @JvmStatic
    fun byteAt(bytes: ByteArray, offset: Int): Int = readUnsigned(bytes, offset, 1).toInt()

    @JvmStatic
    fun readUint8(bytes: ByteArray, offset: Int): Int = readUnsigned(bytes, offset, 1).toInt()

    @JvmStatic
    fun readUInt8(bytes: ByteArray, offset: Int): Int = readUint8(bytes, offset)

    @JvmStatic
    fun readInt(bytes: ByteArray, offset: Int): Int = readUint8(bytes, offset)

    @JvmStatic
    fun readUint16(bytes: ByteArray, offset: Int): Int = readUnsigned(bytes, offset, 2).toInt()

    @JvmStatic
    fun readUInt16(bytes: ByteArray, offset: Int): Int = readUint16(bytes, offset)

    @JvmStatic
    fun decodeUint16(bytes: ByteArray, offset: Int): Int = readUint16(bytes, offset)

    /** A two-byte field of flags or a set. */
    @JvmStatic
    fun readValue(bytes: ByteArray, offset: Int): Int = readUint16(bytes, offset)

    @JvmStatic
    fun readInt16(bytes: ByteArray, offset: Int): Int = readUint16(bytes, offset).toShort().toInt()

    @JvmStatic
    fun readSInt16(bytes: ByteArray, offset: Int): Int = readInt16(bytes, offset)

    @JvmStatic
    fun readUInt24(bytes: ByteArray, offset: Int): Int = readUnsigned(bytes, offset, 3).toInt()

    @JvmStatic
    fun readUint32(bytes: ByteArray, offset: Int): Long = readUnsigned(bytes, offset, 4)

    @JvmStatic
    fun readUInt32(bytes: ByteArray, offset: Int): Long = readUint32(bytes, offset)

    @JvmStatic
    fun readInt32(bytes: ByteArray, offset: Int): Int = readUint32(bytes, offset).toInt()

    @JvmStatic
    fun readInt32LE(bytes: ByteArray, offset: Int): Int = readInt32(bytes, offset)

    @JvmStatic
    fun decodeInt32(bytes: ByteArray, offset: Int): Int = readInt32(bytes, offset)

    @JvmStatic
    fun decodeUint64(bytes: ByteArray, offset: Int): Long = readUnsigned(bytes, offset, 8)

    /** `length` bytes as text, ending at the first zero byte. */
    @JvmStatic
    fun decodeString(bytes: ByteArray, offset: Int, length: Int, charset: Charset): String {
        requireRange(bytes, offset, length)
        var end = offset
        while (end < offset + length && bytes[end] != 0.toByte()) end++
        return String(bytes, offset, end - offset, charset)
    }

    /** The bytes as upper-case hex, two digits each. */
    @JvmStatic
    fun toHex(bytes: ByteArray?): String =
        bytes?.joinToString("") { String.format("%02X", it.toInt() and 0xFF) } ?: ""

    @JvmStatic
    fun decode(bytes: ByteArray?): String = toHex(bytes)

    /** A two-byte feature field as its bits, e.g. "0x0003". */
    @JvmStatic
    fun formatFeatures(bytes: ByteArray, offset: Int): String =
        String.format("0x%04X", readUint16(bytes, offset))
}
