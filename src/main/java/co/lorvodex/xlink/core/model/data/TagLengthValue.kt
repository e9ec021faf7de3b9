/*
 * Holds one decoded tag-length-value item and reads its raw bytes as hex text, a big-endian
 * number, a colon-separated address string or UTF-8 text. Equality and hashing use the byte
 * contents rather than the array reference, so items decoded from equal bytes match in sets and
 * maps.
 */
package co.lorvodex.xlink.core.model.data

data class TagLengthValue(
    @JvmField val tag: Int,
    @JvmField val length: Int,
    @JvmField val value: ByteArray
) {
    fun asHexString(): String = value.joinToString("") { "%02X".format(it) }

    // 将value数组转成int
    fun asInt(): Int {
        // Big-endian: bytes 01 02 give (1 shl 8) or 2 = 258; the 0xFF mask stops negative bytes
        // from sign-extending, and beyond four bytes only the last four survive.
        var result = 0
        for (i in value.indices) {
            result = result shl 8
            result = result or (value[i].toInt() and 0xFF)
        }
        return result
    }

    fun asLong(): Long {
        var result = 0L
        for (i in value.indices) {
            result = result shl 8
            result = result or (value[i].toLong() and 0xFF)
        }
        return result
    }

    fun asMacAddressString(): String {
        return value.joinToString(":") { "%02X".format(it) }
    }

    fun asString(): String = value.toString(Charsets.UTF_8)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TagLengthValue

        if (tag != other.tag) return false
        if (length != other.length) return false
        if (!value.contentEquals(other.value)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tag
        result = 31 * result + length
        result = 31 * result + value.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "TagLengthValue(tag=$tag, length=$length, value=${asHexString()})"
    }
}
