package im.xingzhe.lib.kt

import java.nio.charset.Charset
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
 * Reading and writing of the little-endian fields of Bluetooth characteristics. Each reader takes
 * the offset of its first byte; each reader can be called on the array or with the array as first
 * argument. The bit helpers are those of ByteExtKt.
 */

fun Int.bit2Int(pos: Int): Int = ByteExtKt.bit2Int(this, pos)

fun Int.bit2Boolean(pos: Int): Boolean = ByteExtKt.bit2Boolean(this, pos)

@JvmName("bit2IntOf")
fun bit2Int(value: Int, pos: Int): Int = ByteExtKt.bit2Int(value, pos)

@JvmName("bit2BooleanOf")
fun bit2Boolean(value: Int, pos: Int): Boolean = ByteExtKt.bit2Boolean(value, pos)

fun ByteArray.readUInt8(offset: Int = 0): Int = this[offset].toInt() and 0xFF

fun ByteArray.readInt8(offset: Int = 0): Int = this[offset].toInt()

fun ByteArray.readUInt16LE(offset: Int = 0): Int = readUInt8(offset) or (readUInt8(offset + 1) shl 8)

fun ByteArray.readInt16LE(offset: Int = 0): Int = readUInt16LE(offset).toShort().toInt()

fun ByteArray.readUInt24LE(offset: Int = 0): Long =
    (readUInt16LE(offset).toLong()) or (readUInt8(offset + 2).toLong() shl 16)

fun ByteArray.readUInt32LE(offset: Int = 0): Long = readInt32LE(offset).toLong() and 0xFFFFFFFFL

fun ByteArray.readInt32LE(offset: Int = 0): Int = readUInt16LE(offset) or (readUInt16LE(offset + 2) shl 16)

@JvmName("readUInt8Of")
fun readUInt8(byteArray: ByteArray, offset: Int): Int = byteArray.readUInt8(offset)

@JvmName("readUInt16LEOf")
fun readUInt16LE(byteArray: ByteArray, offset: Int): Int = byteArray.readUInt16LE(offset)

@JvmName("readInt16LEOf")
fun readInt16LE(byteArray: ByteArray, offset: Int): Int = byteArray.readInt16LE(offset)

@JvmName("readUInt24LEOf")
fun readUInt24LE(byteArray: ByteArray, offset: Int): Long = byteArray.readUInt24LE(offset)

/**
 * An IEEE-11073 16-bit SFLOAT: a 12-bit signed mantissa and a 4-bit signed exponent of ten.
 * The reserved values read as NaN and the two infinities.
 */
fun ByteArray.readSFloatLE(offset: Int = 0): Float {
    val raw = readUInt16LE(offset)
    when (raw) {
        0x07FF, 0x0800, 0x0801 -> return Float.NaN
        0x07FE -> return Float.POSITIVE_INFINITY
        0x0802 -> return Float.NEGATIVE_INFINITY
    }
    var mantissa = raw and 0x0FFF
    if (mantissa >= 0x0800) mantissa -= 0x1000
    var exponent = raw shr 12
    if (exponent >= 0x08) exponent -= 0x10
    return (mantissa * Math.pow(10.0, exponent.toDouble())).toFloat()
}

/**
 * A Bluetooth Date Time field of 7 bytes: year (2 bytes), month, day, hours, minutes, seconds,
 * read in the local time zone. Null when the array is too short.
 */
fun ByteArray.getDateTime(offset: Int = 0): Date? {
    if (!offsetLengthValid(offset, 7)) return null
    return Calendar.getInstance().apply {
        clear()
        set(readUInt16LE(offset), readUInt8(offset + 2) - 1, readUInt8(offset + 3),
            readUInt8(offset + 4), readUInt8(offset + 5), readUInt8(offset + 6))
    }.time
}

/**
 * [length] bytes from [offset] in their order: as hex digits when [isHex], else decoded with the
 * charset [encoding].
 */
fun ByteArray.readStringBE(
    offset: Int = 0,
    length: Int = size - offset,
    encoding: String = "hex",
    isHex: Boolean = encoding.lowercase(Locale.ROOT) == "hex"
): String {
    val bytes = copyOfRange(offset, offset + length)
    return if (isHex) bytes.toHexString() else String(bytes, Charset.forName(encoding))
}

/**
 * [length] bytes from [offset], last byte first: as hex digits when [formatString] is "hex", else
 * decoded with that charset.
 */
fun ByteArray.readStringLE(
    offset: Int = 0,
    length: Int = size - offset,
    formatString: String = "hex",
    upperCase: Boolean = false
): String {
    val bytes = copyOfRange(offset, offset + length).reversedArray()
    return if (formatString.lowercase(Locale.ROOT) == "hex") bytes.toHexString(upperCase)
    else String(bytes, Charset.forName(formatString))
}

/**
 * Whether [length] bytes from [offset] lie inside the array.
 */
fun ByteArray.offsetLengthValid(offset: Int, length: Int): Boolean =
    offset >= 0 && length >= 0 && offset + length <= size

fun ByteArray.writeInt8(value: Int, offset: Int = 0): ByteArray {
    this[offset] = value.toByte()
    return this
}

fun ByteArray.writeInt16LE(value: Int, offset: Int = 0): ByteArray {
    this[offset] = value.toByte()
    this[offset + 1] = (value shr 8).toByte()
    return this
}

fun ByteArray.writeInt32LE(value: Long, offset: Int = 0): ByteArray {
    for (i in 0 until 4) {
        this[offset + i] = (value shr (8 * i)).toByte()
    }
    return this
}

/**
 * Two hex digits a byte, without separators; "null" for a null array.
 */
fun ByteArray?.toHexString(upperCase: Boolean = false): String {
    if (this == null) return "null"
    val format = if (upperCase) "%02X" else "%02x"
    return joinToString("") { String.format(format, it) }
}

@JvmName("toHexStringOf")
fun toHexString(bytes: ByteArray?, upperCase: Boolean = false): String = bytes.toHexString(upperCase)
