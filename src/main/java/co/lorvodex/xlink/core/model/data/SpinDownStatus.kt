package co.lorvodex.xlink.core.model.data

enum class SpinDownStatus(@JvmField val value: Short) {
    /**
     * Reserved for future use
     */
    reservedForFutureUse(0),

    /**
     * Spin down request received
     */
    spinDownRequested(1),

    success(2),

    error(3),

    stopPedaling(4),

    /**
     * from() compares low bytes only, so byte 0xFF (-1) maps here, as does any unmatched byte.
     */
    unkonw(0xFF);

    companion object {
        /** Looks up the status by the low byte of its value; unknown bytes map to [unkonw]. */
        @JvmStatic
        fun from(byte: Byte): SpinDownStatus {
            return entries.firstOrNull { it.value.toByte() == byte } ?: unkonw
        }
    }
}
