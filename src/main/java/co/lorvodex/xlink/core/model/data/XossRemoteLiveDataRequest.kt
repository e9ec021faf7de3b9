package co.lorvodex.xlink.core.model.data

import java.nio.ByteBuffer

data class XossRemoteLiveDataRequest @JvmOverloads constructor(
    @JvmField
    val requestOpCode: XossRemoteLiveDataOpCode,
    @JvmField
    val requestParameter: ByteArray? = null,
) {
    /**
     * The opcode's low byte goes first, then the parameter. For example, sendQuateFen with [0x10,
     * 0x20] gives [0x01, 0x10, 0x20]. A null or empty parameter gives one byte.
     */
    fun convertByteArray(): ByteArray {
        return if (requestParameter == null) {
            ByteBuffer.allocate(1)
                .put(requestOpCode.value.toByte())
                .array()
        } else {
            ByteBuffer.allocate(requestParameter.size + 1)
                .put(requestOpCode.value.toByte())
                .put(requestParameter)
                .array()
        }
    }

    /**
     * Arrays are compared by content, because the data-class default would compare array
     * references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XossRemoteLiveDataRequest) return false

        if (requestOpCode != other.requestOpCode) return false
        if (!requestParameter.contentEquals(other.requestParameter)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = requestOpCode.hashCode()
        // A null parameter hashes as 0, which keeps this consistent with contentEquals.
        result = 31 * result + (requestParameter?.contentHashCode() ?: 0)
        return result
    }
}
