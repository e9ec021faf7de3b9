/*
 * Splits byte buffers into tag-length-value records, each a one-byte tag, a one-byte length and
 * that many value bytes. parse walks the records front to back, and parseToMap and toMap index
 * them by tag. verifyCrc walks the same layout to find the 0xFE CRC record and compares it with
 * calculateCrc16 over the bytes before it.
 */
package co.lorvodex.xlink.core.model.data

object TLVDataParser {
    @JvmStatic
    fun parse(data: ByteArray): List<TagLengthValue> {
        val tlvList = mutableListOf<TagLengthValue>()
        var index = 0

        while (index < data.size) {
            // A lone trailing byte cannot hold both tag and length, so it is dropped.
            if (index + 1 >= data.size) break

            val tag = data[index].toInt().and(0xFF)
            val length = data[index + 1].toInt().and(0xFF)

            // A record whose length runs past the end stops parsing, and earlier records are still
            // returned; for example, 5 bytes with length 4 at index 0 yields nothing.
            if (index + 2 + length > data.size) break

            val value = data.sliceArray(index + 2 until index + 2 + length)
            tlvList.add(TagLengthValue(tag, length, value))

            index += 2 + length
        }

        return tlvList
    }

    @JvmStatic
    fun parseToMap(data: ByteArray): Map<Int, TagLengthValue> {
        return toMap(tlvList = parse(data))
    }

    @JvmStatic
    fun toMap(tlvList: List<TagLengthValue>): Map<Int, TagLengthValue> {
        // If a tag repeats, the last record wins.
        return tlvList.associateBy { it.tag }
    }

    /**
     * Finds the CRC entry (tag 0xFE, length 2) and compares its big-endian value
     * with the CRC-16 of all bytes before it.
     */
    @JvmStatic
    fun verifyCrc(data: ByteArray): Boolean {
        if (data.size < 4) return false

        var crcIndexStart = -1
        var index = 0
        while (index < data.size) {
            if (index + 1 >= data.size) break
            if (data[index].toInt().and(0xFF) == 0xFE && data[index + 1].toInt().and(0xFF) == 0x02) {
                crcIndexStart = index
                break
            }
            // Jumps over whole records so a 0xFE inside a value is not taken for the CRC tag.
            index += data[index + 1].toInt().and(0xFF) + 2
        }

        if (crcIndexStart == -1 || crcIndexStart + 4 > data.size) return false

        val length = crcIndexStart
        // Read big-endian: bytes 0x12 0x34 give 0x1234.
        val crcField = (data[length + 2].toInt().and(0xFF) shl 8) or data[length + 3].toInt().and(0xFF)

        val calculatedCrc = calculateCrc16(data, length)
        return calculatedCrc == crcField
    }

    /** CRC-16/MODBUS (init 0xFFFF, reflected polynomial 0xA001) over the first [length] bytes. */
    @JvmStatic
    fun calculateCrc16(data: ByteArray, length: Int = data.size): Int {
        var index = 0xFFFF
        repeat(length) { byteIndex ->
            index = index xor data[byteIndex].toInt().and(0xFF)
            repeat(8) {
                // The low bit is taken before the shift and decides whether the polynomial is
                // applied.
                val carry = index.and(1).let { bit -> index = index shr 1; bit }
                if (carry != 0) index = index xor 0xA001
            }
        }
        return index.and(0xFFFF)
    }
}
